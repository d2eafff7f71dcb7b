package zennotec.launcher.jarvis.news;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The news feed's views: the home's two halves that part for it, its back layer and its layout.
 * HomeFragment sets them.
 */
public class FeedWrapper {

    public static LinearLayout topHalf, bottomHalf;
    public static FrameLayout feed_back, feed_lay;
}
