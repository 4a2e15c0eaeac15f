package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draw the filled part of a SeekBar: the given drawable, clipped to the current level, as a bar of
 * a given height with round ends, matching SeekBarBackgroundDrawable below it.
 */
public class SeekBarProgressDrawable extends ClipDrawable {

    private final Drawable drawable;
    private final int gravity;
    private final int orientation;
    private final float dy;

    //Constructor
    public SeekBarProgressDrawable(Drawable drawable, int height, int gravity, int orientation, Context context) {
        super(drawable, gravity, orientation);
        this.drawable = drawable;
        this.gravity = gravity;
        this.orientation = orientation;

        //Set Height
        dy = height;
    }

    //Draw the level's share of the bar; level 0 draws nothing
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int level = getLevel();
        if (level == 0) {
            return;
        }

        // The level runs from 0 to 10000 along the orientation, placed in the bounds by gravity.
        int w = bounds.width();
        int h = bounds.height();
        if ((orientation & HORIZONTAL) != 0) {
            w = w * level / 10000;
        }
        if ((orientation & VERTICAL) != 0) {
            h = h * level / 10000;
        }
        Rect filled = new Rect();
        Gravity.apply(gravity, w, h, bounds, filled);

        // Like the background, the bar is dy tall, centered vertically, and its round ends stick
        // out dy/2 past the filled part.
        RectF bar = new RectF(filled.left - dy / 2, bounds.centerY() - dy / 2, filled.right + dy / 2, bounds.centerY() + dy / 2);
        Path path = new Path();
        path.addRoundRect(bar, dy / 2, dy / 2, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds((int) (bounds.left - dy / 2), bounds.top, (int) (bounds.right + dy / 2), bounds.bottom);
        drawable.draw(canvas);
        canvas.restore();
    }
}
