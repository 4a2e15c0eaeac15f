/*
 * Shows a tip dialog for one app section, chosen by the section code given at construction, while
 * honouring stored opt-outs. showGettingStarted reads the "firstinstruc" preferences: a global
 * stop flag, a flag set on the first call ever, and a per-section key. Only when all three allow
 * it does it build the dialog, fill in the section's title and text, and wire buttons that set the
 * per-section or the global opt-out. A static flag shared by all instances is set when a dialog
 * shows and cleared on dismiss or cancel, so calls made while one is open are ignored. Text size
 * and window width depend on the screen width in dp.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class GettingStartedDialog {

    /**
     * Section codes passed as fragment; a code with no matching branch shows the dialog with the
     * layout's own texts.
     */
    static final int LIGHTGROUPS = 1;
    static final int LIGHTS = 2;
    static final int SCENES = 3;
    static final int TIMERS = 4;
    static final int ACCESSORIES = 5;
    static final int ROOMS = 6;
    /**
     * width is a pixel width from the caller and is converted to dp below.
     */
    private int width, fragment;
    private Context context;

    GettingStartedDialog(Context context, int fragment, int width) {
        this.context = context;
        this.fragment = fragment;
        this.width = width;
    }

    private static boolean dialogCurrentlyShowing = false;

    void showGettingStarted() {

        // The flag becomes true in onShow, not here, and returns to false when the dialog is
        // dismissed or cancelled.
        if (!dialogCurrentlyShowing) {
            SharedPreferences spInstructions = context.getSharedPreferences("firstinstruc", 0);


            boolean skipPreferenceGet = spInstructions.getBoolean("stopshowingtips", false);

            if (skipPreferenceGet) return; //all tips were turned off

            // the very first call only sets the flag and shows nothing
            if (!spInstructions.getBoolean("skippedGroupsOnce", false)) {
                spInstructions.edit().putBoolean("skippedGroupsOnce", true).apply();

                return;
            }

            // Keyed by section: for example TIMERS gives "instrucshown4" and ROOMS gives
            // "instrucshown6".
            final String booleanKey = "instrucshown" + Integer.toString(fragment);

            boolean skipPreferenceGet2 = spInstructions.getBoolean(booleanKey, false);
            if (skipPreferenceGet2) return; //this tip was turned off

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            try {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }

            dialog.setContentView(R.layout.custom_yes_no_dialog);

            Resources r = context.getResources();
            float dp = r.getDisplayMetrics().density;
            // Converts pixels to dp: 1080 px at density 2.625 gives about 411 dp.
            float px = width / dp;

            TextView textViewDialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
            // The title takes 85% of the given pixel width, 918 px for 1080.
            textViewDialogTitle.setWidth((int) (width * .85));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

            final TextView textViewYesNo = (TextView) dialog.findViewById(R.id.textViewYesNo);

            // Screens of at least 560 dp get the larger text size.
            if (px >= 560) {
                textViewYesNo.setTextSize(16);
            } else {
                textViewYesNo.setTextSize(14);
            }

            textViewYesNo.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            textViewYesNo.setAllCaps(false);
            textViewYesNo.setGravity(2);

            if (fragment == LIGHTGROUPS) {
                textViewDialogTitle.setText("Light Group Control");
                textViewYesNo.setText("First select a Light Group in the bottom list, and then use the controls at the top to control it.\n\nThe \"Choose Lava\" drop-down list contains Lava controls. Select a Lava and it will start playing on the selected Group.\n\nMore instructions in the top right drop down menu.");
            } else if (fragment == LIGHTS) {
                textViewDialogTitle.setText("Light Control");
                textViewYesNo.setText("Select a Light Group in the top left drop down list to show the Lights in that Light Group.\n\nThen select an individual Light in the bottom list to control it.\n\nMore instructions in the top right drop down menu.");
            } else if (fragment == SCENES) {
                textViewDialogTitle.setText("Scene Control");
                textViewYesNo.setText("All Scenes stored on your Hue Bridge are shown here.\n\nTap a Scene to load it, and optionally adjust the brightness with the slider.\n\nCreate new Scenes or view more instructions in the top right options menu.");
            } else if (fragment == TIMERS) {
                textViewDialogTitle.setText("Schedule Control");
                textViewYesNo.setText("All Light Schedules created with Hue Switcher are shown here. Tap a Schedule to edit.\n\nCreate new Schedules or view more instructions from the top right options menu.");
            } else if (fragment == ACCESSORIES) {
                textViewDialogTitle.setText("Accessories");
                textViewYesNo.setText("Tap an Accessory to create new rules for it.\n\nAdd new Accessories to your system or view instructions in the top right options menu.\n\nThere are more instructions once you load into one of the Accessory configuration views.");
            } else if (fragment == ROOMS) {
                textViewDialogTitle.setText("Rooms");
                textViewYesNo.setText("The Scenes stored on your Hue Bridge can be categorized into these \"Rooms\" for easy access, instead of having to scroll through the All Scenes list.\n\nTap the Room name to change it.\n\nOpen the top right Menu to add a scene to the list.");
            }


            final Button btn_yes = (Button) dialog.findViewById(R.id.buttonYes);
            // This button stores the per-section key, so only this section's tip stops appearing.
            btn_yes.setText(R.string.stop_showing_this_tip);
            btn_yes.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    spInstructions.edit().putBoolean(booleanKey, true).apply();

                    dialog.dismiss();
                }
            });

            final Button btn_no = (Button) dialog.findViewById(R.id.buttonNo);
            // This button sets the global flag that showGettingStarted checks first, so no section
            // shows a tip again.
            btn_no.setText(R.string.stop_showing_all_tips);
            btn_no.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    spInstructions.edit().putBoolean("stopshowingtips", true).apply();

                    dialog.dismiss();
                }
            });

            final Button btn_cancel = (Button) dialog.findViewById(R.id.buttonCancel);
            btn_cancel.setText(R.string.close);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Dismissing through any button fires the dismiss listener, which clears the
                    // showing flag.
                    dialog.dismiss();
                }
            });

            // A back press or a tap outside cancels the dialog; both listeners clear the flag so a
            // later call can show a tip again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCurrentlyShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogCurrentlyShowing = false;
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogCurrentlyShowing = true;
                }
            });

            // At exactly 560 dp the text above is already the larger size, yet the window still
            // goes full width here. Narrower screens copy the window's current attributes, change
            // only the width to MATCH_PARENT and apply them after show.
            if (px <= 560) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            } else {
                dialog.show();
            }
        }
    }
}
