/*
 * Draws the view as horizontal bands stacked from top to bottom, one band for each colour in the
 * list given to setColors. Each band gets an equal share of the view's height.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar split into equal stripes, one per colour, top to bottom.
 */
public class VerticalColorBar extends View {

    private final Paint paint = new Paint();
    private List<Integer> colors = new ArrayList<Integer>();

    public VerticalColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.isEmpty()) {
            return;
        }
        // Float division lets the bands fill the whole height with no rounding gap; e.g. a height
        // of 100 with 3 colours gives bands about 33.3 pixels tall, and the last one ends at
        // exactly 100.
        float stripe = getHeight() / (float) colors.size();
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(0, i * stripe, getWidth(), (i + 1) * stripe, paint);
        }
    }
}
