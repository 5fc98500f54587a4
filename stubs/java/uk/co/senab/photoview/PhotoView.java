/*
 * Stand-in for PhotoView (uk.co.senab.photoview), which no registry here serves: a plain
 * ImageView that shows the photo it is given, without pinch-zoom.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
