package zennotec.launcher.jarvis;

import android.widget.PopupWindow;

/**
 * Holds the launcher's popup, which the parts that open it set.
 */
public class MyPopUpWindow {

    public static PopupWindow popupWindow;

    public static void hidePopUpView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
