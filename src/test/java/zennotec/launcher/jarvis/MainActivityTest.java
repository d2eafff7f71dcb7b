/*
 * Drives MainActivity under Robolectric and checks how it reacts to lifecycle steps, back presses,
 * system and local broadcasts, saved settings, billing purchases, and the update and review
 * libraries. The two Play factories are shadowed so that MainActivity receives library fakes that
 * the tests can steer and count. MainActivity, Constants and the widget classes keep their state
 * in statics, so resetSharedState puts those back before each test, or values would leak from one
 * test into the next. Most tests call start for the full setup, then advance the paused main
 * looper with idle so that delayed posts and queued broadcasts run.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import github.chenupt.dragtoplayout.DragTopLayout;
import zennotec.launcher.jarvis.diyfragments.A_DIYModeFragment;
import zennotec.launcher.jarvis.jarviswidgets.WeatherBatteryBig;
import zennotec.launcher.jarvis.news.FeedWrapper;
import zennotec.launcher.jarvis.recievers.AppListener;

/**
 * instrumentedPackages makes Robolectric instrument the two Play library packages, so the shadows
 * declared below take effect on their factory classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.ShadowUpdateFactory.class, MainActivityTest.ShadowReviewFactory.class},
        instrumentedPackages = {"com.google.android.play.core.appupdate", "com.google.android.play.core.review"})
public class MainActivityTest {

    /** Hands MainActivity the app-update library's own fake in place of the Play Store. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowUpdateFactory {
        /**
         * Replaced in resetSharedState, so each test gets a fresh fake it can configure before
         * calling start.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Returns the same instance the test holds, so the test can move that fake through its
            // update states.
            return fake;
        }
    }

    /** Hands MainActivity the review library's own fake, counting the review flows it launches. */
    @Implements(ReviewManagerFactory.class)
    public static class ShadowReviewFactory {
        /**
         * Counts launchReviewFlow calls; reset to zero before each test.
         */
        static int launches;

        @Implementation
        protected static ReviewManager create(Context context) {
            // Only the launch is counted; everything else is left to the library's fake.
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    launches++;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }

    // The same application context MainActivity uses, so preferences written here before start are
    // the ones it reads.
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void resetSharedState() {
        // The field is private, so it is nulled by reflection; this keeps no value from an earlier
        // test's activity.
        ReflectionHelpers.setStaticField(MainActivity.class, "sharedPreferences", null);
        MainActivity.newsShowing = false;
        MainActivity.isSwipeDownSearch = true;
        MainActivity.reviewInfo = null;
        Constants.ZOOM_IN_CALENDAR = true;
        Constants.WIDGET_LONG_CLICK = false;
        Constants.DIY_MODE_ON = false;
        Constants.SHOW_PRIME_OWN = false;
        Constants.showWallpaperDullnessDialog = false;
        Constants.interstitialAd = null;
        WeatherBatteryBig.HIDE_BIG_WEATHER = false;
        MyPopUpWindow.popupWindow = null;
        // Empties the static purchase list that putPrimePurchase fills, so a test sees no purchase
        // unless it adds one.
        BillingClient.PURCHASES.clear();
        ShadowUpdateFactory.fake = new FakeAppUpdateManager(app);
        ShadowReviewFactory.launches = 0;
    }

    private void start() {
        // setup runs create, start, postCreate, resume and visible in order, so the activity is
        // fully resumed on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // The looper is paused, so posted tasks run only when the clock is moved; this moves it by
    // millis and runs whatever falls due.
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Each call adds exactly one onResume, which the resume-count and on-resume checks depend on.
    private void resumeAgain() {
        controller.pause().resume();
    }

    // Expects the root background to be a ColorDrawable, as Constants.getWallpaper builds it; any
    // other drawable throws ClassCastException.
    private int backgroundColor() {
        return ((ColorDrawable) MainActivity.main_root_view.getBackground()).getColor();
    }

    private String homeText() {
        return HomeFragment.jarvisTextView.getText().toString();
    }

    // Adds an in-app purchase of the prime upgrade product in the given state;
    // onlyAPurchasedPrimeUpgradeSetsTheFlag shows that only PURCHASED counts.
    private void putPrimePurchase(int state) {
        BillingClient.PURCHASES.add(new Purchase(BillingClient.ProductType.INAPP, Arrays.asList("jarvis.prime.upgrade"), state));
    }

    // The popup is registered in MyPopUpWindow, so the activity's own back and stop handling can
    // find it and close it.
    private PopupWindow showPopup() {
        PopupWindow popup = new PopupWindow(new View(activity), 10, 10);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        MyPopUpWindow.popupWindow = popup;
        return popup;
    }

    @Test
    public void startOpensHomePageOfThreeWithSavedDim() {
        // Written before start so the first layout uses it; "#75000000" parses to ARGB 0x75000000,
        // the colour asserted below.
        Constants.setMainDimColor(app, "#75000000");
        start();
        assertEquals(3, MainActivity.viewPager.getAdapter().getCount());
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertTrue(activity.myAdapter.getItem(1) instanceof HomeFragment);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(0x75000000, backgroundColor());
    }

    @Test
    public void savedTransitionNamePicksItsTransformer() {
        // The two stored names differ in case ("cubeintransformer" against "ZoomOutTransformer"),
        // so the test expects the lookup to ignore case.
        MainActivity.getSharedPreferences(app).edit().putString("homesliding", "cubeintransformer").apply();
        start();
        assertTrue(ReflectionHelpers.getField(MainActivity.viewPager, "mPageTransformer") instanceof CubeInTransformer);

        MainActivity.getSharedPreferences(app).edit().putString("homesliding", "ZoomOutTransformer").apply();
        MainActivity.checkViewPagerTransform(activity);
        assertTrue(ReflectionHelpers.getField(MainActivity.viewPager, "mPageTransformer") instanceof ZoomOutTransformer);

        // a name past the end of TRANSFORM_CLASSES leaves the transformer as it is
        MainActivity.getSharedPreferences(app).edit().putString("homesliding", "DrawerTransformer").apply();
        MainActivity.checkViewPagerTransform(activity);
        assertTrue(ReflectionHelpers.getField(MainActivity.viewPager, "mPageTransformer") instanceof ZoomOutTransformer);
    }

    private void sendRinger(int mode) {
        // Sent through the application, so it reaches a receiver MainActivity registered there;
        // idle(10) lets it be delivered.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode));
        idle(10);
    }

    private int soundIconRes() {
        // Gives the drawable resource id the icon was last set from.
        return shadowOf(HomeFragment.soundIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ringerModeSetsIconAndSaysIt() {
        start();
        // Waits past the delay before the system receivers are registered;
        // batteryLevelShowsOnlyAfterTheDelay shows that a broadcast sent sooner changes nothing.
        idle(2000);
        sendRinger(AudioManager.RINGER_MODE_SILENT);
        assertEquals(R.drawable.def_volume_silent, soundIconRes());
        assertEquals(activity.getString(R.string.silent_text), homeText());
        sendRinger(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(R.drawable.def_volume_vibrate, soundIconRes());
        assertEquals(activity.getString(R.string.vibrate_text), homeText());
        sendRinger(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(R.drawable.def_volume, soundIconRes());
        assertEquals(activity.getString(R.string.normal_text), homeText());
        // Going silent first makes the normal icon and text expected below come freshly from mode
        // 3, not from the previous step.
        sendRinger(AudioManager.RINGER_MODE_SILENT);
        // 3 lies outside the three ringer constants, and the test expects it to be treated as the
        // normal mode.
        sendRinger(3);
        assertEquals(R.drawable.def_volume, soundIconRes());
        assertEquals(activity.getString(R.string.normal_text), homeText());
    }

    private void sendBattery(int level, int scale) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        idle(10);
    }

    @Test
    public void batteryLevelShowsOnlyAfterTheDelay() {
        start();
        // Sent before the delay, this one is expected to be ignored.
        sendBattery(40, 50);
        // Empty text shows the view was never written.
        assertEquals("", WeatherBatteryBig.weatherBatteryBig.getText().toString());
        idle(2000);
        // After the delay, 40 of 50 is expected to show as 80 percent.
        sendBattery(40, 50);
        assertEquals("80%", WeatherBatteryBig.weatherBatteryBig.getText().toString());
    }

    @Test
    public void appAddedOrRemovedIsSaid() {
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example")));
        idle(10);
        assertEquals(activity.getString(R.string.app_installed), homeText());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example")));
        idle(10);
        assertEquals(activity.getString(R.string.app_removed), homeText());
    }

    @Test
    public void settingsBroadcastReappliesSwipeAndDim() {
        start();
        MainActivity.getSharedPreferences(app).edit().putBoolean("swipe_down_search", false).apply();
        Constants.setMainDimColor(app, "#99000000");
        // The "main_activity_changes" local broadcast makes the running activity read the swipe
        // and dim settings again without a restart.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("main_activity_changes"));
        idle(10);
        assertFalse(MainActivity.isSwipeDownSearch);
        assertEquals(0x99000000, backgroundColor());
    }

    @Test
    public void dimmingPanelChecksStoredColourSavesChoiceAndCloses() {
        Constants.setMainDimColor(app, "#50000000");
        start();
        activity.showWallpaperDullnessDialog(activity);
        assertEquals(View.VISIBLE, activity.wall_dull_lay.getVisibility());
        // "#50000000" is expected to pre-check rb_2.
        assertTrue(activity.rb_2.isChecked());
        // pre-checking wrote nothing back
        assertEquals("#50000000", Constants.getMainDimColor(app));

        // Clicking rb_4 saves "#90000000" and applies it at once, giving the background
        // 0x90000000.
        activity.rb_4.performClick();
        assertEquals("#90000000", Constants.getMainDimColor(app));
        assertEquals(0x90000000, backgroundColor());
        // A click on the panel's own layout is expected to close it.
        activity.wall_dull_lay.performClick();
        assertEquals(View.GONE, activity.wall_dull_lay.getVisibility());
    }

    /** Robolectric draws nothing, so the panel's slide is driven to its end by hand. */
    private void settlePanel() {
        // The slide is given 1000 ms, after which the test asserts the panel's final state.
        idle(1000);
        HomeFragment.sliding_layout.computeScroll();
        HomeFragment.sliding_layout.computeScroll();
        idle(10);
    }

    @Test
    public void backResetsThenClosesOneThingAtATime() {
        start();
        PopupWindow popup = showPopup();
        Constants.ZOOM_IN_CALENDAR = false;
        HomeFragment.sliding_layout.setPanelState(PanelState.EXPANDED);
        settlePanel();
        assertEquals(PanelState.EXPANDED, HomeFragment.sliding_layout.getPanelState());
        Constants.WIDGET_LONG_CLICK = true;
        MainActivity.newsShowing = true;
        FeedWrapper.feed_lay.setVisibility(View.VISIBLE);
        FeedWrapper.feed_back.setVisibility(View.VISIBLE);
        HomeFragment.fragmentsContainer.addView(new View(activity));
        activity.wall_dull_lay.setVisibility(View.VISIBLE);

        // The first press is expected to undo the popup, the calendar zoom and the expanded panel
        // together, but to leave widget resize mode on.
        activity.onBackPressed();
        settlePanel();
        assertFalse(popup.isShowing());
        assertTrue(Constants.ZOOM_IN_CALENDAR);
        assertEquals(PanelState.COLLAPSED, HomeFragment.sliding_layout.getPanelState());
        assertTrue(Constants.WIDGET_LONG_CLICK);

        // The second press ends only widget resize mode; the news feed stays open.
        activity.onBackPressed();
        assertFalse(Constants.WIDGET_LONG_CLICK);
        assertTrue(MainActivity.newsShowing);

        // The third press closes the news feed: feed_lay hides at once, feed_back only after a
        // delay, and the fragments container is emptied, while the dim panel stays open.
        activity.onBackPressed();
        assertFalse(MainActivity.newsShowing);
        assertEquals(View.GONE, FeedWrapper.feed_lay.getVisibility());
        idle(1000);
        assertEquals(View.GONE, FeedWrapper.feed_back.getVisibility());
        assertEquals(0, HomeFragment.fragmentsContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.wall_dull_lay.getVisibility());

        // The fourth press closes the dim panel, and with nothing left open a fifth must not
        // finish the launcher.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.wall_dull_lay.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private Fragment diyFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag("diy_mode_frag");
    }

    @Test
    public void diyModeShrinksPagerOnceAndBackRestoresIt() {
        // Set before start, so the mode applies on the first launch.
        Constants.DIY_MODE_ON = true;
        start();
        assertEquals(activity.getString(R.string.diy_mode_active), ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(View.VISIBLE, activity.diy_fragment_container.getVisibility());
        assertTrue(diyFragment() instanceof A_DIYModeFragment);
        // The pager is expected to be shrunk to half size beside the DIY fragment.
        assertEquals(0.5f, MainActivity.viewPager.getScaleX(), 0.01f);
        // The flag is cleared after use, so the shrink happens once rather than on every start.
        assertFalse(Constants.DIY_MODE_ON);

        // Back removes the DIY fragment, hides its container and returns the pager to full size.
        activity.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, activity.diy_fragment_container.getVisibility());
        assertFalse(diyFragment() instanceof A_DIYModeFragment);
        assertEquals(1f, MainActivity.viewPager.getScaleX(), 0.01f);
    }

    @Test
    public void statusBarSettingPicksSystemUiFlag() {
        start();
        View decor = activity.getWindow().getDecorView();
        // With the status_bar setting on, only the layout-stable flag is expected.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
        MainActivity.getSharedPreferences(app).edit().putBoolean("status_bar", false).apply();
        // The setting is applied on resume, so a pause/resume is enough to switch to low profile.
        resumeAgain();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
    }

    // Feeds a press at y 10 and a move to y 300; the return value tells whether the layout
    // intercepts, that is, takes the downward drag.
    private boolean dragTopTakesDownwardDrag() {
        DragTopLayout layout = HomeFragment.dragTopLayout;
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    @Test
    public void swipeDownSettingSetsDragTouchMode() {
        start();
        assertTrue(dragTopTakesDownwardDrag());
        MainActivity.getSharedPreferences(app).edit().putBoolean("swipe_down_search", false).apply();
        // The broadcast updates the swipe setting, and the following resume is what applies it to
        // the drag layout.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("main_activity_changes"));
        idle(10);
        resumeAgain();
        assertFalse(dragTopTakesDownwardDrag());
    }

    @Test
    public void hideBigWeatherRequestHidesItOnResume() {
        start();
        // A one-shot request: the resume hides the big view and clears the flag.
        WeatherBatteryBig.HIDE_BIG_WEATHER = true;
        resumeAgain();
        assertEquals(View.GONE, WeatherBatteryBig.weatherBatteryBig.getVisibility());
        assertFalse(WeatherBatteryBig.HIDE_BIG_WEATHER);
    }

    @Test
    public void primeDialogWaitsForThePurchaseAndShowsOnce() {
        start();
        // The prime dialog is requested, but the first resume shows none while the item is not yet
        // marked purchased, and the request stays pending.
        Constants.SHOW_PRIME_OWN = true;
        resumeAgain();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Constants.SHOW_PRIME_OWN);

        Constants.setItemPurchased(app, true);
        // Once the purchase flag is saved, the next resume shows the dialog and clears the
        // request, so it appears once.
        resumeAgain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Constants.SHOW_PRIME_OWN);
    }

    // Runs a whole launch, reads the saved flag, then destroys the activity and clears the
    // preference cache and purchases, so the helper can run several times in one test.
    private boolean purchasedAfterStart() {
        start();
        boolean purchased = Constants.isItemPurchased(app);
        controller.destroy();
        ReflectionHelpers.setStaticField(MainActivity.class, "sharedPreferences", null);
        BillingClient.PURCHASES.clear();
        return purchased;
    }

    @Test
    public void onlyAPurchasedPrimeUpgradeSetsTheFlag() {
        Constants.setItemPurchased(app, true);
        // The flag saved as true beforehand is expected to be cleared when billing reports no
        // purchase.
        assertFalse(purchasedAfterStart());
        putPrimePurchase(Purchase.PurchaseState.PURCHASED);
        assertTrue(purchasedAfterStart());
        // purchasedAfterStart emptied the list, so only this pending purchase exists, and it must
        // not set the flag.
        putPrimePurchase(Purchase.PurchaseState.PENDING);
        assertFalse(purchasedAfterStart());
    }

    @Test
    public void flexibleUpdateIsOfferedCompletedOrCancelled() {
        // Offers a flexible update with version code 2 through the fake, before start queries it.
        ShadowUpdateFactory.fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        start();
        idle(10);
        assertTrue(ShadowUpdateFactory.fake.isConfirmationDialogVisible());

        ShadowUpdateFactory.fake.userAcceptsUpdate();
        // Walks the fake through accept, download start and download end, after which a snackbar
        // with the restart action is expected.
        ShadowUpdateFactory.fake.downloadStarts();
        ShadowUpdateFactory.fake.downloadCompletes();
        idle(1000);
        View restart = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.restart_launcher), ((android.widget.TextView) restart).getText().toString());
        restart.performClick();
        // The restart action is expected to complete the update, which the fake shows as its
        // install splash screen.
        assertTrue(ShadowUpdateFactory.fake.isInstallSplashScreenVisible());

        // A result of RESULT_OK for request code 1010 shows no toast; RESULT_CANCELED shows
        // "update cancelled".
        activity.onActivityResult(1010, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
        activity.onActivityResult(1010, Activity.RESULT_CANCELED, null);
        assertEquals("update cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewFlowStartsOnEveryIntervalOfResumes() {
        start();
        idle(10);
        // The review info is expected to be fetched during startup, before any flow is launched.
        assertNotNull(MainActivity.reviewInfo);
        // start already counted one resume, and this overwrites the count with 18: the next resume
        // makes it 19 (19 % 20 is not 0, no flow) and the one after makes it 20, launching one
        // flow.
        MainActivity.getSharedPreferences(app).edit().putInt("resume_count", Constants.RATE_INTERVAL - 2).apply();
        resumeAgain();
        assertEquals(0, ShadowReviewFactory.launches);
        resumeAgain();
        assertEquals(1, ShadowReviewFactory.launches);
    }

    private void closeNewsFeed() {
        // Marks the feed open so that back closes it, then waits 3000 ms for the delayed ad show.
        MainActivity.newsShowing = true;
        activity.onBackPressed();
        idle(3000);
    }

    @Test
    public void interstitialLoadsAtStartAndShowsAfterTheNewsFeed() {
        start();
        Object loaded = Constants.interstitialAd;
        assertNotNull(loaded);
        closeNewsFeed();
        // One log entry under that tag is taken as the one show.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertNotNull(Constants.interstitialAd);
        // A different, non-null object shows the shown ad was dropped and the next one loaded.
        assertNotSame(loaded, Constants.interstitialAd);
    }

    @Test
    public void noInterstitialWhenPurchased() {
        putPrimePurchase(Purchase.PurchaseState.PURCHASED);
        start();
        // loadInterstitialAd returns early for a purchased item, so nothing loads and nothing can
        // be shown.
        assertNull(Constants.interstitialAd);
        closeNewsFeed();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void calendarZoomResetOnlyWhenZoomed() {
        start();
        // An array element, because the anonymous receiver can only read effectively final locals
        // but can change an element.
        int[] sent = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0]++;
            }
        }, new IntentFilter("load_zoom_in_calendar"));
        // With no zoom active, nothing is reset and no broadcast is sent.
        MainActivity.hideZoomInCal(activity);
        idle(1000);
        assertEquals(0, sent[0]);

        Constants.ZOOM_IN_CALENDAR = false;
        HomeFragment.swipeCatcher.setScaleX(2);
        MainActivity.hideZoomInCal(activity);
        idle(1000);
        assertTrue(Constants.ZOOM_IN_CALENDAR);
        assertEquals(1f, HomeFragment.swipeCatcher.getScaleX(), 0.01f);
        // One reset of an active zoom is expected to send two "load_zoom_in_calendar" broadcasts.
        assertEquals(2, sent[0]);
    }

    private boolean registered(Class<?> receiverClass) {
        // Scans Robolectric's list of receivers registered on the application for an instance of
        // the class.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (receiverClass.isInstance(wrapper.getBroadcastReceiver())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stopHidesPopupAndDestroyUnregistersReceivers() {
        start();
        idle(2000);
        PopupWindow popup = showPopup();
        // Stopping is expected to close an open popup but to leave the receivers registered until
        // destroy.
        controller.pause().stop();
        assertFalse(popup.isShowing());
        assertTrue(registered(AppListener.class));
        controller.destroy();
        assertFalse(registered(AppListener.class));
        assertFalse(registered(zennotec.launcher.jarvis.recievers.BatteryBroadcastReciever.class));
    }
}
