package zennotec.launcher.jarvis;

import androidx.fragment.app.Fragment;

/**
 * Page 2 of the pager: the app categories.
 */
public class CategoryFragment extends Fragment {
}
