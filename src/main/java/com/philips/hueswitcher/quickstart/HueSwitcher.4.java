package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the navigation drawer and group management callbacks. It also handles
 * permission results for request codes 1, 252 and 253.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        ManageGroupsFragment.ManageGroupsCallbacks{

    int width;


    int height;

    /**
     * Static, so the value is shared by every instance. 1 means granted, 2 means denied, and 3
     * means the music permission flow has finished.
     */
    public static int MIC_PERMISSION_RESULTS;

    public static int GPS_PERMISSION_RESULTS;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.w("requestCode", Integer.toString(requestCode));

        // Request code 1 is the location permission. An empty grantResults, as on a cancelled
        // request, is handled as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.gps, Toast.LENGTH_LONG).show();

                // 1 here means granted and 2 means denied, the same codes used for the microphone
                // result.
                GPS_PERMISSION_RESULTS = 1;


            } else {


                Toast.makeText(this, "The Daylight Sensor requires GPS position", Toast.LENGTH_LONG).show();


                GPS_PERMISSION_RESULTS = 2;

            }


        } else if (requestCode == 252) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                MIC_PERMISSION_RESULTS = 1;


            } else {

                //audio permission denied:-

                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();

                // commit() writes at once rather than in the background, so "currentlava" is
                // already "none" when MIC_PERMISSION_RESULTS turns 2.
                SharedPreferences.Editor editor = getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                editor.putString("currentlava", "none");
                editor.commit();


                MIC_PERMISSION_RESULTS = 2;


            }
        }
        else if (requestCode == 253) {

            // Request code 253 is the music path. After a grant it may show a once-per-12-hours
            // explanation before it reports 3.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                SharedPreferences sp = getSharedPreferences("lava", Context.MODE_PRIVATE);
                // Check for music pop-up explain
                if (sp.getBoolean(this.getString(R.string.music_lava) + getString(R.string.pop_up_explain), true)) {
                    // If the user has allowed an explanation to show
                    // Check the last time the explanation popped up
                    if (System.currentTimeMillis() >= sp.getLong("musiclastshown", 0) + (1000 * 60 * 60 * 12 )) {
                        // Make note of the last time the explanation was shown
                        SharedPreferences.Editor editor = sp.edit();
                        // The time is saved before the dialog is shown, so closing the dialog in
                        // any way still counts as a showing.
                        editor.putLong("musiclastshown", System.currentTimeMillis());
                        editor.apply();
                        //custom dialog
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // getWindow() can be null here. The dialog then just keeps its default
                        // background and the flow goes on.
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
                        } catch (NullPointerException e) {
                            Log.w("NullPointerException", e);
                        }
                        dialog.setContentView(R.layout.custom_yes_no_dialog);

                        TextView text = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        text.setText(R.string.lava_instructions);
                        // For example, a width of 1080 px gives a title 918 px wide.
                        text.setWidth((int) (width * .85));

                        // Width MATCH_PARENT with height 0. Applied to the Yes button, this gives
                        // it no height, so only No and Cancel take space.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0
                        );

                        TextView text2 = (TextView) dialog.findViewById(R.id.textViewYesNo);
                        text2.setTextSize(15);
                        text2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        text2.setAllCaps(false);
                        text2.setGravity(2);
                        text2.setText(getString(R.string.music_lava_instructions_top) + "\n\n" +
                                getString(R.string.music_lava_instructions_one));
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonYes);
                        dialogButton.setLayoutParams(params);
                        Button dialogButton2 = (Button) dialog.findViewById(R.id.buttonNo);
                        dialogButton2.setText(R.string.dontshowagain);
                        dialogButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remember not to show the explanation again
                                SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                                prefsEditor.putBoolean(HueSwitcher.this.getString(R.string.music_lava) + getString(R.string.pop_up_explain), false);
                                prefsEditor.apply();
                                MIC_PERMISSION_RESULTS = 3;
                                dialog.dismiss();

                            }
                        });
                        Button dialogButton3 = (Button) dialog.findViewById(R.id.buttonCancel);
                        dialogButton3.setText(R.string.back);
                        dialogButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MIC_PERMISSION_RESULTS = 3;
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Back key or outside touch also sets 3, so every way out of the dialog,
                        // like both buttons, ends in 3.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MIC_PERMISSION_RESULTS = 3;
                            }
                        });
                        dialog.show();
                        // On narrower screens let the dialog fill the width
                        float dpWidth = width / getResources().getDisplayMetrics().density;
                        if (dpWidth <= 560) {
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            // Window attributes are copied and changed after show(), so they
                            // override whatever size the dialog window was given when it was
                            // shown.
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(lp);
                        }

                    } else {
                        // The explanation was shown less than 12 hours ago, so the flow ends with
                        // no dialog.
                        MIC_PERMISSION_RESULTS = 3;
                    }

                } else {
                    // The user chose "don't show again", so the flow ends with no dialog.
                    MIC_PERMISSION_RESULTS = 3;
                }

            } else {
                //audio permission denied:-

                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();

                // This denial branch does the same as the one for request code 252: it clears the
                // current lava with commit() and reports 2.
                SharedPreferences.Editor editor = getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                editor.putString("currentlava", "none");
                editor.commit();


                MIC_PERMISSION_RESULTS = 2;


            }
        }
    }




    /**
     * Maps a mirek and brightness pair to an opaque ARGB colour. Brightness above 200 picks the
     * saturated palette, 101 to 200 a lighter one, and 100 or less the palest. Band edges overlap,
     * so the first matching test wins: mirek 2500 falls in the first band, not the second.
     */
    public static int hueTranslatorARGB(int mirek, int brightness) {
        int color;
        if (brightness > 200) {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffff0000; // opaque red
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffff8800;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfff49b42;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffff03b;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xff3cff40;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xff47ff41;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xff05ff55;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xff17ff99;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xff33fff0;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xff0000ff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xffcb1aff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffff25cf;
            } else {
                color = 0xffff0000;
            }
        } else if (100 < brightness) {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffff8080;
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffffcf99;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfff9cc9f;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffff799;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xff99ff9b;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xff9cff99;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xff99ffb9;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xff99ffd3;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xff99fff8;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xff9999ff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xffe799ff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffff99e9;
            } else {
                color = 0xffff9999;
            }
        } else {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffffe6e6;
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffffe7cc;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfffce6cf;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffffbcc;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xffccffcd;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xffceffcc;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xffccffdc;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xffccffe9;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xffccfffc;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xffccccff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xfff3ccff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffffccf4;
            } else {
                color = 0xffffe6e6;
            }
        }
        return color;
    }


    /**
     * Lists scenes under the room label "All Scenes". The section number passed to newInstance is
     * stored in the fragment arguments under ARG_SECTION_NUMBER.
     */
    public static class AllScenesFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        private Bridge bridge;

        //Firebase and Analytics
        private FirebaseAnalytics mFirebaseAnalytics;
        private View rootView;

        private String roomNameForAdapter = "All Scenes";

        private String roomNameForAdapterPrefs = "roomonesceneIDs1";

        private List<Scene> allScenes99 = new ArrayList<>();

        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

        private CustomAdapterRooms2AllScenes customerAdapterRooms2;

        private ListView lv2;

        private int adCounterInt;

        private boolean customAdapterCreated = false;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static AllScenesFragment newInstance(int sectionNumber) {
            // Arguments go in a Bundle rather than a constructor, so the section number is still
            // there when the system recreates the fragment.
            AllScenesFragment fragment = new AllScenesFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


        public static final String TAG = "HueSwitcher";
        private int width;
        private int height;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();
    }


}
