package zennotec.launcher.jarvis.jarviswidgets;

import android.widget.TextView;

/**
 * The home's big weather/battery view. HomeFragment sets it.
 */
public class WeatherBatteryBig {

    // set by the weather widget to have the next resume hide the big view
    public static boolean HIDE_BIG_WEATHER = false;
    public static TextView weatherBatteryBig;
}
