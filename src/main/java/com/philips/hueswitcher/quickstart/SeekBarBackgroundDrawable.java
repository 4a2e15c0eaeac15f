package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draw a rounded rect for the background of a SeekBar of a given height and color
 */
public class SeekBarBackgroundDrawable extends Drawable {

    private float dy;
    private Paint mPaint;

    //Constructor
    public SeekBarBackgroundDrawable(Context context, int height, int color) {

        //Set Paint Object Color
        mPaint = new Paint();
        mPaint.setColor(color);

        //Set Height
        dy = height;
    }


    //Draw Background Rounded Rectangle Used In Seekbar
    @Override
    public void draw(Canvas canvas) {
        // The bar is dy tall and centered vertically. End circles of radius dy/2 round it off and
        // stick out dy/2 past the left and right bounds.
        canvas.drawRect(getBounds().left, getBounds().centerY() - dy/2, getBounds().right, getBounds().centerY() + dy/2, mPaint);
        canvas.drawCircle(getBounds().left, getBounds().centerY(), dy/2, mPaint);
        canvas.drawCircle(getBounds().right, getBounds().centerY(), dy/2, mPaint);
    }



    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) { /* No color filter */ }

    @Override
    public int getOpacity() {
        // Translucent because setAlpha can change the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }

}
