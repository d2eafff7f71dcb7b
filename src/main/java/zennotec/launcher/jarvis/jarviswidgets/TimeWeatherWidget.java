package zennotec.launcher.jarvis.jarviswidgets;

import android.content.Context;
import android.view.View;
import android.widget.TextClock;

/**
 * The home's clock: a ring, the time, AM/PM and the date. HomeFragment sets its views.
 */
public class TimeWeatherWidget {

    public static View time_circle_in;
    public static TextClock bigTimeText, ampmText, dateText;

    public static void showHideWeatherBatteryBig(Context context, boolean show) {
        if (WeatherBatteryBig.weatherBatteryBig != null) {
            WeatherBatteryBig.weatherBatteryBig.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
