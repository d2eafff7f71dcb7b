package zennotec.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts that the launcher's parts send to one another.
 */
public class MyBroadcast {

    /**
     * Tells the calendar widget that the calendar zoom changed.
     */
    public static void load_zoom_in_calendar(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("load_zoom_in_calendar"));
    }
}
