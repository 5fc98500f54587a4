/*
 * A RelativeLayout that carries an extra checked drawable state, so state-list drawables in it can
 * react to it. The starting value comes from the XML attribute and defaults to false.
 * setStateChecked stores the flag and calls refreshDrawableState, which makes the framework call
 * onCreateDrawableState again.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sydato.android.appcore.R;

public class RelativeLayoutWithCheckedState extends RelativeLayout {
    private static final int STATE_CHECKED [] = { R.attr.state_checked } ;

    private boolean mIsChecked = false;

    public RelativeLayoutWithCheckedState(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void setStateChecked(boolean isChecked) {
        mIsChecked = isChecked;
        refreshDrawableState();
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.RelativeLayoutWithCheckedState,
                0,
                0);

        mIsChecked = typedArray.getBoolean(R.styleable.RelativeLayoutWithCheckedState_state_checked, false);
        typedArray.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so that mergeDrawableStates has room to append the single
        // checked state; without it the merge would not fit in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mIsChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        return drawableState;
    }
}
