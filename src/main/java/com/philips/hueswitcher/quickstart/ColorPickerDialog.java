/*
 * Builds and shows a colour-picker dialog: a hue ring with a centre disc that shades the chosen
 * hue towards white, plus a swatch showing the current pick. createDialog inflates the layout and
 * sizes everything from the screen width. It places a custom ColorPickerViewFadeOut whose
 * colorChanged callbacks update the red, green and blue fields and the currentColor string and
 * redraw the swatch. A caller sets dismissListener before calling createDialog and, once the
 * dialog closes, reads the result with getColor or getR, getG and getB.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog {
    /**
     * Kept as "#AARRGGBB" with alpha ff; the swatch drawables parse it on every draw, so it must
     * stay in a format Color.parseColor accepts.
     */
    private String currentColor = "#ffffffff";
    private int width;
    private int height;
    /**
     * Channel values from the most recent pick; blue starts at -1 so, until the first pick, getB
     * returns -1 and getR and getG return 0.
     */
    private int green;
    private int red;
    private int blue = -1;
    /**
     * Given to the view as the right-hand end of the centre disc's gradient and as the base colour
     * for shading when no hue has been picked yet.
     */
    private int mInitialColor = 0xffffff00;

    int progress = 150;
    /**
     * Called when the dialog closes, so a caller can read the picked colour with getColor.
     */
    DialogInterface.OnDismissListener dismissListener;

    ColorPickerDialog(){}

    /**
     * Each call builds a new Dialog and a new picker view; width and height are stored first
     * because the swatch drawables read width when they draw.
     */
    void createDialog(Context context, int screenWidth, int screenHeight){
        this.width = screenWidth;
        this.height = screenHeight;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.color_picker_dialog_sensors);

        TextView textViewTitle = (TextView)dialog.findViewById(R.id.textViewDialogTitle);
        textViewTitle.setWidth((int)(screenWidth * 0.90));

        final LinearLayout currentColorImgView = (LinearLayout)dialog.findViewById(R.id.currentColorLinearLayout);

        // Swatch is a square 15% of screen width with a 10% right margin, e.g. 162 px and 108 px
        // at 1080 px wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int)(width * 0.15),(int)(width * 0.15));
        lp.weight=1;
        lp.setMargins(0, 0, (int)(width * 0.10), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        currentColorImgView.setLayoutParams(lp);

        currentColorImgView.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {


                // Both gradient ends are the same colour, so the rounded rectangle is a solid fill
                // of currentColor with corner radius 3% of width.
                Shader shader = new LinearGradient(-width*0.18f, 0, width*0.18f, 0, Color.parseColor(currentColor), Color.parseColor(currentColor), Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);

                RectF rect = new RectF();
                rect.set(this.getBounds().left,this.getBounds().top,this.getBounds().right,this.getBounds().bottom);

                canvas.drawRoundRect(rect, width*0.03f, width*0.03f, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSPARENT;
            }
        });

        final LinearLayout layoutColorPicker = (LinearLayout)dialog.findViewById(R.id.sensorColorPickerLL);
        // Each reported colour is stored as channels and as a string, and a fresh drawable is set
        // on the swatch so it redraws with the new value.
        final ColorPickerViewFadeOut myView = new ColorPickerViewFadeOut(context, new OnColorChangedListener() {
            public void colorChanged(int color) {
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                red = r;
                green = g;
                blue = b;

                // Example: r=255, g=128, b=0 gives "#ffff8000".
                currentColor = String.format("#%02x%02x%02x%02x", 255, r, g, b);

                currentColorImgView.setBackground(new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {


                        Shader shader = new LinearGradient(-width*0.18f, 0, width*0.18f, 0, Color.parseColor(currentColor), Color.parseColor(currentColor), Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setShader(shader);

                        RectF rect = new RectF();
                        rect.set(this.getBounds().left,this.getBounds().top,this.getBounds().right,this.getBounds().bottom);

                        canvas.drawRoundRect(rect, width*0.03f, width*0.03f, paint);
                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.TRANSPARENT;
                    }
                });
            }
        }, mInitialColor, width);
        myView.setPadding(2, 2, 2, 2);
        myView.setLayoutParams(new LinearLayout.LayoutParams(20,20));
        // Clears whatever the layout held in the picker slot before adding the new view.
        layoutColorPicker.removeAllViews();
        layoutColorPicker.addView(myView);

        Button buttonNegative = (Button)dialog.findViewById(R.id.buttonNo);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The listener is read here, so assigning dismissListener after createDialog does not
        // reach this dialog.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    String getColor(){

        return currentColor;
    }

    int getR(){
        return red;
    }

    int getG(){
        return green;
    }

    int getB(){
        return blue;
    }



    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Draws a hue ring around a disc. Touching outside the disc picks a hue by angle; dragging
     * inside the disc picks a shade between white and that hue by horizontal position.
     */
    private static class ColorPickerViewFadeOut extends View {
        private Paint mPaint;
        private Paint mCenterPaint;
        private Paint mCenterStrokePaint;
        private int mColorsCenter;
        private final int[] mColors;
        private OnColorChangedListener mListener;
        private boolean mTrackingCenter;
        private boolean mHighlightCenter;
        private final int CENTER_X;
        private final int CENTER_Y;
        private final int CENTER_RADIUS;
        private double xPercent;
        private int centerGradientChosenColor1;
        private int centerGradientChosenColor2;


        private boolean inCenter;

        ColorPickerViewFadeOut(Context c, OnColorChangedListener l, int color, int screenWidth) {
            super(c);
            viewWidth = screenWidth;
            // Geometry scales with screen width: at 1000 px the centre is at (200, 200), the disc
            // radius is 114 and the ring stroke is 112.8.
            CENTER_X = (int)(viewWidth * 0.20f);
            CENTER_Y = (int)(viewWidth * 0.20f);
            CENTER_RADIUS = (int)(viewWidth * 0.114f);
            mListener = l;

            // Hue stops going round the ring; first and last are equal so the colours meet without
            // a jump at angle 0.
            mColors = new int[] {
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000
            };
            Shader s = new SweepGradient(0, 0, mColors, null);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(viewWidth * 0.1128f);

            mColorsCenter = color;

            // Disc runs from white at its left edge to the given colour at its right edge,
            // spanning the disc's diameter.
            Shader sCenter = new LinearGradient(-viewWidth*0.114f, 0, viewWidth*0.114f, 0, 0xFFFFFFFF , mColorsCenter, Shader.TileMode.CLAMP);

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(sCenter);
            mCenterPaint.setStrokeWidth(viewWidth*0.02f);

            mCenterStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterStrokePaint.setColor(color);
            mCenterStrokePaint.setStyle(Paint.Style.STROKE);
            mCenterStrokePaint.setStrokeWidth(viewWidth*0.02f);
        }

        @Override protected void onDraw(Canvas canvas) {

            Log.w("canvas.getHeight()", Integer.toString(canvas.getHeight()));
            Log.w("canvas.getWidth()", Integer.toString(canvas.getWidth()));

            // Ring radius sits just inside the centre offset: at 1000 px, 200 - 11.28 = 188.72.
            float r = CENTER_X - mPaint.getStrokeWidth()*0.1f;

            // Moves the origin to the view's centre, where the sweep and linear gradients are
            // centred at (0, 0).
            canvas.translate(CENTER_X, CENTER_X);

            RectF oval = new RectF(-r, -r, r, r);
            canvas.drawOval(oval, mPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            // While a drag that began in the disc is active, a halo circle outside the disc shows
            // the shade, fully opaque while the finger is in the disc and half transparent when it
            // strays out.
            if (mTrackingCenter) {
                // The halo alpha is set on the stroke paint; the fill paint's color is saved and
                // restored with setColor.
                int color = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) {
                    mCenterStrokePaint.setAlpha(0xFF);
                } else {
                    mCenterStrokePaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0,
                        CENTER_RADIUS + mCenterStrokePaint.getStrokeWidth(),
                        mCenterStrokePaint);

                mCenterPaint.setStyle(Paint.Style.FILL);
                mCenterPaint.setColor(color);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always a square 2 × CENTER_X on each side, e.g. 400 × 400 at 1000 px, whatever the
            // parent offers.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }

        /**
         * Linear step from s to d rounded to the nearest int, e.g. ave(255, 0, 0.5) = 255 +
         * round(-127.5) = 128.
         */
        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }

        /**
         * Spreads unit over the six segments between the seven stops. Example 0.25: p = 1.5, so i
         * = 1 and halfway from magenta to blue gives argb(255, 128, 0, 255).
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        // blends from color2 (unit 0) towards color (unit 1), truncating each channel
        private int interpColor2(int color, int color2, double unit) {
            if (unit < 0) {
                unit = 0;
            }
            if (unit > 1) {
                unit = 1;
            }

            // With p = 1 - unit, unit 0 returns color and unit 1 returns color2; e.g. white to
            // 0xFF0000FF at 0.5 gives red 0 + 255 × 0.5 = 127 after the int cast.
            float p = (float)(1 - unit);

            int c0 = color;
            int c1 = color2;
            int a = (int)(Color.alpha(c1) + (Color.alpha(c0) - Color.alpha(c1)) * p);
            int r = (int)(Color.red(c1) + (Color.red(c0) - Color.red(c1)) * p);
            int g = (int)(Color.green(c1) + (Color.green(c0) - Color.green(c1)) * p);
            int b = (int)(Color.blue(c1) + (Color.blue(c0) - Color.blue(c1)) * p);

            return Color.argb(a, r, g, b);
        }

        private static final float PI = 3.1415925f;

        private int viewWidth;

        /**
         * Coordinates are made relative to the centre. Whether the press started in the disc
         * decides, for the whole gesture, whether a shade or a hue is reported.
         */
        @Override public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;
            // Maps x across the disc to 0..1: with radius 114, x = -114 gives 0, x = 0 gives 0.5
            // and x = 114 gives 1. Values outside are clamped later by interpColor2.
            xPercent = (int)x + CENTER_RADIUS;
            xPercent *=1;
            xPercent/=(CENTER_RADIUS*2.0);

            inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;
            switch (event.getAction()) {
                // No break: a press falls through to the move handling, so a single tap on the
                // ring picks a hue at once.
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                    }
                case MotionEvent.ACTION_MOVE:
                    if (mTrackingCenter) {
                        float ang = (float)Math.atan2(y,x);
                        ang /= (PI*2);
                        if (ang < 0.0f) {
                            ang += 1.0f;
                        }
                        int sign = (x < 0) ? -1 : x == 0 ? 0 : 1;
                        if (mHighlightCenter != inCenter) {
                            mHighlightCenter = inCenter;
                            invalidate();
                        }
                        // Zero means no hue has been picked yet, so shading starts from the
                        // initial colour; ring colours always have alpha ff and are never zero.
                        if(centerGradientChosenColor1 == 0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        // Left edge of the disc gives white and right edge gives the full hue,
                        // matching the disc's drawn gradient.
                        centerGradientChosenColor2 = interpColor2(0xFFFFFFFF, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(0xFFFFFFFF, centerGradientChosenColor1, xPercent));
                        mListener.colorChanged(centerGradientChosenColor2);
                        invalidate();
                    } else {
                        // atan2 gives -0.5..0.5 turns and negatives are shifted to 0..1. A touch
                        // straight below the centre (y > 0 on screen) gives 0.25, the magenta–blue
                        // midpoint. Any touch outside the disc, not only on the ring, is handled
                        // here.
                        float ang = (float)Math.atan2(y,x);
                        ang /= (PI*2);
                        if (ang < 0.0f) {
                            ang += 1.0f;
                        }
                        // The disc is redrawn from white to the new hue, and that hue becomes the
                        // base for later shading.
                        Shader centerShader = new LinearGradient(-viewWidth*0.114f, 0, viewWidth*0.114f, 0, 0xFFFFFFFF , interpColor(mColors, ang), Shader.TileMode.CLAMP);
                        mCenterPaint.setShader(centerShader);
                        centerGradientChosenColor1 = interpColor(mColors, ang);
                        mListener.colorChanged(centerGradientChosenColor1);
                        invalidate();
                    }
                    break;
                // Lifting reports the final value again: the shade if the gesture began in the
                // disc, otherwise the last hue.
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        if(centerGradientChosenColor1 == 0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2(0xFFFFFFFF, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(0xFFFFFFFF, centerGradientChosenColor1, xPercent));
                        mListener.colorChanged(centerGradientChosenColor2);
                    }
                    else{
                        mListener.colorChanged(centerGradientChosenColor1);
                    }
                    mTrackingCenter = false;    // so we draw w/o halo
                    invalidate();
                    break;
            }
            return true;
        }
    }
}
