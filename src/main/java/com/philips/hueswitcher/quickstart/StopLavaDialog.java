/*
 * Builds popup dialogs that ask whether to stop the running lava effect. Both methods fill the
 * shared yes/no layout, collapse its Yes button to zero height, relabel No as the stop action and
 * set the third button to cancel. Stopping resets the "lava" preferences, sends LavaService an
 * Intent whose extras are all zero, dismisses the dialog and shows a toast.
 * createDialogReloadFragment also swaps in a new ManageGroupsFragment when that fragment opened
 * it. The context and width given at construction serve every dialog the object makes.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class StopLavaDialog {
    /**
     * Used to build the dialog, read preferences, start the service and show toasts.
     */
    private Context context;
    /**
     * Reference width in pixels; each title is set to 85% of it, e.g. 1000 gives 850.
     */
    private int width;

    public StopLavaDialog (Context context, int width){
        this.context = context;
        this.width = width;
    }

    public void createDialog() {

        // A fresh Dialog is made per call, so calling twice shows two dialogs.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing window is logged instead of aborting the dialog.
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        }
        catch(NullPointerException e)
        {
            Log.w("NullPointerException", e);
        }
        dialog.setContentView(R.layout.custom_yes_no_dialog);

        TextView dialogueTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        dialogueTitle.setText(R.string.stop_lava_continue);
        dialogueTitle.setWidth((int)(width*.85));

        // Full width with height 0 hides the Yes button while keeping it in the layout.
        LinearLayout.LayoutParams buttonSetPadding = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        TextView yesNoTitle = (TextView) dialog.findViewById(R.id.textViewYesNo);
        Typeface yesNoTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        yesNoTitle.setTypeface(yesNoTypeface);
        yesNoTitle.setAllCaps(false);
        yesNoTitle.setText(R.string.lava_warning_explain);

        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
        buttonYes.setLayoutParams(buttonSetPadding);

        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
        // The No button carries the stop action; Cancel below is the way out.
        buttonNo.setText(R.string.stop_the_lava);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // apply saves in the background, so readers in this process see the new values at
                // once while the disk write may follow later.
                SharedPreferences spf = context.getSharedPreferences("lava", 0);
                SharedPreferences.Editor editTextMapEditor2 = spf.edit();
                editTextMapEditor2.putInt("groupPositioninList", 0);
                editTextMapEditor2.putString("currentlava", "none");
                editTextMapEditor2.apply();

                // startService delivers this Intent even if the service is already running, so the
                // zeroed extras reach it either way.
                Intent serviceIntent = new Intent(context, LavaService.class);
                serviceIntent.putExtra("groupID", "0");
                serviceIntent.putExtra("lavaName", "0");
                serviceIntent.putExtra("lavaSpeed", 0);
                serviceIntent.putExtra("lavaBrightness", 0);
                serviceIntent.putExtra("toggleService", 0);
                context.startService(serviceIntent);

                dialog.dismiss();
                Toast.makeText(context, "Stopping Lava", Toast.LENGTH_SHORT).show();
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setText(R.string.cancel);
        // Cancel only dismisses; preferences and the service are untouched.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog as createDialog, plus a refresh of the calling fragment after stopping.
     */
    public void createDialogReloadFragment(final Fragment fragmentThatCalled) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        }
        catch(NullPointerException e)
        {
            Log.w("NullPointerException", e);
        }
        dialog.setContentView(R.layout.custom_yes_no_dialog);

        TextView dialogueTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        dialogueTitle.setText(R.string.stop_lava_continue);
        dialogueTitle.setWidth((int)(width*.85));

        LinearLayout.LayoutParams buttonSetPadding = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        TextView yesNoTitle = (TextView) dialog.findViewById(R.id.textViewYesNo);
        Typeface yesNoTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        yesNoTitle.setTypeface(yesNoTypeface);
        yesNoTitle.setAllCaps(false);
        yesNoTitle.setText(R.string.lava_warning_explain);

        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
        buttonYes.setLayoutParams(buttonSetPadding);

        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
        buttonNo.setText(R.string.stop_the_lava);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset and service request as in createDialog.
                SharedPreferences spf = context.getSharedPreferences("lava", 0);
                SharedPreferences.Editor editTextMapEditor2 = spf.edit();
                editTextMapEditor2.putInt("groupPositioninList", 0);
                editTextMapEditor2.putString("currentlava", "none");
                editTextMapEditor2.apply();

                Intent serviceIntent = new Intent(context, LavaService.class);
                serviceIntent.putExtra("groupID", "0");
                serviceIntent.putExtra("lavaName", "0");
                serviceIntent.putExtra("lavaSpeed", 0);
                serviceIntent.putExtra("lavaBrightness", 0);
                serviceIntent.putExtra("toggleService", 0);
                context.startService(serviceIntent);

                dialog.dismiss();
                Toast.makeText(context, "Stopping Lava", Toast.LENGTH_SHORT).show();

                //assign any fragments here that needs reloading
                if (fragmentThatCalled instanceof ManageGroupsFragment) {
                    // Only a ManageGroupsFragment caller is replaced, by a new instance in
                    // R.id.container so it is built again; other callers are left as they are.
                    fragmentThatCalled.getFragmentManager().beginTransaction().replace(R.id.container, new ManageGroupsFragment()).commit();
                }
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setText(R.string.cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here changes nothing else, so the calling fragment is not reloaded.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
