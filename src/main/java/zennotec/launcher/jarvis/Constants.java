package zennotec.launcher.jarvis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Flags that the launcher's parts share, and the settings saved in the "Mypref" preferences.
 */
public class Constants {

    // true while no calendar zoom is active
    public static boolean ZOOM_IN_CALENDAR = true;
    public static boolean WIDGET_LONG_CLICK = false;
    public static boolean DIY_MODE_ON = false;
    public static boolean SHOW_PRIME_OWN = false;
    public static boolean showWallpaperDullnessDialog = false;

    // Google's sample interstitial unit
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    // a review is asked for once every RATE_INTERVAL resumes
    static final int RATE_INTERVAL = 20;

    static InterstitialAd interstitialAd;

    public static String getMainDimColor(Context context) {
        return MainActivity.getSharedPreferences(context).getString("main_dim_color", "#25000000");
    }

    public static void setMainDimColor(Context context, String color) {
        MainActivity.getSharedPreferences(context).edit().putString("main_dim_color", color).apply();
    }

    /**
     * The dim colour, laid by the root view over the wallpaper that the theme shows.
     */
    public static Drawable getWallpaper(Context context) {
        return new ColorDrawable(Color.parseColor(getMainDimColor(context)));
    }

    public static boolean isSwipeDownToSearch(Context context) {
        return MainActivity.getSharedPreferences(context).getBoolean("swipe_down_search", true);
    }

    public static boolean isStatusBarOn(Context context) {
        return MainActivity.getSharedPreferences(context).getBoolean("status_bar", true);
    }

    public static boolean isItemPurchased(Context context) {
        return MainActivity.getSharedPreferences(context).getBoolean("item_purchased", false);
    }

    public static void setItemPurchased(Context context, boolean purchased) {
        MainActivity.getSharedPreferences(context).edit().putBoolean("item_purchased", purchased).apply();
    }

    public static int getColor2(Context context) {
        return MainActivity.getSharedPreferences(context).getInt("color2", Color.parseColor("#00E5FF"));
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static void loadInterstitialAd(Context context) {
        if (isItemPurchased(context)) {
            return;
        }
        InterstitialAd.load(context, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows the loaded interstitial after the delay, then loads the next one.
     */
    public static void showInterstitialAd(Activity activity, View view, long delayMillis) {
        view.postDelayed(() -> {
            if (interstitialAd != null && !isItemPurchased(activity)) {
                interstitialAd.show(activity);
                interstitialAd = null;
                loadInterstitialAd(activity);
            }
        }, delayMillis);
    }

    /**
     * Counts the resumes and asks for a review once every RATE_INTERVAL of them.
     */
    public static void showRateDialog(Activity activity) {
        int resumes = MainActivity.getSharedPreferences(activity).getInt("resume_count", 0) + 1;
        MainActivity.getSharedPreferences(activity).edit().putInt("resume_count", resumes).apply();
        if (resumes % RATE_INTERVAL == 0) {
            MainActivity.startReviewFlow(activity);
        }
    }
}
