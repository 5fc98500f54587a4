package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <p/>
 * ImageViewFastBitmap is a subclass of ImageView that shows Bitmap objects without
 * requesting a layout pass.
 * <p/>
 * WARNING!
 * ImageViewFastBitmap AVOIDS REQUESTING LAYOUT TO THE PARENT AND ANCESTORS WHEN A NEW Bitmap IS SET!
 */
public class ImageViewFastBitmap extends ImageView {

    /**
     * True only while setImageBitmap runs, so layout requests from other callers still go through.
     */
    private boolean suppressLayout = false;

    public ImageViewFastBitmap(Context context) {
        super(context);
    }

    public ImageViewFastBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewFastBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets a Bitmap as the content of this ImageView.
     *
     * @param bm The bitmap to set
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Any layout request made during the bitmap swap is dropped, so a bitmap of a different
        // size will not resize this view.
        suppressLayout = true;
        super.setImageBitmap(bm);
        suppressLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!suppressLayout) super.requestLayout();
    }
}
