package com.philips.hueswitcher.quickstart;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ProgramHueTapFragment extends Fragment {

    /**
     * Each picker copies this value into width2 when it is constructed. It must therefore be set
     * before a picker is created, and later changes do not resize existing pickers.
     */
    static int width;

    @Override
    public void onResume() {
        super.onResume();
        // A missing or disconnected bridge sends the user to the reconnect screen. The ad is shown
        // only when the bridge is connected.
        if (BridgeConnectionActivity.bridge==null) {
            Intent startMenuIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            startMenuIntent.putExtra("reconnecting","reconnecting");
            startActivity(startMenuIntent);
        }
        else if(!BridgeConnectionActivity.bridge.isConnected()) {
            Intent startMenuIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            startMenuIntent.putExtra("reconnecting","reconnecting");
            startActivity(startMenuIntent);
        }

        else {
            InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
            interstitialAdControl.showAd(1);
        }
    }


    private static class ColorPickerView extends View {

        private static final float PI = 3.1415925f;
        private int centerGradientChosenColor1;
        private int centerGradientChosenColor2;
        private boolean inCenter;
        private boolean mHighlightCenter;
        private boolean mTrackingCenter;
        private double xPercent;
        private float width2 = width;
        private final int CENTER_X;
        private final int CENTER_Y;
        private final int CENTER_RADIUS;
        private OnColorChangedListener mListener;
        private final int[] mColors;
        private Paint mPaint;
        private int mColorsCenter;
        private Paint mCenterPaint;
        private Paint mCenterStrokePaint;


        ColorPickerView(Context c, OnColorChangedListener l, int color) {
            super(c);

            // sets how wide and tall the entire view is
            CENTER_X = (int)(width2*.2f);
            CENTER_Y = (int)(width2*.2f);
            CENTER_RADIUS = (int)(width2*.114f);

            mListener = l;

            mColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};

            SweepGradient mShader = new SweepGradient(0, 0, mColors, null);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(mShader);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width2 * .1128f);

            mColorsCenter = color;

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(new LinearGradient(-width2 * .114f, 0, width2 * .114f, 0, Color.WHITE, color, Shader.TileMode.CLAMP));
            mCenterPaint.setStrokeWidth(width2 * .02f);

            mCenterStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterStrokePaint.setColor(color);
            mCenterStrokePaint.setStyle(Paint.Style.STROKE);
            mCenterStrokePaint.setStrokeWidth(width2 * .02f);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // The ring path sits just inside the view edge. The stroke is centred on this path, so
            // half of it lies outside the radius.
            float rOval = CENTER_X - mPaint.getStrokeWidth()*0.1f;
            canvas.translate(CENTER_X, CENTER_X);

            // draw the colour wheel and the centre circle
            canvas.drawOval(new RectF(-rOval, -rOval, rOval, rOval), mPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            if (mTrackingCenter) {
                int c = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) {
                    mCenterPaint.setAlpha(0xFF);
                } else {
                    mCenterPaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0, CENTER_RADIUS + mCenterStrokePaint.getStrokeWidth(), mCenterStrokePaint);

                mCenterPaint.setStyle(Paint.Style.FILL);
                // setColor restores the colour and alpha saved above, so the alpha change does not
                // carry into the next frame.
                mCenterPaint.setColor(c);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measure specs are ignored; the size is fixed by width.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }

        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }

        // picks the colour at position unit [0....1] along the colour list
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // With 7 colours, unit 0.25 gives p = 1.5, which is halfway between magenta and blue.
            // The guards above keep i + 1 within the array.
            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        // blends from colour a (x = 0) to colour b (x = 1)
        private int interpColor2(int a, int b, double x) {
            // x is clamped to 0..1 and the result is linear: x = 0 returns a, x = 1 returns b.
            // Channels are truncated toward zero.
            if (x < 0)
                x = 0;
            float p = (float) (1 - (x > 1 ? 1 : x));

            return Color.argb((int) (Color.alpha(b) + (Color.alpha(a) - Color.alpha(b)) * p),
                    (int) (Color.red(b) + (Color.red(a) - Color.red(b)) * p),
                    (int) (Color.green(b) + (Color.green(a) - Color.green(b)) * p),
                    (int) (Color.blue(b) + (Color.blue(a) - Color.blue(b)) * p));
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;

            // normalise the x offset within the centre circle to 0.0 .. 1.0
            xPercent = (1.0*((int) x + CENTER_RADIUS)) / (1.0*(CENTER_RADIUS*2.0));

            float y = event.getY() - CENTER_Y;
            inCenter = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

            // DOWN and MOVE break to the hue and centre handling below. UP reports a final colour
            // and returns.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        // A stored value of 0 means no hue has been picked yet, so the colour
                        // passed to the constructor is used. A picked colour whose int value is 0
                        // is treated the same way.
                        if (centerGradientChosenColor1 == 0) {
                            centerGradientChosenColor1 = mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        mListener.colorChanged(centerGradientChosenColor2);
                    } else {
                        mListener.colorChanged(centerGradientChosenColor1);
                    }
                    mTrackingCenter = false;
                    invalidate();
                    return true;
                default:
                    return true;
            }

            float angle = (float)java.lang.Math.atan2(y, x);
            // need to turn angle [-PI ... PI] into unit [0....1]
            float unit = angle/(2*PI);
            if (unit < 0) {
                unit += 1;
            }

            // code to get positive and negative values
            int xPositive;
            if (x < 0)
                xPositive = -1;
            else if (x == 0)
                xPositive = 0;
            else
                xPositive = 1;

            // A gesture that began inside the centre circle keeps adjusting the white blend, even
            // if it moves out over the ring.
            if (mTrackingCenter) {
                if (mHighlightCenter != inCenter) {
                    mHighlightCenter = inCenter;
                    invalidate();
                }
                if (centerGradientChosenColor1 == 0) {
                    centerGradientChosenColor1 = mColorsCenter;
                }
                centerGradientChosenColor2 = interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent);
                mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                mListener.colorChanged(centerGradientChosenColor2);
                invalidate();
            } else {
                mCenterPaint.setShader(new LinearGradient(-width2 * .114f, 0, width2 * .114f, 0, Color.WHITE, interpColor(mColors, unit), Shader.TileMode.CLAMP));
                centerGradientChosenColor1 = interpColor(mColors, unit);
                mListener.colorChanged(centerGradientChosenColor1);
                invalidate();
            }
            return true;
        }
    }


    public interface OnColorChangedListener {
        void colorChanged(int color);
    }


    public interface OnCTChangedListener {
        void CTChanged(float val);
    }

    private static class CTPickerView extends View {

        private static final float PI = 3.1415925f;
        private float xForCTChosenCircle = 0;
        private double xPercent;
        private Paint mCenterPaint;
        private Paint mPaint;
        private OnCTChangedListener mCTListener;
        private OnCTChangedListener ctChangeListenerForThumb;
        private float width2 = width;
        private CountDownTimer timerForCTChosenBubble;
        private float centerGradientChosenCT2;


        // paints for the thumb showing the chosen colour temperature
        private Paint cTChosenPaint;
        private Paint cTChosenPaintStroke;


        CTPickerView(Context c, OnCTChangedListener l) {
            super(c);

            cTChosenPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
            cTChosenPaint.setStyle(Paint.Style.FILL);
            cTChosenPaint.setARGB(0,0,0,0);

            cTChosenPaintStroke= new Paint(Paint.ANTI_ALIAS_FLAG);
            cTChosenPaintStroke.setStyle(Paint.Style.FILL);
            cTChosenPaintStroke.setARGB(0,0,0,0);



            ctChangeListenerForThumb = new OnCTChangedListener() {

                @Override
                public void CTChanged(final float val) {
                    // The thumb tint ignores val and uses xPercent. At xPercent 0 the green and
                    // blue channels are 255 and 255, giving white. At xPercent 1 they are 183 and
                    // 76, giving a warm tone.
                    int xPercent2 = (int)((1-xPercent)*72) + 183;
                    int xPercent3 = (int)((1-xPercent)*179) + 76;
                    cTChosenPaint.setARGB(255,255, xPercent2 ,xPercent3);
                    cTChosenPaintStroke.setARGB(255,000,000,80);
                    // Any pending hide timer is cancelled so the thumb stays visible for 650 ms
                    // after the last update. Before the first timer exists, the cancel call ends
                    // up in the catch and is only logged.
                    try {
                        timerForCTChosenBubble.cancel();
                        timerForCTChosenBubble=null;
                    } catch (Exception e) {
                        Log.w("Exception",e);
                    }
                    timerForCTChosenBubble = new CountDownTimer(650,650) {

                        public void onTick(long millisUntilFinished) {

                            //do nothing
                        }

                        public void onFinish() {
                            // remove the selected colour circle
                            cTChosenPaint.setARGB(0,0,0,0);
                            cTChosenPaintStroke.setARGB(0,0,0,0);

                            invalidate();

                        }
                    }.start();
                }
            };

            mCTListener = l;

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(new LinearGradient(-width2 * .2f, 0, width2 *  .2f, 0, Color.WHITE, -18612, Shader.TileMode.CLAMP));
            mCenterPaint.setStrokeWidth(width2 * .02f);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width2 * .1f);

        }

        // sets how wide and tall the entire view is
        private final int CENTER_X = (int)(width2*.2f);
        private final int CENTER_Y = (int)(width2*.2f);
        private final int CENTER_RADIUS = (int)(width2*.2f);

        private final float pickerOvalHorizontalRadius = .18f;
        private final float pickerOvalVerticalRadius = .9f;
        private final float pickerOvalHorizontalRadiusStroke = .18f +.09f;
        private final float pickerOvalVerticalRadiusStroke = .9f +.1f;



        @Override
        protected void onDraw(Canvas canvas) {


            float rOval = CENTER_X - mPaint.getStrokeWidth()*0.1f;
            canvas.translate(CENTER_X, CENTER_X);
            // draw ct colour circle

            canvas.drawOval(new RectF(-rOval * 1.29f, -rOval * 1.29f, rOval * 1.29f, rOval * 1.29f), mCenterPaint);



            // The outline oval is drawn first and is larger than the fill oval: 0.27 against 0.18
            // of rOval horizontally, 1.0 against 0.9 vertically. This leaves a visible border
            // around the fill. The canvas is already translated, so the thumb centre lands at the
            // touch x minus rOval, offset from CENTER_X.
            canvas.drawOval(xForCTChosenCircle -(rOval) - (rOval*pickerOvalHorizontalRadiusStroke),0 - (rOval * pickerOvalVerticalRadiusStroke),xForCTChosenCircle -(rOval) + (rOval*pickerOvalHorizontalRadiusStroke), 0+(rOval*pickerOvalVerticalRadiusStroke), cTChosenPaintStroke);


            canvas.drawOval(xForCTChosenCircle -(rOval)- (rOval*pickerOvalHorizontalRadius),0 - (rOval * pickerOvalVerticalRadius),xForCTChosenCircle -(rOval) + (rOval*pickerOvalHorizontalRadius), 0+(rOval*pickerOvalVerticalRadius), cTChosenPaint);


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;

            int sx = (int) x + CENTER_RADIUS;

            // normalise the x offset across the view to 0.0 .. 1.0
            xPercent = (1.0*sx) / (1.0*(CENTER_RADIUS*2.0));

            switch (event.getAction()) {
                // DOWN and MOVE only move the thumb, then break to the shared reporting code
                // below. UP reports and returns on its own.
                case MotionEvent.ACTION_DOWN:
                    xForCTChosenCircle = event.getX();

                    break;
                case MotionEvent.ACTION_MOVE:
                    xForCTChosenCircle = event.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    // The thumb is shown only for 0 < xPercent < 0.95. The temperature value is
                    // still reported for every position.
                    if (xPercent>0.0 && xPercent<0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }

                    centerGradientChosenCT2= interpColor2(xPercent);
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    return true;
                default:
                    return true;

            }

            float angle = (float)java.lang.Math.atan2(y, x);
            // need to turn angle [-PI ... PI] into unit [-0.5 ... 0.5]
            float unit = angle/(2*PI);

            // code to get positive and negative values
            int xPositive;
            if (unit < 0)
                xPositive = -1;
            else if (unit == 0)
                xPositive = 0;
            else
                xPositive = 1;


            int xPositive2;
            if (x < 0)
                xPositive2 = -1;
            else if (x == 0)
                xPositive2 = 0;
            else
                xPositive2 = 1;

            if (xPercent>0.0 && xPercent<0.95) {
                ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
            }

            centerGradientChosenCT2= interpColor2(xPercent);
            mCTListener.CTChanged(centerGradientChosenCT2);
            invalidate();
            return true;


        }

        // maps the position to a colour temperature value, clamped at both ends
        private float interpColor2(double x){

            // The result is 500 - (1 - x) * 367, so x = 0 gives 133 and x = 1 gives 500, with x =
            // 0.5 giving 316.5. Values at or above 450 snap to 500 and values at or below 170 snap
            // to 153, so reported values stay within 153..500.
            float valInterpolatedValue = 500 -
                    (float) (1 - x) * 367;
            if (valInterpolatedValue >= 450)
                valInterpolatedValue = 500;
            if (valInterpolatedValue <= 170)
                valInterpolatedValue = 153;

            return (valInterpolatedValue);
        }


    }

}
