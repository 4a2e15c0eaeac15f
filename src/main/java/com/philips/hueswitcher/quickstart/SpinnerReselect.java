/*
 * A Spinner that reports a selection even when the user picks the item already selected. Each
 * setSelection call first resets the superclass's stored previous position to -1 by reflection, so
 * the new position differs from it. While performClick runs, getSelectedItemPosition reports 0.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class SpinnerReselect extends Spinner {
    /**
     * False only during performClick; then getSelectedItemPosition returns 0 instead of the real
     * position.
     */
    private boolean mToggleFlag = true;

    public SpinnerReselect(Context context) {
        super(context);
    }

    public SpinnerReselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerReselect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        ignoreOldSelectionByReflection();
        super.setSelection(position, animate);
    }

    @Override
    public void setSelection(int position) {
        ignoreOldSelectionByReflection();
        super.setSelection(position);
    }

    @Override
    public int getSelectedItemPosition() {
        if ( !mToggleFlag ) {
            return 0;
        }
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean performClick() {
        // The flag is restored after the super call, so the 0 is seen only by code running inside
        // it.
        mToggleFlag = false;
        boolean performClick = super.performClick();
        mToggleFlag = true;
        return performClick;
    }

    // resets the old selected position so that reselecting the same item fires again
    private void ignoreOldSelectionByReflection() {
        try {
            // getClass() is the runtime class, so three steps up from this class reaches the
            // declaring class here; a further subclass would shift that count. If the field is
            // missing or inaccessible, the exception is logged and selection proceeds without the
            // reset.
            Field selectedPosition = getClass().getSuperclass().getSuperclass().getSuperclass()
                    .getDeclaredField("mOldSelectedPosition");
            selectedPosition.setAccessible(true);
            selectedPosition.setInt(this, -1);
        } catch (Exception e) {
            Log.d("Exception Private", "ex", e);
        }
    }

}
