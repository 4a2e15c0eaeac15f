package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows a dialog for editing a list of colors, which can be saved to shared preferences
 * as one comma-separated string.
 */
public class AutoColorGeneratorCreationDialog {

    private ArrayList<String> colorGenColorsList = new ArrayList<>();
    private CustomAdapterCustomMusicLavaColors lavaColorsAdapterMusic;

    /**
     * When showBridgeText is true, colorList seeds the editor, and each entry needs hex digits at
     * indexes 2 to 7. Otherwise colorList is not read and two gray entries are used instead.
     */
    void createDialog(final Context context, int screenWidth, boolean showBridgeText, List<String> colorList) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
        dialog.setContentView(R.layout.color_gen_creator_layout);

        //Set a few key settings based on user device

        final int seventeenDp = (int) context.getResources().getDimension(R.dimen.ten_dp);
        final int threeDp = (int) context.getResources().getDimension(R.dimen.five_dp);
        LinearLayout.LayoutParams lavaColorsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lavaColorsParams.setMargins(seventeenDp,0,seventeenDp,0);
        LinearLayout.LayoutParams lavaColorsParamsHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lavaColorsParamsHeight.setMargins(seventeenDp,threeDp,seventeenDp,threeDp);
        Spinner lavaWaveSpinnerMusic = (Spinner) dialog.findViewById(R.id.musicLavaPresetsSpinner);
        List<String> speedList = new ArrayList<String>();

        // The list is a field reused on every call, so it is emptied first to keep a previous
        // dialog's colors out.
        colorGenColorsList.clear();


        if(showBridgeText){
            //Convert the given "0xRRGGBB" colors and add them to list
            for (String colorString : colorList) {
                // Example: "0xFF8800" becomes "#ffFF8800", a fully opaque color in the "#AARRGGBB"
                // form that the save button later slices.
                colorGenColorsList.add("#ff" + colorString.substring(2, 8));
            }
        }else{
            //add two colors to list upon new list creation to start up
            try {
                // Two entries to start, because the remove handler never lets the list drop below
                // two.
                colorGenColorsList.add("#88888888");
                colorGenColorsList.add("#88888888");
            } catch (NullPointerException e) {
                Log.w("Exception", e);
            }
        }


        Button customLavaAddColor = (Button) dialog.findViewById(R.id.customLavaAddColor);
        final ListView customLavaListView = (ListView) dialog.findViewById(R.id.customLavaListView);
        //Extra viewing options for list of colors
        customLavaListView.setDividerHeight(15);
        customLavaListView.setHeaderDividersEnabled(true);
        //Implement adapter instance
        lavaColorsAdapterMusic = new CustomAdapterCustomMusicLavaColors(context, colorGenColorsList);
        customLavaListView.setAdapter(lavaColorsAdapterMusic);

        //Fires when the color selection box hit apply
        lavaColorsAdapterMusic.setColorListener(new CustomAdapterCustomMusicLavaColors.AdapterColorListener() {
            @Override
            public void onClick(int position, int positionB, String colorString, String colorString2) {
                try {
                    // The adapter signals a removal by passing the literal text "null" for both
                    // colors. A real null colorString throws and is only logged below.
                    if (colorString.equals("null") && colorString2.equals("null")) {
                        //If more than 2 colors, user hit remove; remove color
                        if (colorGenColorsList.size() > 2) {
                            colorGenColorsList.remove(position);
                            lavaColorsAdapterMusic.notifyDataSetChanged();
                            //Else don't do anything, two colors is the minimum
                        }
                    }
                    //Only one color given
                    else if (colorString2.equals("null")) {
                        //Replace pre-existing color
                        colorGenColorsList.set(position, colorString);
                        lavaColorsAdapterMusic.notifyDataSetChanged();
                    } else {
                        //Replace pre-existing color, replace pre-existing second color
                        colorGenColorsList.set(position, colorString);
                        // Both positions are replaced before a single refresh, so the list view
                        // redraws once.
                        colorGenColorsList.set(positionB, colorString2);
                        lavaColorsAdapterMusic.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.w("lavaColorsAdapter", e);
                }
            }
        });

        //Button to add a color to current list
        customLavaAddColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //If there's an already pre-existing last color in view, grab that color and add another instance of it to the list
                    if (colorGenColorsList.size() > 0) {
                        // The new entry copies the last color so the user starts from it. The
                        // empty case only arises if the list was never seeded.
                        colorGenColorsList.add(colorGenColorsList.get(colorGenColorsList.size() - 1));
                    } else {
                        //else if no pre-existing colors in list, add gray
                        colorGenColorsList.add("#88888888");
                    }
                } catch (Exception e) {
                    Log.w("Exception", e);
                    //Add gray if copying the last color failed
                    colorGenColorsList.add("#88888888");
                }
                // Refresh after every add, including the gray fallback added in the catch.
                lavaColorsAdapterMusic.notifyDataSetChanged();
                //Move in the list view to the position the color was added to
                customLavaListView.setSelection(colorGenColorsList.size() - 1);
            }
        });

        Button save_colors = (Button) dialog.findViewById(R.id.save_color_gen_colors);
        save_colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder currentColors = new StringBuilder();
                for (int i = 0; i < colorGenColorsList.size(); i++) {
                    // This expects "#AARRGGBB" and keeps only RRGGBB. For example, "#ffFF8800"
                    // appends "0xFF8800," and "#88888888" appends "0x888888,". The last entry also
                    // keeps its trailing comma.
                    currentColors.append("0x").append(colorGenColorsList.get(i).substring(3, 9)).append(",");
                }
                SharedPreferences autoSceneData = context.getSharedPreferences("autoSceneColors", 0);
                SharedPreferences.Editor editor = autoSceneData.edit();
                // Each save appends a new entry. The old count is the zero-based key index, so a
                // stored count of 3 writes "StatusNew_3" and stores 4.
                int autoScenes_status_size_new = autoSceneData.getInt("autoScenes_size_new", 0);
                autoScenes_status_size_new++;
                editor.putInt("autoScenes_size_new", autoScenes_status_size_new);
                editor.putString("StatusNew_" + (autoScenes_status_size_new - 1), currentColors.toString());
                // commit writes synchronously, so the new count and entry are on disk before the
                // toast appears.
                editor.commit();
                Toast.makeText(context, "Saved to list", Toast.LENGTH_SHORT).show();
            }
        });

        // The window attributes are copied after show, so the size change applies to the window as
        // displayed.
        dialog.show();
        // screenWidth in pixels divided by density gives dp. For example, 1080 px at density 3.0
        // is 360 dp, which is at or below 560, so the dialog fills the width.
        float dpHeight = screenWidth / context.getResources().getDisplayMetrics().density;
        if (dpHeight <= 560) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
