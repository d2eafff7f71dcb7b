package zennotec.launcher.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the launcher with Robolectric as its host and prints what the home screen shows.
 * Run it alone: mvn -B test -Dtest=Starter
 */
@RunWith(RobolectricTestRunner.class)
public class Starter {

    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("pages: " + MainActivity.viewPager.getAdapter().getCount()
                + ", showing page " + MainActivity.viewPager.getCurrentItem());
        System.out.println("home text: \"" + HomeFragment.jarvisTextView.getText() + "\"");
        System.out.printf("background dim colour: #%08X%n",
                ((ColorDrawable) MainActivity.main_root_view.getBackground()).getColor());
    }
}
