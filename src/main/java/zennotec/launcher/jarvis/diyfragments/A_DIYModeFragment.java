package zennotec.launcher.jarvis.diyfragments;

import androidx.fragment.app.Fragment;

/**
 * The first fragment of DIY mode, shown beside the shrunken pager.
 */
public class A_DIYModeFragment extends Fragment {
}
