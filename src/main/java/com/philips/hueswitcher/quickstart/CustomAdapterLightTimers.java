/*
 * Feeds a list view with one row per light schedule, reading each row from parallel lists that use
 * the row position as their shared index: title, on time, schedule ID, scene colours and
 * brightnesses, transition time and weekday flags. getCount uses the size of the title list, so
 * every other list must hold at least that many entries. getView inflates a fresh row and sizes
 * its paddings from the screen's pixel size. It then fills the texts and weekday colours, shows a
 * pause icon when the bridge reports the matching schedule as disabled, and adds a colour swatch
 * view.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;

import java.util.ArrayList;

public class CustomAdapterLightTimers extends BaseAdapter {

    private String TAG = "Light Schedules";
    private ArrayList<String> lightTimer = new ArrayList<>();
    private ArrayList<String> onTimes = new ArrayList<>();
    private ArrayList<String> lightTimerIDs = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> sceneColors;
    private ArrayList<ArrayList<Integer>> sceneBrightnesses;
    private ArrayList<Double> transitionTimes;
    private ArrayList<ArrayList<Boolean>> daysOfTheWeek;
    private Context context;
    /**
     * Static, so it is shared by every adapter instance; each getView call overwrites it with the
     * current display width.
     */
    static int width;
    private int height;

    /**
     * Keeps the caller's lists by reference; entries at the same index describe one schedule, and
     * the constructor neither copies them nor checks their lengths.
     */
    public CustomAdapterLightTimers(Context context, ArrayList<String> lightTimer, ArrayList<String> onTimes, ArrayList<String> lightTimerIDs, ArrayList<ArrayList<Integer>> sceneColors, ArrayList<ArrayList<Integer>> sceneBrightnesses, ArrayList<Double> transitionTimes, ArrayList<ArrayList<Boolean>> daysOfTheWeek){
        super();

        this.lightTimer = lightTimer;
        this.context = context;
        this.onTimes = onTimes;
        this.lightTimerIDs = lightTimerIDs;
        this.sceneColors = sceneColors;
        this.sceneBrightnesses = sceneBrightnesses;
        this.transitionTimes = transitionTimes;
        this.daysOfTheWeek = daysOfTheWeek;
    }

    @Override
    public int getCount() {
        // A null title list gives an empty list view instead of an exception.
        if (lightTimer != null)
            return lightTimer.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not an element of any list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Groups one row's views while getView fills them; it stays a local object and is never stored
     * on the row view.
     */
    public class Holder
    {
        TextView lightTimer, onTime, transTime, sunday, monday, tuesday, wednesday, thursday, friday, saturday;
        ImageView clockIcon;
        LinearLayout myLayout;
        Scene scene;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder = new Holder();

        // A new row is inflated on every call and the recycled view argument goes unused, so every
        // setting below starts from the layout's defaults.
        View rowView = inflater.inflate(R.layout.light_timers_list_view_element, null);

        // Metrics come from the parent's context; this local shadows the adapter's context field
        // for the rest of the method.
        Context context = viewGroup.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        holder.clockIcon = (ImageView) rowView.findViewById(R.id.clockIcon);
        // Paddings are fractions of the screen size; on a 1080 by 1920 screen this gives 21 px
        // left, 24 px top and 11 px bottom.
        holder.clockIcon.setPadding((int)(width*.02),(int)(height*.013),0,(int)(height*.006));
        holder.lightTimer = (TextView) rowView.findViewById(R.id.textView1);
        holder.lightTimer.setText(lightTimer.get(i));
        holder.lightTimer.setPadding((int)(width*.01),(int)(height*.02),(int)(width*.04),(int)(height*.005));
        Log.w("schedDebuglightTimer3", lightTimer.get(i));
        holder.onTime = (TextView) rowView.findViewById(R.id.textView2);
        holder.onTime.setText(onTimes.get(i));
        holder.onTime.setPadding((int)(width*.04),(int)(height*.02),(int)(width*.04),(int)(height*.005));
        holder.transTime = (TextView) rowView.findViewById(R.id.transTextView1);
        try{
            // A stored value of -1.0 marks a schedule without a transition; any other value is
            // shown in seconds, so 0.4 becomes "Transition: 0.4s".
            if(transitionTimes.get(i)!=-1.0) {
                String prefix = "Transition: ";
                String transTime = prefix + Double.toString(transitionTimes.get(i)) + "s";
                holder.transTime.setText(transTime);
            }else holder.transTime.setText("Transition: N/A");
        }catch(Exception e){
            // Reached when reading the entry throws, for example when the list is null or too
            // short, or when it holds null at this index and unboxing fails.
            holder.transTime.setText("Transition: N/A");
        }

        // active days are dimmed, inactive days are white
        holder.sunday = (TextView) rowView.findViewById(R.id.daysSuntextView2);
        // Index 0 is Sunday through index 6 for Saturday, so each row's flag list needs seven
        // entries; 0x77777777 is a half-transparent grey, against opaque white.
        if(daysOfTheWeek.get(i).get(0)) holder.sunday.setTextColor(0x77777777);
        else holder.sunday.setTextColor(0xFFFFFFFF);
        holder.monday = (TextView) rowView.findViewById(R.id.daysMontextView2);
        if(daysOfTheWeek.get(i).get(1)) holder.monday.setTextColor(0x77777777);
        else holder.monday.setTextColor(0xFFFFFFFF);
        holder.tuesday = (TextView) rowView.findViewById(R.id.daysTuetextView2);
        if(daysOfTheWeek.get(i).get(2)) holder.tuesday.setTextColor(0x77777777);
        else holder.tuesday.setTextColor(0xFFFFFFFF);
        holder.wednesday = (TextView) rowView.findViewById(R.id.daysWedtextView2);
        if(daysOfTheWeek.get(i).get(3)) holder.wednesday.setTextColor(0x77777777);
        else holder.wednesday.setTextColor(0xFFFFFFFF);
        holder.thursday = (TextView) rowView.findViewById(R.id.daysThurtextView2);
        if(daysOfTheWeek.get(i).get(4)) holder.thursday.setTextColor(0x77777777);
        else holder.thursday.setTextColor(0xFFFFFFFF);
        holder.friday = (TextView) rowView.findViewById(R.id.daysFritextView2);
        if(daysOfTheWeek.get(i).get(5)) holder.friday.setTextColor(0x77777777);
        else holder.friday.setTextColor(0xFFFFFFFF);
        holder.saturday = (TextView) rowView.findViewById(R.id.daysSattextView2);
        if(daysOfTheWeek.get(i).get(6)) holder.saturday.setTextColor(0x77777777);
        else holder.saturday.setTextColor(0xFFFFFFFF);

        // show a grey pause symbol for disabled schedules
        for (Schedule schedule : BridgeConnectionActivity.bridge.getBridgeState().getSchedules()) {

            // Rows are matched by identifier against every schedule in the static bridge's current
            // state, so that bridge must be set before the list draws. The loop does not stop at a
            // match, and a row whose ID is absent keeps the layout's clock icon.
            if (lightTimerIDs.get(i).equals(schedule.getIdentifier())) {

                // The status is compared through its string form.
                if (schedule.getStatus().toString().equals("DISABLED")) {

                    Drawable pauseSymbol = ResourcesCompat.getDrawable(context.getResources(), android.R.drawable.ic_media_pause, null);
                    // MULTIPLY keeps the icon's shape and tints it toward 0xFFA3A3A3 grey.
                    pauseSymbol.setColorFilter(0xFFA3A3A3, PorterDuff.Mode.MULTIPLY);

                    holder.clockIcon.setImageDrawable(pauseSymbol);
                }
            }
        }

        holder.myLayout = (LinearLayout) rowView.findViewById(R.id.light_timers_element_sub2);

        SceneSquareView sceneSquareView =  new SceneSquareView(context, sceneColors.get(i), sceneBrightnesses.get(i), width);

        // The swatch spans the full screen width and 3% of its height, with margins of 3% of the
        // width on each side and 1% of the height below; on a 1920 px tall screen it is 57 px
        // high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int)(height*.03));

        params.setMargins((int)(width*.03),0,(int)(width*.03),(int)(height*.01));
        sceneSquareView.setLayoutParams(params);

        // Clears any children the inflated layout defines, so the container holds only this row's
        // swatch.
        holder.myLayout.removeAllViews();
        holder.myLayout.addView(sceneSquareView);

        // placeholder row: collapse everything except the title
        if(lightTimer.get(0).equals(context.getString(R.string.no_lights_schedules))){
            // The test reads the first title rather than this row's, so once the list starts with
            // the placeholder text every row collapses. One zero-height LayoutParams object is
            // shared by the swatch, the on-time and transition texts and all seven day labels,
            // leaving the title and icon visible.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            params2.setMargins(0,0,0,0);
            sceneSquareView.setLayoutParams(params2);
            holder.onTime.setLayoutParams(params2);
            holder.transTime.setLayoutParams(params2);
            holder.sunday.setLayoutParams(params2);
            holder.monday.setLayoutParams(params2);
            holder.tuesday.setLayoutParams(params2);
            holder.wednesday.setLayoutParams(params2);
            holder.thursday.setLayoutParams(params2);
            holder.friday.setLayoutParams(params2);
            holder.saturday.setLayoutParams(params2);
        }

        return rowView;
    }

}
