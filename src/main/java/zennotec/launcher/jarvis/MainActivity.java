/*
 * Runs the launcher's home screen: a three-page ViewPager (widget page, home, categories) that
 * opens on the middle page over a wallpaper background, plus a shrunken "DIY mode" layout beside a
 * fragment container and a wallpaper dim-level overlay. onCreate wires the views and registers
 * receivers: package changes right away, battery and ringer after a delay, and a local
 * "main_activity_changes" broadcast. It then starts the billing, update and review checks, and
 * onDestroy unregisters these receivers. Much state is shared through static fields here and in
 * HomeFragment, Constants, TimeWeatherWidget and FeedWrapper, so this activity reads and resets
 * flags that other screens set, mostly in onResume and onBackPressed. applyChanges is the common
 * refresh path; it reloads the swipe-down setting and repaints the wallpaper.
 */
package zennotec.launcher.jarvis;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.dialer.ContactsSingle;
import zennotec.launcher.jarvis.diyfragments.A_DIYModeFragment;
import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;
import zennotec.launcher.jarvis.jarviswidgets.WeatherBatteryBig;
import zennotec.launcher.jarvis.news.FeedWrapper;
import zennotec.launcher.jarvis.recievers.AppListener;
import zennotec.launcher.jarvis.recievers.BatteryBroadcastReciever;
import zennotec.launcher.jarvis.widgetpage.WidgetPage;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    BillingClient billingClient;
    AppListener appListener;
    Context context;
    /**
     * Held statically. applyChanges paints the wallpaper on it, and onBackPressed passes it to
     * Constants.showInterstitialAd.
     */
    public static ConstraintLayout main_root_view;
    /**
     * Static because the static checkViewPagerTransform sets the page transformer on it, so it
     * must be assigned in onCreate before that method is called.
     */
    public static ViewPager viewPager;
    RelativeLayout prLay, diy_fragment_container;
    /**
     * Full-screen overlay holding the dim-level radio buttons; showWallpaperDullnessDialog shows
     * it, and a tap on it or the back key hides it.
     */
    public RelativeLayout wall_dull_lay;
    int screenHeight, screenWidth;

    public static ArrayList<ContactsSingle> allContactsList = new ArrayList<>(), speedContactList = new ArrayList<>();

    /**
     * onBackPressed reads this to decide whether back should close the news feed, and clears it
     * when it does.
     */
    public static boolean newsShowing = false;

    /**
     * Cache used by getSharedPreferences; onCreate also assigns it directly with the same "Mypref"
     * file.
     */
    private static SharedPreferences sharedPreferences;

    MyAdapter myAdapter;
    ArrayList<Fragment> fragmentsList;

    int loadAdDiyMode = 0;

    /**
     * Matched case-insensitively against the stored "homesliding" value; the name at index i
     * selects the TRANSFORM_CLASSES entry at index i.
     */
    public static String[] homeSlidingEffectsName = {"DefaultTransformer", "AccordionTransformer", "BackgroundToForegroundTransformer", "CubeInTransformer",
            "CubeOutTransformer", "DepthPageTransformer", "FlipHorizontalTransformer", "FlipVerticalTransformer", "ForegroundToBackgroundTransformer",
            "RotateDownTransformer", "RotateUpTransformer", "ScaleInOutTransformer", "StackTransformer", "TabletTransformer", "ZoomInTransformer",
            "ZoomOutSlideTransformer", "ZoomOutTransformer", "DrawerTransformer"};

    /**
     * Filled once in the static block below, in the same order as homeSlidingEffectsName.
     */
    public static final ArrayList<TransformerItem> TRANSFORM_CLASSES = new ArrayList<>();

    /**
     * Pairs a transformer class with its simple class name, so a fresh instance can be created
     * reflectively when the setting is applied.
     */
    private static final class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz ) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        // Transformer class name used as the display title
        public String toString() {
            return title;
        }
    }

    static {
        // The order here must match homeSlidingEffectsName, because checkViewPagerTransform pairs
        // the two lists by index alone.
        TRANSFORM_CLASSES.add(new TransformerItem(DefaultTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(AccordionTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(BackgroundToForegroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipHorizontalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipVerticalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ForegroundToBackgroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateUpTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ScaleInOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(StackTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(TabletTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutSlideTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutTransformer.class));
    }

    /**
     * Lazily creates the cached preferences; the context is only used on the first call, and later
     * calls return the same object whatever context is passed.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        sharedPreferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        return sharedPreferences;
    }


    /**
     * The order matters: the static viewPager must be found before checkViewPagerTransform, and
     * fragmentsList must exist before MyAdapter fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Ads SDK setup runs on its own thread, and its completion callback does nothing, so
        // nothing below waits on it.
        new Thread(() -> MobileAds.initialize(MainActivity.this, initializationStatus -> {
        })).start();

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        LocalBroadcastManager.getInstance(context).registerReceiver(makeChangesLocal,
                new IntentFilter("main_activity_changes"));
        // With the decor no longer fitting system windows, content draws under the transparent
        // status and navigation bars; the insets listener below pads the root view back.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        fragmentsList = new ArrayList<>();

        main_root_view = findViewById(R.id.mainLay);
        // Pads the root by the current system-bar insets each time they are applied; for example,
        // a 24 px status bar and a 48 px navigation bar give top padding 24 and bottom padding 48.
        // The insets are returned unconsumed, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(main_root_view, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right,
                    systemInsets.bottom);
            return insets;
        });
        viewPager = findViewById(R.id.view_pager);
        diy_fragment_container = findViewById(R.id.diy_fragment_container);
        wall_dull_lay = findViewById(R.id.wall_dull_lay);
        prLay = findViewById(R.id.prLay);
        // Clears any adapter and child views left on the pager before the new adapter is attached.
        viewPager.setAdapter(null);
        viewPager.clearAnimation();
        viewPager.removeAllViews();
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        checkViewPagerTransform(context);
        // Index 1 is HomeFragment in MyAdapter's list (0 widget page, 1 home, 2 categories), so
        // the launcher opens on the middle page.
        viewPager.setCurrentItem(1);
        // With only three pages, a limit of 3 keeps every page alive instead of recreating them on
        // swipe.
        viewPager.setOffscreenPageLimit(3);

        dull_wallpaper_text = findViewById(R.id.dull_wallpaper_text);
        rg_1 = findViewById(R.id.rg_1);
        rb_0 = findViewById(R.id.rb_0);
        rb_1 = findViewById(R.id.rb_1);
        rb_2 = findViewById(R.id.rb_2);
        rb_3 = findViewById(R.id.rb_3);
        rb_4 = findViewById(R.id.rb_4);
        rb_5 = findViewById(R.id.rb_5);

        // Created now but registered only after the 2000 ms delay below; onDestroy null-checks it.
        mReceiver = new BatteryBroadcastReciever();

        // battery and ringer receivers are registered after a short delay
        receiverHandler = new Handler();
        receiverHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                IntentFilter ri = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
                registerReceiver(ringerReceiver, ri);
            }
        }, 2000);

        // Package broadcasts carry a "package:" URI, so the filter needs this data scheme or none
        // of these actions would match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        appListener = new AppListener();
        registerReceiver(appListener, filter);
        // The DIY container stays hidden until diyModeOnOff(true) shows it.
        diy_fragment_container.setVisibility(View.GONE);
        applyChanges("oncreate");
        // Billing, update and review checks each finish asynchronously through their own callbacks
        // and do not depend on each other.
        checkInapp();
        checkAppUpdate();
        activateReviewInfo();
        Constants.loadInterstitialAd(context);
    }

    /**
     * Reads the "homesliding" preference and applies the transformer whose name matches it. The
     * default "" matches no name, so the pager keeps its current transformer when nothing has been
     * saved.
     */
    public static void checkViewPagerTransform(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        for (int i = 0; i < homeSlidingEffectsName.length; i++) {
            // The index guard keeps the lookup inside TRANSFORM_CLASSES, which has 17 entries
            // against 18 names, so a stored name at index 17 applies nothing.
            if (i < TRANSFORM_CLASSES.size() && sp.getString("homesliding", "").equalsIgnoreCase(homeSlidingEffectsName[i])) {
                try {
                    // newInstance needs an accessible no-arg constructor; if it fails, the stack
                    // trace is printed and the previous transformer stays.
                    viewPager.setPageTransformer(false, TRANSFORM_CLASSES.get(i).clazz.newInstance());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    BatteryBroadcastReciever mReceiver;
    Handler receiverHandler;


    /**
     * Mirrors the system ringer mode onto the home screen's sound icon and status text, tinting
     * the icon with Constants.getColor2.
     */
    BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no case, so nothing changes.
            int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            switch (mode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    // soundIcon is static and is null until HomeFragment has built its views, so
                    // broadcasts that arrive earlier are ignored.
                    if (HomeFragment.soundIcon != null) {
                        HomeFragment.soundIcon.setImageResource(R.drawable.def_volume);
                        HomeFragment.soundIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
                        HomeFragment.jarvisText(context, R.string.normal_text);
                    }
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    if (HomeFragment.soundIcon != null) {
                        HomeFragment.soundIcon.setImageResource(R.drawable.def_volume_silent);
                        HomeFragment.soundIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
                        HomeFragment.jarvisText(context, R.string.silent_text);
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (HomeFragment.soundIcon != null) {
                        HomeFragment.soundIcon.setImageResource(R.drawable.def_volume_vibrate);
                        HomeFragment.soundIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
                        HomeFragment.jarvisText(context, R.string.vibrate_text);
                    }
                    break;
                // A mode value of 3 gets the same icon and text as normal mode.
                case 3:
                    if (HomeFragment.soundIcon != null) {
                        HomeFragment.soundIcon.setImageResource(R.drawable.def_volume);
                        HomeFragment.soundIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
                        HomeFragment.jarvisText(context, R.string.normal_text);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed registration, so receivers are not registered on an activity
        // that is already destroyed.
        receiverHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(makeChangesLocal);
        // mAppUpdateManager is assigned in checkAppUpdate, which onCreate calls, so it is set by
        // the time this runs.
        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        unregisterReceiver(appListener);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. That happens for the battery and ringer receivers if the activity is
        // destroyed within the 2000 ms delay.
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            unregisterReceiver(ringerReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Supplies the three home pages from fragmentsList; the pager calls getItem only when it first
     * needs each page.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // Clearing first means a second adapter built on the same list replaces the pages
            // instead of appending three more.
            fragmentsList.clear();

            fragmentsList.add(new WidgetPage());
            fragmentsList.add(new HomeFragment());
            fragmentsList.add(new CategoryFragment());
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    /**
     * Any local "main_activity_changes" broadcast re-runs applyChanges, so other screens can make
     * the home screen reload the wallpaper and swipe setting.
     */
    private BroadcastReceiver makeChangesLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                applyChanges("local_broad");
            }
        }
    };

    /**
     * Set from Constants.isSwipeDownToSearch in applyChanges; onResume copies it into
     * HomeFragment.dragTopLayout's touch mode.
     */
    public static boolean isSwipeDownSearch = true;


    /**
     * Turning on waits 500 ms, then shrinks the pager to half size in the corner and loads
     * A_DIYModeFragment beside it. Turning off restores the pager immediately and swaps in an
     * empty Fragment.
     */
    void diyModeOnOff(Context context, boolean turnOn) {
        if (turnOn) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    diy_fragment_container.removeAllViews();
                    // The four animate() calls start together on the pager's animator. For a
                    // 1080x2000 screen, translationY is 2000*-24/100 = -480 and translationX is
                    // 1080*22/100 = 237, using integer division.
                    viewPager.animate().scaleX(0.5f);
                    viewPager.animate().scaleY(0.5f);
                    viewPager.animate().translationY((screenHeight * -24) / 100);
                    viewPager.animate().translationX((screenWidth * 22) / 100);
                    diy_fragment_container.setVisibility(View.VISIBLE);
                    // The frame around the shrunken pager: for a width of 1080, the stroke is
                    // 1080/200 = 5 px and the corner radius is 1080*3/100 = 32 px.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor("#50000000"));
                    gradientDrawable.setStroke(screenWidth / 200, Color.parseColor("#444444"));
                    gradientDrawable.setCornerRadius((screenWidth * 3) / 100);
                    viewPager.setBackground(gradientDrawable);
                    redoDIYFragment(new A_DIYModeFragment(), "diy_mode_frag");
                }
            }, 500);
        } else {
            viewPager.animate().scaleX(1);
            viewPager.animate().scaleY(1);
            viewPager.animate().translationY(0);
            viewPager.animate().translationX(0);
            diy_fragment_container.setVisibility(View.GONE);
            viewPager.setBackground(null);
            diy_fragment_container.removeAllViews();
            // Replacing with an empty Fragment under the same tag removes the DIY fragment from
            // the container.
            redoDIYFragment(new Fragment(), "diy_mode_frag");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each Constants flag is cleared before it is acted on, so a flag set elsewhere triggers
        // its action on just one resume.
        if (Constants.DIY_MODE_ON) {
            Constants.DIY_MODE_ON = false;
            diyModeOnOff(context, true);
            Toast.makeText(context, getString(R.string.diy_mode_active), Toast.LENGTH_SHORT).show();
        }
        // A visible status bar gets LAYOUT_STABLE; otherwise LOW_PROFILE dims the system bars.
        if (Constants.isStatusBarOn(context)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        if (HomeFragment.dragTopLayout != null) {
            if (isSwipeDownSearch) {
                HomeFragment.dragTopLayout.setTouchMode(true);
            } else {
                HomeFragment.dragTopLayout.setTouchMode(false);
            }
        }
        // Another screen sets HIDE_BIG_WEATHER; it is consumed here by hiding the big weather and
        // battery widget.
        if (WeatherBatteryBig.HIDE_BIG_WEATHER) {
            WeatherBatteryBig.HIDE_BIG_WEATHER = false;
            TimeWeatherWidget.showHideWeatherBatteryBig(context, false);
        }
        // SHOW_PRIME_OWN is cleared only when the purchase is recorded, so the dialog stays
        // pending across resumes until then.
        if (Constants.SHOW_PRIME_OWN) {
            if (Constants.isItemPurchased(context)) {
                Constants.SHOW_PRIME_OWN = false;
                Dialog primeOwn = new Dialog(context);
                primeOwn.setContentView(R.layout.prime_own);
                primeOwn.show();
            }
        }
        if (Constants.showWallpaperDullnessDialog) {
            Constants.showWallpaperDullnessDialog = false;
            showWallpaperDullnessDialog(context);
        }
        Constants.showRateDialog(MainActivity.this);
    }

    /**
     * Bound in onCreate and used only by showWallpaperDullnessDialog.
     */
    public TextView dull_wallpaper_text;
    public RadioGroup rg_1;
    public RadioButton rb_0, rb_1, rb_2, rb_3, rb_4, rb_5;

    /**
     * Shows the overlay, applies the app typeface, checks the radio button that matches the stored
     * dim color, then saves each new choice and re-runs applyChanges so the wallpaper is repainted
     * with the new dim.
     */
    public void showWallpaperDullnessDialog(Context context) {
        wall_dull_lay.setVisibility(View.VISIBLE);
        wall_dull_lay.setOnClickListener(view -> {
            wall_dull_lay.setVisibility(View.GONE);
        });
        dull_wallpaper_text.setTypeface(Constants.getTypeface(context));
        rb_0.setTypeface(Constants.getTypeface(context));
        rb_1.setTypeface(Constants.getTypeface(context));
        rb_2.setTypeface(Constants.getTypeface(context));
        rb_3.setTypeface(Constants.getTypeface(context));
        rb_4.setTypeface(Constants.getTypeface(context));
        rb_5.setTypeface(Constants.getTypeface(context));
        // The six colors are black with alpha bytes 00, 25, 50, 75, 90 and 99 in hex, so each
        // later button dims more. A stored color outside this set leaves every button unchecked.
        String color = Constants.getMainDimColor(context);
        if (color.equalsIgnoreCase("#00000000")) {
            rb_0.setChecked(true);
        } else if (color.equalsIgnoreCase("#25000000")) {
            rb_1.setChecked(true);
        } else if (color.equalsIgnoreCase("#50000000")) {
            rb_2.setChecked(true);
        } else if (color.equalsIgnoreCase("#75000000")) {
            rb_3.setChecked(true);
        } else if (color.equalsIgnoreCase("#90000000")) {
            rb_4.setChecked(true);
        } else if (color.equalsIgnoreCase("#99000000")) {
            rb_5.setChecked(true);
        }
        // On the first call no listener is attached yet, so the preselection above writes nothing.
        // On later calls the listener from the previous call is still attached and re-saves the
        // same color.
        rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0:
                        Constants.setMainDimColor(context, "#00000000");
                        applyChanges("oncreate");
                        break;
                    case R.id.rb_1:
                        Constants.setMainDimColor(context, "#25000000");
                        applyChanges("oncreate");
                        break;
                    case R.id.rb_2:
                        Constants.setMainDimColor(context, "#50000000");
                        applyChanges("oncreate");
                        break;
                    case R.id.rb_3:
                        Constants.setMainDimColor(context, "#75000000");
                        applyChanges("oncreate");
                        break;
                    case R.id.rb_4:
                        Constants.setMainDimColor(context, "#90000000");
                        applyChanges("oncreate");
                        break;
                    case R.id.rb_5:
                        Constants.setMainDimColor(context, "#99000000");
                        applyChanges("oncreate");
                        break;
                }
            }
        });

    }


    /**
     * Restores the zoomed-in calendar view: it only runs when ZOOM_IN_CALENDAR is false and flips
     * it to true. It then scales and moves swipeCatcher back to 1 and 0 over 500 ms and fades the
     * time widgets back in.
     */
    public static void hideZoomInCal(Context context) {
        // swipeCatcher is static and is null before HomeFragment builds its views, so the method
        // does nothing then.
        if (HomeFragment.swipeCatcher != null) {
            if (!Constants.ZOOM_IN_CALENDAR) {
                Constants.ZOOM_IN_CALENDAR = true;
                MyBroadcast.load_zoom_in_calendar(context);
                HomeFragment.swipeCatcher.animate().scaleX(1).setDuration(500);
                HomeFragment.swipeCatcher.animate().scaleY(1).setDuration(500);
                HomeFragment.swipeCatcher.animate().translationX(0).setDuration(500);
                HomeFragment.swipeCatcher.animate().translationY(0).setDuration(500);
                TimeWeatherWidget.time_circle_in.animate().alpha(1).setDuration(500);
                TimeWeatherWidget.bigTimeText.animate().alpha(1).setDuration(300);
                TimeWeatherWidget.ampmText.animate().alpha(1).setDuration(300);
                // MyBroadcast.load_zoom_in_calendar is sent once right away and again when the
                // date text finishes its 300 ms fade.
                TimeWeatherWidget.dateText.animate().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                MyBroadcast.load_zoom_in_calendar(context);
                            }
                        }).alpha(1).setDuration(300);
            }
        }
    }

    /**
     * Every press hides the calendar zoom, the popup and DIY mode, then closes at most one further
     * layer, checked in order: the expanded sliding panel, the widget resizer, the news feed, then
     * the dim overlay. super is never called, so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        hideZoomInCal(context);
        MyPopUpWindow.hidePopUpView();
        diyModeOnOff(context, false);
        if (HomeFragment.sliding_layout != null) {
            if (HomeFragment.sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                HomeFragment.sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            }
        }
        // While a widget is long-pressed, back removes the resizer and goes no further.
        if (Constants.WIDGET_LONG_CLICK) {
            WidgetPage.removeResizerView();
            return;
        }
        // Slides both feed halves back over 300 ms. When the top half ends, it hides the feed,
        // empties HomeFragment's container, brings swipeCatcher back and asks Constants to show an
        // interstitial.
        if (newsShowing) {
            newsShowing = false;
            FeedWrapper.topHalf.animate().translationY(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            FeedWrapper.feed_back.setVisibility(View.GONE);
                            HomeFragment.fragmentsContainer.removeAllViews();
                            HomeFragment.swipeCatcher.setVisibility(View.VISIBLE);
                            HomeFragment.swipeCatcher.animate().translationY(0).setDuration(400);
                            HomeFragment.swipeCatcher.animate().scaleX(1).setDuration(400);
                            HomeFragment.swipeCatcher.animate().scaleY(1).setDuration(400);
                            Constants.showInterstitialAd(MainActivity.this, main_root_view, 2000);
                        }
                    })
                    .setDuration(300);
            FeedWrapper.bottomHalf.animate().translationY(0).setDuration(300);
            FeedWrapper.feed_lay.setVisibility(View.GONE);
            return;
        }
        if (wall_dull_lay.getVisibility() == View.VISIBLE) {
            wall_dull_lay.setVisibility(View.GONE);
        }
    }


    FragmentTransaction fragmentTransaction;

    /**
     * Puts fr into the DIY container under the given tag, replacing whatever was there.
     * commitAllowingStateLoss lets this run from delayed callbacks even after the state has been
     * saved, without throwing.
     */
    void redoDIYFragment(Fragment fr, String id) {
        if (context != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.diy_fragment_container, fr, id);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shared refresh path: it logs the reason, reloads the swipe-down-search setting into the
     * static flag and repaints the root with Constants.getWallpaper. main_root_view must already
     * be bound.
     */
    void applyChanges(String reason) {
        Log.e("calling_", reason);
        if (Constants.isSwipeDownToSearch(context)) {
            isSwipeDownSearch = true;
        } else {
            isSwipeDownSearch = false;
        }
        main_root_view.setBackground(Constants.getWallpaper(context));
    }


    /**
     * The popup is hidden whenever the launcher leaves the screen, so it is not still showing when
     * the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MyPopUpWindow.hidePopUpView();
    }

    void checkInapp() {
        // Purchase updates go to a no-op listener; the purchase state is read only through the
        // query below, once the connection is set up.
        final BillingClient finalBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener((billingResult, list) -> {
                }).build();
        billingClient = finalBillingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    finalBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP).build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("testOffer", list.size() + " size");
                                    // No in-app purchases at all records the item as not
                                    // purchased.
                                    if (list.size() == 0) {
                                        Constants.setItemPurchased(context, false);
                                    }
                                    // Each product of each purchase overwrites the flag: true only
                                    // for "jarvis.prime.upgrade" in the PURCHASED state, false
                                    // otherwise. The value left at the end comes from the last
                                    // product checked.
                                    for (int j = 0; j < list.size(); j++) {
                                        Purchase purchase = list.get(j);
                                        List<String> skus = purchase.getProducts();
                                        for (int k = 0; k < skus.size(); k++) {
                                            String sku = skus.get(k);
                                            Log.e("products_", sku);
                                            if (sku.equalsIgnoreCase("jarvis.prime.upgrade")
                                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                Constants.setItemPurchased(context, true);
                                            } else {
                                                Constants.setItemPurchased(context, false);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }

            // A lost connection is not retried here, so the stored purchase flag keeps its last
            // value.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    AppUpdateManager mAppUpdateManager;
    /**
     * Request code that onActivityResult uses to pick out the update flow's result.
     */
    private static final int RC_APP_UPDATE = 1010;

    /**
     * Asks Play for update info and, when a flexible update is available, starts that flow. The
     * install listener is registered right away, so a download in progress is still reported.
     */
    private void checkAppUpdate() {
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, RC_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mAppUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * A finished download shows the restart snackbar; other install states are ignored.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(@NonNull InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showCompleteStatus();
            }
        }
    };

    /**
     * An indefinite snackbar stays until its action is used; completeUpdate then installs the
     * downloaded update and restarts the app.
     */
    private void showCompleteStatus() {
        if (context != null) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), context.getString(R.string.app_update_complete), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(context.getString(R.string.restart_launcher), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAppUpdateManager.completeUpdate();
                }
            });
            snackbar.show();
        }
    }

    /**
     * For the update request, any result other than RESULT_OK shows a "update cancelled" toast;
     * every result is still passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(context, "update cancelled", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Static, so startReviewFlow can run from any activity passed to it once activateReviewInfo
     * has filled these.
     */
    public static ReviewManager reviewManager;
    public static ReviewInfo reviewInfo;

    /**
     * Fetches ReviewInfo ahead of time; a failed request leaves reviewInfo null, and
     * startReviewFlow then does nothing.
     */
    void activateReviewInfo() {
        reviewManager = ReviewManagerFactory.create(MainActivity.this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    /**
     * Launches the in-app review only when ReviewInfo was fetched; its completion callback takes
     * no action.
     */
    public static void startReviewFlow(Activity activity) {
        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
        }
    }
}
