package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Display all the colors of lights in a scene as separate circles using a custom view
 */
class SceneSquareView extends View {

    //ArrayList of all Various Paints of Colors
    private List<Paint> paintList = new ArrayList<>();

    //Create Paint Objects
    private int width;
    Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);//Translucent

    /**
     * Shows at most 17 circles. Only indexes present in both lists are used, so the shorter list
     * sets the count.
     */
    SceneSquareView(Context context, List<Integer> colorsRGB, List<Integer> colorsBri, int screenWidth) {
        super(context);

        //Initialize screenWidth
        width = screenWidth;

        //Set paint settings data
        mPaint2.setColor(Color.WHITE);
        mPaint2.setStyle(Paint.Style.FILL);
        // A faint white disc under each color keeps low-alpha colors visible.
        mPaint2.setAlpha(35);

        //Create an array of paint objects to fill paintList
        for (int i = 0; i < 17; i++) {
            if (colorsRGB.size() > i && colorsBri.size() > i) {
                int rgbValue = colorsRGB.get(i);
                Paint newPaint = new Paint();
                newPaint.setColor(rgbValue);
                newPaint.setStyle(Paint.Style.FILL);
                // Brightness is used directly as alpha, capped at 254; a brightness of 255 gives
                // alpha 254.
                if (colorsBri.get(i) <= 254) {
                    newPaint.setAlpha(colorsBri.get(i));
                } else {
                    newPaint.setAlpha(254);
                }

                //Create ArrayList of Paints
                paintList.add(newPaint);
            }
        }
    }


    //Draw each circle with the color and brightness given
    @Override
    protected void onDraw(Canvas canvas) {
        Log.w("paintList.size()", Integer.toString(paintList.size()));
        // Each circle has a radius of 1.5% of the width on a 5% pitch, so 17 circles span 85% of
        // the width.
        for (int j = 0; j < paintList.size(); j++) {
            //Draw "see through" white
            canvas.drawCircle(0.025f * width, 0.020f * width, 0.015f * width, mPaint2);

            //Draw actual color on top of the white
            canvas.drawCircle(0.025f * width, 0.020f * width, 0.015f * width, paintList.get(j));

            //Go to next spot in the Canvas
            canvas.translate(0.05f * width, 0);
        }
    }




}
