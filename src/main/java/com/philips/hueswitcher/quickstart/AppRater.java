package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Decides when to show the rating dialog. All of its state lives in the "apprater" preferences.
 * Each time the dialog is shown, the "showAdCounter" int in the "ads" preferences is lowered by 7.
 */
public class AppRater {

    private final long TOTAL_TIMES_TO_ASK = 2;
    private final String TOTAL_TIMES_ASKED_STORAGE_KEY = "total_shown_1";

    public void lava_selected(Context context, Activity activity, int width) {
        SharedPreferences adsPrefs = context.getSharedPreferences("ads", 0);
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        // A true "dontshowagain" flag suppresses the dialog for good, before any counter is read
        // or written.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // the AppRater dialog is shown at most TOTAL_TIMES_TO_ASK times in total,
        // counting both lava selections and app launches.
        long totalShownTimes = prefs.getLong(TOTAL_TIMES_ASKED_STORAGE_KEY, 0);
        if(totalShownTimes >= TOTAL_TIMES_TO_ASK) {
            return;
        }

        // One editor is reused for several puts, and each commit() writes every put made so far.
        SharedPreferences.Editor editor = prefs.edit();

        // read the selected lavas count
        long lavaCount = prefs.getLong("lava_count", 0);
        long firstLaunchDate = prefs.getLong("date_firstlaunch", 0); // milliseconds

        // if selected 11 times then show AppRater dialog regardless of "date_firstlaunch"
        // or "date_lastshown"
        if (lavaCount >= 11) {

            // subtract 7 from the ad counter
            int adCounterValue = adsPrefs.getInt("showAdCounter", 0);
            adsPrefs.edit().putInt("showAdCounter", adCounterValue - 7).commit();
            // Showing the dialog resets lava_count and stamps date_lastshown, so the weekly check
            // in appLaunched restarts from now. A stored count of 11 means the dialog appears on
            // the 12th selection.
            editor.putLong("date_lastshown", System.currentTimeMillis()).commit();
            editor.putLong("lava_count", 0).commit();
            // Every path that shows the dialog bumps the shared counter first. Once the counter
            // reaches 2, both entry points return early.
            editor.putLong(TOTAL_TIMES_ASKED_STORAGE_KEY, totalShownTimes + 1).commit();

            showOutOfAppReviewDialog(context, activity, width);
        } else {
            // show if lavaCount is at least 6 and 2 days have passed since the first launch
            if (System.currentTimeMillis() < firstLaunchDate + (172800000L)) // less than 2 days since first launch
            {
                // 172800000 ms is 2 days (2 × 24 × 3600 × 1000). Inside that window selections are
                // only counted, so only the 11-selection rule can show the dialog.
                editor.putLong("lava_count", lavaCount+1).commit();
            } else // at least 2 days since first launch
            {
                // After day 2, a stored count of 6 means the dialog appears on the 7th selection
                // since the last reset.
                if (lavaCount >= 6) {
                    // subtract 7 from the ad counter
                    int adCounterValue = adsPrefs.getInt("showAdCounter", 0);
                    adsPrefs.edit().putInt("showAdCounter", adCounterValue - 7).commit();
                    editor.putLong("date_lastshown", System.currentTimeMillis()).commit();
                    editor.putLong("lava_count", 0).commit();
                    editor.putLong(TOTAL_TIMES_ASKED_STORAGE_KEY, totalShownTimes + 1).commit();

                    showOutOfAppReviewDialog(context, activity, width);
                }
                else {
                    editor.putLong("lava_count", lavaCount+1).commit();
                }
            }
        }
    }

    public void appLaunched(Context context, Activity activity, int width)
    {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        if ( prefs.getBoolean( "dontshowagain", false) )
        {
            return;
        }

        // the AppRater dialog is shown at most TOTAL_TIMES_TO_ASK times in total,
        // counting both lava selections and app launches.
        long totalShownTimes = prefs.getLong(TOTAL_TIMES_ASKED_STORAGE_KEY, 0);
        if(totalShownTimes >= TOTAL_TIMES_TO_ASK) {
            return;
        }

        long firstLaunchDate = prefs.getLong( "date_firstlaunch", 0 ); // milliseconds
        long lastShownDate = prefs.getLong("date_lastshown", 0);

        // store the first launch time (if it's not already stored)
        if ( firstLaunchDate == 0 )
        {
            firstLaunchDate = System.currentTimeMillis();
            prefs.edit().putLong("date_firstlaunch", firstLaunchDate).commit();
        }

        // also store the last shown time (if it's not already stored)
        if (lastShownDate == 0) {
            // Starting date_lastshown at the first launch delays the first launch-time prompt by a
            // full week.
            lastShownDate = System.currentTimeMillis();
            prefs.edit().putLong("date_lastshown", System.currentTimeMillis()).commit();
        }

        // if at least a week since the last dialog,
        // show the dialog again
        if ( System.currentTimeMillis() >= lastShownDate + (604800000L) ) // at least a week since last
        {
            // subtract 7 from the ad counter
            SharedPreferences adsPrefs = context.getSharedPreferences("ads" , 0);
            // 604800000 ms is 7 days (7 × 86400000).
            int adCounterValue = adsPrefs.getInt("showAdCounter", 0);
            adsPrefs.edit().putInt("showAdCounter", adCounterValue -7).commit();
            
            prefs.edit().putLong("date_lastshown", System.currentTimeMillis()).commit();
            prefs.edit().putLong("lava_count", 0).commit();
            prefs.edit().putLong(TOTAL_TIMES_ASKED_STORAGE_KEY, totalShownTimes + 1).commit();

            showOutOfAppReviewDialog(context, activity, width);
        }
    }

    private void showOutOfAppReviewDialog(final Context mContext,
                                          final Activity activity, int width) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If setting the background throws, the dialog is still shown with its default background.
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }

        dialog.setContentView(R.layout.custom_yes_no_dialog_two);

        // The layout must contain these two text views and three buttons. A missing id makes
        // findViewById return null and the next call throw.
        TextView textView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        textView.setWidth(width);
        textView.setText(R.string.rate_hue_switcher_app_settings);

        textView = (TextView) dialog.findViewById(R.id.textViewYesNo);
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textView.setAllCaps(false);
        textView.setText(R.string.rate_explanation);


        Button button = (Button) dialog.findViewById(R.id.buttonYes);
        button.setText(R.string.sure_1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mContext.getApplicationContext().getString(R.string.app_store_url)));
                activity.startActivity(intent);

                // 10002 is far above TOTAL_TIMES_TO_ASK, so both entry points return early from
                // now on. This literal key must stay equal to TOTAL_TIMES_ASKED_STORAGE_KEY.
                mContext.getSharedPreferences("apprater", 0).edit().putLong("total_shown_1", 10002).commit();

                dialog.dismiss();
            }
        });

        button = (Button) dialog.findViewById(R.id.buttonNo);
        button.setText(R.string.not_now_1);
        button.setOnClickListener(new View.OnClickListener() {
            // "Not now" only closes the dialog, so it can come back until the shown counter
            // reaches 2.
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button = (Button) dialog.findViewById(R.id.buttonCancel);
        button.setText(R.string.stop_showing_1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mContext.getSharedPreferences("apprater", 0).edit().putLong("total_shown_1", 10002).commit();

                dialog.dismiss();
            }
        });

        dialog.show();
        // On narrow screens (up to 560 dp), stretch the dialog to the full window width.
        if(width / mContext.getResources().getDisplayMetrics().density <= 560) {
            // width is in pixels. For example, 1080 px at density 3.0 is 360 dp, so the dialog
            // spans the window, while 1600 px at 2.0 is 800 dp and keeps its default width.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }
}
