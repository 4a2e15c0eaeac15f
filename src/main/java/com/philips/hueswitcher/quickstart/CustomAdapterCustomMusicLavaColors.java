package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a custom colour list, each entry a "#AARRGGBB" string: a swatch that opens the colour
 * picker, a button that moves the colour up one place and one that removes it. The adapter never
 * changes the list itself; every edit goes to the AdapterColorListener.
 */
public class CustomAdapterCustomMusicLavaColors extends BaseAdapter {

    /**
     * "null" for both colours asks to remove row position; a "null" second colour asks to replace
     * row position; two colours ask to replace rows position and positionB (a swap).
     */
    public interface AdapterColorListener {
        void onClick(int position, int positionB, String colorString, String colorString2);
    }

    private final Context context;
    private final ArrayList<String> colorGenColorsList;
    private AdapterColorListener colorListener;

    public CustomAdapterCustomMusicLavaColors(Context context, ArrayList<String> colorGenColorsList) {
        this.context = context;
        this.colorGenColorsList = colorGenColorsList;
    }

    public void setColorListener(AdapterColorListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public int getCount() {
        return colorGenColorsList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorGenColorsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.custom_lava_color_list_element, parent, false);

        TextView swatch = (TextView) row.findViewById(R.id.customLavaColorSwatch);
        swatch.setBackgroundColor(Color.parseColor(colorGenColorsList.get(position)));
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // getB stays -1 until a colour is picked, so closing without a pick
                        // changes nothing.
                        if (colorPickerDialog.getB() != -1) {
                            colorListener.onClick(position, position, colorPickerDialog.getColor(), "null");
                        }
                    }
                };
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                colorPickerDialog.createDialog(context, metrics.widthPixels, metrics.heightPixels);
            }
        });

        Button up = (Button) row.findViewById(R.id.customLavaColorUp);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    colorListener.onClick(position, position - 1,
                            colorGenColorsList.get(position - 1), colorGenColorsList.get(position));
                }
            }
        });

        Button remove = (Button) row.findViewById(R.id.customLavaColorRemove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorListener.onClick(position, position, "null", "null");
            }
        });
        return row;
    }
}
