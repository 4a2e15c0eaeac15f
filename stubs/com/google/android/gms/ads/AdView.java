// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView, pre-20 API).
// The ad service is not rebuilt: this is a plain view that shows an "Ad" box and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Banner ad stand-in: a grey box with the word "Ad", inflated from the layout like any view.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        showAdBox();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAdBox();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showAdBox();
    }

    private void showAdBox() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    /** The box stays as it is: there is no ad service to load from. */
    public void loadAd(AdRequest adRequest) {
        Log.d("AdView", "loadAd: stand-in shows the plain Ad box");
    }
}
