/*
 * Turns a battery-changed broadcast into a percentage on WeatherBatteryBig's view, and skips the
 * update while that view is unset.
 */
package zennotec.launcher.jarvis.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import zennotec.launcher.jarvis.jarviswidgets.WeatherBatteryBig;

/**
 * Shows the battery level in percent on the big weather/battery view.
 */
public class BatteryBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level reads as 0 and a missing scale as 100.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (WeatherBatteryBig.weatherBatteryBig != null) {
            // Integer division truncates: level 40 of scale 50 gives 4000 / 50 = 80, shown as
            // "80%".
            WeatherBatteryBig.weatherBatteryBig.setText(level * 100 / scale + "%");
        }
    }
}
