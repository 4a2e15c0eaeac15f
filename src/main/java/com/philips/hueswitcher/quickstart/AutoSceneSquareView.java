/*
 * Draws a horizontal row of filled circles, one for each paint built in the constructor from
 * matching color and brightness lists, each over a faint white backing circle. The constructor
 * caps the row at 11 entries, and onDraw shifts the canvas right after each circle so the circles
 * sit side by side.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class AutoSceneSquareView extends View {

    /**
     * Built once in the constructor, in list order, so later changes to the caller's lists don't
     * show here.
     */
    private List<Paint> paintList = new ArrayList<>();
    private int width;

    /**
     * Semi-transparent white (alpha 35 of 255) drawn under every colored circle, so a dark or
     * faint color still shows as a disc.
     */
    Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    AutoSceneSquareView(Context c, List<Integer> colorList, List<Integer> briList, int width) {
        super(c);
        this.width = width;

        mPaint2.setColor(Color.WHITE);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAlpha(35);

        // Only indices present in both lists become paints, so the count is min(colorList.size(),
        // briList.size(), 11); e.g. 14 colors and 5 brightnesses give 5 circles.
        for (int i = 0; i < 11; i++) {
            if (colorList.size() > i && briList.size() > i) {
                int colorCode = colorList.get(i);
                Paint singlePaint = new Paint();
                singlePaint.setColor(colorCode);
                singlePaint.setStyle(Paint.Style.FILL);

                // Brightness becomes the paint's alpha, capped at 254. It is set after setColor,
                // so it replaces the color's own alpha.
                if (briList.get(i) > 254) {
                    singlePaint.setAlpha(254);
                } else {
                    singlePaint.setAlpha(briList.get(i));
                }


                paintList.add(singlePaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.w("paintList.size()", Integer.toString(paintList.size()));
        // Each circle is centered at (0.025w, 0.025w) with radius 0.023w in the current frame, and
        // the 0.06w shift leaves a 0.014w gap; e.g. width 1000 gives radius 23 and centers at x =
        // 25, 85, 145.
        for (int i = 0; i < paintList.size(); i++) {
            canvas.drawCircle((float) (width * .025),(float) (width*.025),(float) (width*.0230),mPaint2);
            canvas.drawCircle((float) (width*.025),(float) (width*.025),(float) (width*.0230),paintList.get(i));
            canvas.translate((float) (width*.06), 0);
        }


    }
}
