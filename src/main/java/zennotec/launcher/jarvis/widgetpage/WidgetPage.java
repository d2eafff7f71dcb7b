package zennotec.launcher.jarvis.widgetpage;

import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.Constants;

/**
 * Page 0 of the pager: the widgets.
 */
public class WidgetPage extends Fragment {

    /**
     * Ends the widget resize mode that a long click on a widget starts.
     */
    public static void removeResizerView() {
        Constants.WIDGET_LONG_CLICK = false;
    }
}
