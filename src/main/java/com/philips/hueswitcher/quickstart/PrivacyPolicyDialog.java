/*
 * Builds and shows a dialog holding the privacy policy text, reusing a yes/no dialog layout with
 * its yes and no buttons hidden and its remaining button turned into a close button. A static flag
 * blocks a second copy while one is up: it is set before show and again in the show listener, and
 * cleared by the cancel and dismiss listeners. After showing, the window is widened to full width
 * on screens up to 560 dp wide.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Show Privacy Policy in a Dialog
 *
 */
class PrivacyPolicyDialog {

    private Context context;
    /**
     * Screen width in pixels; it sets the title width and, divided by density, drives the
     * small-screen check.
     */
    private int width;
    /**
     * Static, so the guard holds across all instances. It becomes true when show is requested,
     * not when the dialog is built.
     */
    private static boolean dialogCurrentlyShowing = false;


    //Constructor
    PrivacyPolicyDialog(Context context, int width){
        //Initialize variables
        this.context = context;
        this.width = width;
    }


    //Show Privacy Policy in a Dialog
    void showPrivacyPolicyDialog() {
        // Calls made while the flag is true do nothing, so repeated taps yield a single dialog.
        if (!dialogCurrentlyShowing) {//Don't show the dialog again while it is already showing
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            try {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
            dialog.setContentView(R.layout.custom_yes_no_dialog_two);

            //Initial Dialog Title
            final TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
            dialogTitleTextView.setWidth(width);

            //Initial Dialog Message
            final TextView textView = (TextView) dialog.findViewById(R.id.textViewYesNo);
            Typeface tp = Typeface.create("sans-serif-light", Typeface.NORMAL);
            textView.setTypeface(tp);
            textView.setAllCaps(false);
            textView.setGravity(2);
            dialogTitleTextView.setText(R.string.privacy_policy);
            textView.setText(R.string.priv_policy_text);

            //Initial Buttons
            final Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
            final Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
            final Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);

            // GONE rather than INVISIBLE, so the hidden buttons take no space and Close stands
            // alone.
            buttonYes.setVisibility(View.GONE);
            buttonNo.setVisibility(View.GONE);

            buttonCancel.setText(R.string.close);


            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the dismiss listener below, which clears the guard flag.
                    dialog.dismiss();
                }
            });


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

            // Set before show() as well as in onShow, so a second call arriving before the show
            // callback already sees the flag.
            dialogCurrentlyShowing = true;
            dialog.show();



            //Use full width dialog on smaller screens
            float scaleFactor = context.getResources().getDisplayMetrics().density;
            // Example: 1080 px at density 2.625 is about 411 dp, not above 560, so the dialog goes
            // full width; 1600 px at density 2 is 800 dp and keeps its default width.
            float dpWidth  = width / scaleFactor;
            if (dpWidth <= 560){
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the current window attributes first so only width and height change; this
                // is applied after show().
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }

        }


    }

}
