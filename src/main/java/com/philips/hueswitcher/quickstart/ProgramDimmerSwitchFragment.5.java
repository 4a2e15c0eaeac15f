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

public class ProgramDimmerSwitchFragment extends Fragment {

    /**
     * Each picker reads this once when it is constructed, so it must be set before creating one,
     * and changing it later does not resize existing views. Example: width 1000 gives CENTER_X
     * 200, a 400 x 400 view and a colour picker CENTER_RADIUS of 114.
     */
    static int width;

    @Override
    public void onResume() {
        super.onResume();
        //Goes back to reconnecting when there is no connected bridge
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            // Returning here keeps the ad from showing while the reconnect screen is started.
            return;
        }
        new InterstitialAdControl(getActivity()).showAd(1);
    }


    // A listener interface with a callback method colorChanged() that is being called each time a new color is selected.
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    // A listener interface with a callback method CTChanged() that is being called each time a new colour temperature is selected.
    public interface OnCTChangedListener {
        void CTChanged(float CT);
    }


    private static class ColorPickerView extends View {

        private Paint mPaint;
        private Paint mCenterPaint;
        private Paint mCenterStrokePaint;
        private final int[] mColors;
        private OnColorChangedListener mListener;
        private final static float PI = 3.1415925F;
        private float width2 = width;
        private final int CENTER_X = (int) (width2 * 0.2f);
        private final int CENTER_Y = (int) (width2 * 0.2f);
        private final int CENTER_RADIUS = (int) (width2 * 0.114f);   //inner radius
        private int centerGradientChosenColor1; //Newly chosen color by moving on the colour wheel
        private int centerGradientChosenColor2; //Newly chosen color by moving on the brightness slider
        private boolean inCenter; //Whether or not the finger was pressed on the center of the colour wheel
        private boolean mTrackingCenter; //Whether or not the finger was moved on the centre of the colour wheel or moved outside of it
        private boolean mHighlightCenter;
        private double xPercent; //This variable keeps the value with latest x position of the finger on the brightness gradient slider.
        private int mColorsCenter;


        //This constructor generates the colour picker and is only called for instantiation from the java code.
        ColorPickerView(Context ctx, OnColorChangedListener l, int startColor) {
            super(ctx);
            mListener = l;
            //Rainbow colors for the colour picker wheel
            mColors = new int[] {
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000
            };
            //initialize the sweepgradient source-for the carousel colors
            SweepGradient s = new SweepGradient(0, 0, mColors, null);

            //creates paint object for the carousel colour wheel-sets its attributes
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);    //the stroke is emphasized
            mPaint.setStrokeWidth(width2 * 0.1128f);   //thickness of the color wheel ring

            mColorsCenter = startColor;

            //creates the paint object for the inner circle and sets its attributes
            LinearGradient ls = new LinearGradient(-width2 * 0.114f, 0, width2 * 0.114f, 0, Color.WHITE, startColor, Shader.TileMode.CLAMP);
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mCenterPaint.setShader(ls);
            mCenterPaint.setStrokeWidth(width2 * 0.02f);
            mCenterStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);;
            mCenterStrokePaint.setColor(startColor);
            mCenterStrokePaint.setStyle(Paint.Style.STROKE);
            mCenterStrokePaint.setStrokeWidth(width2 * 0.02f);
        }


        @Override
        protected void onDraw(Canvas canvas) {

            float strifa=(float)0.1; //This is for overlapping effect for the color wheel.

            float r = CENTER_X - mPaint.getStrokeWidth()*strifa;

            // The shaders are built around (0,0), so the origin is moved to the view centre first.
            // CENTER_X serves both axes because it equals CENTER_Y.
            canvas.translate(CENTER_X, CENTER_X);
            canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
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
                // A colour int carries alpha, so restoring it also undoes the alpha change above.
                mCenterPaint.setColor(c);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
        }


        private int ave(int s, int d, float p) {
            return s + Math.round(p * (d - s));
        }


        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }
            // With seven stops, p spans 0 to 6. Example: unit 0.25 gives p 1.5 and i 1, halfway
            // from magenta to blue, which is (128, 0, 255). The clamps above keep i+1 inside the
            // array.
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


        //Brightness slider: blends from color1 at the far left (unit 0) to color2 at the far right (unit 1).
        private int interpColor2(int color1, int color2, double unit) {
            if (unit < 0) {
                unit = 0;
            }
            if (unit > 1) {
                unit = 1;
            }
            // p weighs color1, so unit 0 gives color1 and unit 1 gives color2. The casts truncate:
            // halfway from white to red gives green 127.
            float p = (float) (1 - unit);
            int a = (int) (Color.alpha(color2) + p * (Color.alpha(color1) - Color.alpha(color2)));
            int r = (int) (Color.red(color2) + p * (Color.red(color1) - Color.red(color2)));
            int g = (int) (Color.green(color2) + p * (Color.green(color1) - Color.green(color2)));
            int b = (int) (Color.blue(color2) + p * (Color.blue(color1) - Color.blue(color2)));
            return Color.argb(a, r, g, b);
        }


        //The set of instructions to be run when touches to the colour picker happen.
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            // This is 0 at the left edge of the centre circle and 1 at its right edge. With
            // CENTER_RADIUS 114, x = -114 gives 0 and x = 0 gives 0.5. Touches beyond the circle
            // fall outside [0, 1] and are clamped by interpColor2.
            xPercent=(CENTER_RADIUS+(int)x)*1.0 /(CENTER_RADIUS*1.0*2);
            float y = event.getY() - CENTER_Y;
            inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Set only on a press, so a drag that starts in the centre keeps adjusting
                    // brightness after leaving the circle. A drag that starts on the ring never
                    // switches to brightness.
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                    }
                    // a press is handled like a move as well
                case MotionEvent.ACTION_MOVE:
                    if (mTrackingCenter) {
                        if (mHighlightCenter != inCenter) {
                            mHighlightCenter = inCenter;

                            invalidate();
                        }
                        // Wheel colours always carry alpha 0xFF, so 0 here only means no wheel
                        // colour has been picked yet, and the start colour is used until then.
                        if(centerGradientChosenColor1==0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2( Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor2);
                        invalidate();
                    } else {
                        // atan2 and the SweepGradient both measure clockwise from the positive x
                        // axis in screen coordinates, so the unit found here points at the colour
                        // drawn under the finger.
                        float angle = (float)Math.atan2(y, x);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle/(2*PI);
                        if (unit < 0) {
                            unit += 1;
                        }
                        //applies the top mark for the slider after moving to the new position
                        mCenterPaint.setShader(new LinearGradient(-width2 * 0.114f, 0, width2 * 0.114f, 0, Color.WHITE, interpColor(mColors, unit), Shader.TileMode.CLAMP));
                        centerGradientChosenColor1=interpColor(mColors, unit);
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor1);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        if(centerGradientChosenColor1==0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2( Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor2);
                    }
                    else{
                        // When the gesture was on the ring, the last wheel colour is sent again as
                        // the final choice.
                        mListener.colorChanged(centerGradientChosenColor1);
                    }
                    mTrackingCenter = false;    // so we draw w/o halo


                    invalidate();
                    break;
            }
            return true;
        }
    }


    private static class CTPickerView extends View {

        private Paint mPaint;
        private Paint mCenterPaint;
        private Paint cTChosenPaint;
        private Paint cTChosenPaintStroke;
        private float xForCTChosenCircle = 0;
        private final float pickerOvalHorizontalRadius=0.18f;
        private final float pickerOvalVerticalRadius=0.9f;

        private final float pickerOvalHorizontalRadiusStroke=0.27f;
        private final float pickerOvalVerticalRadiusStroke=1f;

        private OnCTChangedListener ctChangeListenerForThumb;
        private OnCTChangedListener mCTListener;

        private final static float PI = 3.1415925F;
        private float width2 = width;
        private final int CENTER_X = (int) (width2 * 0.2f);
        private final int CENTER_Y = (int) (width2 * 0.2f);
        private final int CENTER_RADIUS = (int) (width2 * 0.2f);   //inner radius
        private float centerGradientChosenCT2;
        private double xPercent; //This variable keeps the value with latest x position of the finger on the slider.


        //counter countdown timer for cttemp chosen bubble shows and vanishes
        //on thumb tab to cttemp slider
        private CountDownTimer timerForCTChosenBubble;


        //This constructor generates the cttemp picker and is only called for instantiation from the java code.
        CTPickerView(Context ctx, OnCTChangedListener l) {
            super(ctx);
            ctChangeListenerForThumb = new OnCTChangedListener() {
                @Override
                public void CTChanged(float CT) {
                    // Ignores the CT argument and tints the bubble from xPercent instead. At 0 it
                    // is (255,255,255) white, and at 1 it is (255,183,76), the same 0xFFB74C that
                    // the slider gradient ends on.
                    int greenValue=183+(int)(72*(1-xPercent));
                    int blueValue=76+(int)(179*(1-xPercent));
                    cTChosenPaint.setARGB(255,255,greenValue,blueValue);
                    cTChosenPaintStroke.setARGB(255,0,0,80);
                    try{
                        timerForCTChosenBubble.cancel();
                        timerForCTChosenBubble=null;
                    }
                    catch (Exception e){
                        Log.w("Exception", e);
                    }
                    // Each call replaces the previous timer, so the bubble vanishes 650 ms after
                    // the last touch that showed it.
                    timerForCTChosenBubble = new CountDownTimer(650, 650) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            cTChosenPaint.setARGB(0,0,0,0);
                            cTChosenPaintStroke.setARGB(0,0,0,0);
                            invalidate();
                        }
                    }.start();
                }
            };

            mCTListener = l;
            LinearGradient ls= new LinearGradient(-width2 * 0.2f, 0, width2 * 0.2f, 0, Color.WHITE, 0xFFFFB74C, Shader.TileMode.CLAMP);
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mCenterPaint.setShader(ls);
            mCenterPaint.setStrokeWidth(width2 * 0.02f);

            //paint whose stroke width sets the overlap used in onDraw
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mPaint.setStyle(Paint.Style.STROKE);    //the stroke is emphasized
            mPaint.setStrokeWidth(width2 * 0.1f);

            //paints for the chosen-temperature bubble, invisible until the slider is touched
            cTChosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            cTChosenPaint.setStyle(Paint.Style.FILL);
            cTChosenPaint.setARGB(0,0,0,0);
            cTChosenPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            cTChosenPaintStroke.setStyle(Paint.Style.FILL);
            cTChosenPaintStroke.setARGB(0,0,0,0);
        }


        @Override
        protected void onDraw(Canvas canvas) {

            //Changes the overlapping size of the outer circle with the colour picker ring
            float strifa=(float)0.1;

            float r = CENTER_X - mPaint.getStrokeWidth()*strifa;
            canvas.translate(CENTER_X, CENTER_X);
            canvas.drawOval(new RectF(-1.29f*r, -1.29f*r, 1.29f*r, 1.29f*r), mCenterPaint);

            // Drawn before the smaller fill oval, so its larger 0.27 by 1.0 radii show as a border
            // around the 0.18 by 0.9 bubble. Subtracting r after the canvas shift by CENTER_X puts
            // the bubble near the finger: with width 1000, r is 190 and the bubble sits 10 px
            // right of the touch.
            canvas.drawOval(xForCTChosenCircle - r-pickerOvalHorizontalRadiusStroke*r, 0 -pickerOvalVerticalRadiusStroke*r,
                    xForCTChosenCircle - r+pickerOvalHorizontalRadiusStroke*r, 0 +pickerOvalVerticalRadiusStroke*r, cTChosenPaintStroke);


            canvas.drawOval(xForCTChosenCircle - r-pickerOvalHorizontalRadius*r, 0 -pickerOvalVerticalRadius*r,
                    xForCTChosenCircle - r+pickerOvalHorizontalRadius*r, 0 +pickerOvalVerticalRadius*r, cTChosenPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
        }


        //Maps the slider position to a colour temperature value between 153 and 500.
        private float interpColor2(double unit) {
            // Runs linearly from 133 at unit 0 to 500 at unit 1, then snaps: 450 or more becomes
            // 500, and 170 or less becomes 153, so out-of-range units also land on an end.
            // Example: unit 0.5 gives 500 - 183.5 = 316.5.
            float ET = 500-(float)(1-unit)*367;
            if(ET>=450){
                ET = 500;
            }
            if(ET<=170){
                ET = 153;
            }
            return ET;
        }


        //The set of instructions to be run when touches to the ct slider happen
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX() - CENTER_X;
            // Here CENTER_RADIUS equals CENTER_X, so xPercent runs from 0 at the view's left edge
            // to 1 at its right edge.
            xPercent=(CENTER_RADIUS+(int)x)*1.0 /(CENTER_RADIUS*1.0*2);

            float y = event.getY() - CENTER_Y;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xForCTChosenCircle=(float)event.getX();
                // ACTION_DOWN falls through, so a press is handled like a move.
                case MotionEvent.ACTION_MOVE:
                    xForCTChosenCircle=(float)event.getX(); //circle that follows the finger on touch event
                    float angle = (float)Math.atan2(y, x);
                    float unit = angle/(2*PI);

                    // The bubble is shown only for positions strictly between 0 and 0.95, while
                    // the temperature is reported at every position.
                    if (xPercent > 0 && xPercent < 0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }
                    centerGradientChosenCT2 = interpColor2((double) xPercent);
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (xPercent > 0 && xPercent < 0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }
                    centerGradientChosenCT2 = interpColor2((double) xPercent);
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    break;
            }
            return true;
        }


    }
}
