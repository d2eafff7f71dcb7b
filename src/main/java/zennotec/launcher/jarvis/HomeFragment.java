/*
 * Inflates the home page and hands its views to static fields here and in TimeWeatherWidget,
 * WeatherBatteryBig and FeedWrapper, so receivers and other classes can reach them without a
 * fragment reference. Each onCreateView overwrites those fields with the newest views, so they
 * always point at the latest inflation. jarvisText is how receivers write the home line, and it
 * does nothing until a view exists.
 */
package zennotec.launcher.jarvis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;
import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;
import zennotec.launcher.jarvis.jarviswidgets.WeatherBatteryBig;
import zennotec.launcher.jarvis.news.FeedWrapper;

/**
 * Page 1 of the pager: the clock, the big weather/battery view, the ringer icon and Jarvis' text.
 * Its views are static so that MainActivity and the receivers can reach them.
 */
public class HomeFragment extends Fragment {

    public static DragTopLayout dragTopLayout;
    public static SlidingUpPanelLayout sliding_layout;
    public static LinearLayout swipeCatcher;
    public static FrameLayout fragmentsContainer;
    public static ImageView soundIcon;
    /**
     * Package-private, unlike the other fields, so only this package can read it, such as the
     * tests and Starter.
     */
    static TextView jarvisTextView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast needs fragment_home's root to be a DragTopLayout; any other root throws
        // ClassCastException here.
        dragTopLayout = (DragTopLayout) view;
        sliding_layout = view.findViewById(R.id.sliding_layout);
        swipeCatcher = view.findViewById(R.id.swipe_catcher);
        fragmentsContainer = view.findViewById(R.id.fragments_container);
        soundIcon = view.findViewById(R.id.sound_icon);
        jarvisTextView = view.findViewById(R.id.jarvis_text);
        TimeWeatherWidget.time_circle_in = view.findViewById(R.id.time_circle_in);
        TimeWeatherWidget.bigTimeText = view.findViewById(R.id.big_time_text);
        TimeWeatherWidget.ampmText = view.findViewById(R.id.ampm_text);
        TimeWeatherWidget.dateText = view.findViewById(R.id.date_text);
        WeatherBatteryBig.weatherBatteryBig = view.findViewById(R.id.weather_battery_big);
        FeedWrapper.topHalf = view.findViewById(R.id.top_half);
        FeedWrapper.bottomHalf = view.findViewById(R.id.bottom_half);
        FeedWrapper.feed_back = view.findViewById(R.id.feed_back);
        FeedWrapper.feed_lay = view.findViewById(R.id.feed_lay);
        return view;
    }

    /**
     * Says the given string in the home's text.
     */
    public static void jarvisText(Context context, int stringRes) {
        // Null before the first onCreateView, so a broadcast arriving that early changes nothing
        // rather than throwing.
        if (jarvisTextView != null) {
            jarvisTextView.setText(context.getString(stringRes));
        }
    }
}
