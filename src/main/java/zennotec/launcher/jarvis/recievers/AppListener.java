/*
 * Turns package-added and package-removed broadcasts into a line of home text through
 * HomeFragment.jarvisText; any other action is ignored.
 */
package zennotec.launcher.jarvis.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.R;

/**
 * Says in the home's text when an app is added or removed.
 */
public class AppListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so a null action gives false instead of
        // throwing.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            HomeFragment.jarvisText(context, R.string.app_installed);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            HomeFragment.jarvisText(context, R.string.app_removed);
        }
    }
}
