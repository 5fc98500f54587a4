package com.sydato.android.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.appcore.R;

/**
 * A ProgressDotsView that will cycle through three dots.
 * All the dots are drawn up front, and only their alphas are changed.
 *
 */
public class ProgressDots extends View {

    /**
     * The period must stay exactly three SECTION_LENGTHs, one section per dot. A longer period
     * would let section 2's progress pass 1, and its alpha would go negative.
     */
    private final int PERIOD_LENGTH = 1200;
    private final int SECTION_LENGTH = 400;
    private final int SECTION_END_1 = SECTION_LENGTH;
    private final int SECTION_END_2 = SECTION_LENGTH * 2;

    /**
     * Index 0 is the leftmost dot. All three slots are filled by setDots before the first draw.
     */
    private final Drawable[] DOTS = new Drawable[3];
    private Drawable dotsBackground;
    /**
     * The animation phase is measured from when this view object was created, not from when it was
     * first shown.
     */
    private final long START_TIME = System.currentTimeMillis();

    public ProgressDots(Context context, int dotResource1, int dotResource2, int dotResource3, int dotsBackground) {
        super(context);
        init(dotResource1, dotResource2, dotResource3, dotsBackground);
    }

    public ProgressDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public ProgressDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    /**
     * Given the progress between 0 and 1, at what alpha should the dot be?
     * The alpha function is a parabola that is fully opaque at 0 and fades out towards 1.
     * @param progress between 0 and 1.
     * @return the integer alpha, between 0 and 255.
     */
    private int progressToAlpha(float progress)
    {
        // alpha is -(x^2) + 1 where x is the progress.
        return (int) (255*(-progress*progress + 1));
    }

    /**
     * What is the dot animation's progress across a given section?
     * @param sectionPosition how long we've run since the start of the section
     * @return a float between 0 and 1.
     */
    private float sectionPositionToProgress(long sectionPosition) {
        // For example, 200 ms into a 400 ms section gives 0.5.
        return sectionPosition / ((float) SECTION_LENGTH);
    }

    /**
     * How long have we run since the start of our section?
     * @param periodPosition how long have we run in the entire animation period
     * @param section which of the three sections our dot belongs to
     * @return the section position
     */
    private long periodPositionToSectionPosition(long periodPosition, int section) {
        // Shifts the period position back by the section's start, giving 0 to 399 for a position
        // inside that section. Any unknown section is treated as the last one.
        switch (section) {
            case 0:
                return periodPosition;
            case 1:
                return periodPosition - SECTION_END_1;
            case 2:
            default:
                return periodPosition - SECTION_END_2;
        }
    }

    /**
     * In which of the three sections is our dot?
     * @param periodPosition how long have we run in the inifinite animation period
     * @return an int between 0 and 2 corresponding to what section we're in
     */
    private int periodPositionToSection(long periodPosition) {
        // For example, 900 ms gives section 2, a section position of 100, a progress of 0.25 and
        // an alpha of 239.
        return periodPosition < SECTION_END_1 ? 0 : periodPosition < SECTION_END_2 ? 1 : 2;
    }

    /**
     * How long have we run in our repeating animation period of when the user first started viewing
     * the dots.
     * @return The period position
     */
    private long getPeriodPosition() {
        // Uses the wall clock, so the result runs from 0 to 1199 while the clock only moves
        // forward.
        return (System.currentTimeMillis() - START_TIME) % PERIOD_LENGTH;
    }

    /**
     * All three dots are required, and a null one throws. Each dot is anchored at 0,0 at its
     * intrinsic size, so its artwork must already place it within the background.
     */
    public ProgressDots setDots(Drawable dot1, Drawable dot2, Drawable dot3) {
        if (dot1 == null || dot2 == null || dot3 == null) {
            throw new IllegalStateException("dot1, dot2, and dot3" +
                    " must exist and be valid drawables");
        }
        DOTS[0] = dot1;
        DOTS[1] = dot2;
        DOTS[2] = dot3;

        setBounds(dot1);
        setBounds(dot2);
        setBounds(dot3);
        return this;
    }

    public ProgressDots setDotsBackground(Drawable dotsBackground) {
        if (dotsBackground == null) {
            throw new IllegalStateException("dotsBackground must be a valid drawable");
        }
        this.dotsBackground = dotsBackground;
        setBounds(this.dotsBackground);
        return this;
    }

    /**
     * What should the alphas of the 3 dots be right now?
     * @return an array of the 3 integer alphas of the 3 dots. From left to right.
     */
    private int[] getDotAlphas() {
        // Only the dot owning the current section is visible. The other two are given alpha 0, so
        // exactly one dot fades at a time.
        long periodPosition = getPeriodPosition();
        int currentSection = periodPositionToSection(periodPosition);
        long sectionPosition = periodPositionToSectionPosition(periodPosition, currentSection);
        float progress = sectionPositionToProgress(sectionPosition);
        int currentSectionAlpha = progressToAlpha(progress);

        return new int[] {
                currentSection == 0 ? currentSectionAlpha : 0,
                currentSection == 1 ? currentSectionAlpha : 0,
                currentSection == 2 ? currentSectionAlpha : 0,
        };
    }

    private void setBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private void init(Drawable dot1, Drawable dot2, Drawable dot3, Drawable dotsBackground) {
        setDots(dot1, dot2, dot3);
        setDotsBackground(dotsBackground);
    }

    private void init(int dotResource1, int dotResource2, int dotResource3, int dotsBackground) {
        Resources resources = getResources();
        Drawable dot1 = resources.getDrawable(dotResource1);
        Drawable dot2 = resources.getDrawable(dotResource2);
        Drawable dot3 = resources.getDrawable(dotResource3);
        Drawable drawable = resources.getDrawable(dotsBackground);
        init(dot1, dot2, dot3, drawable);
    }

    /**
     * Indices 0 to 3 follow the attribute order declared in R.styleable.ProgressDots. A missing
     * attribute yields null, and init then throws.
     */
    private void initFromAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressDots);
        Drawable dot1 = a.getDrawable(R.styleable.ProgressDots_dot1);
        Drawable dot2 = a.getDrawable(R.styleable.ProgressDots_dot2);
        Drawable dot3 = a.getDrawable(R.styleable.ProgressDots_dot3);
        Drawable dotsBackground = a.getDrawable(R.styleable.ProgressDots_dotsBackground);
        a.recycle();
        init(dot1, dot2, dot3, dotsBackground);
    }

    /**
     * Set our own dimensions to be whatever the dots background is.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view is always the background's intrinsic size.
        // This requires the background to be set, which every constructor does.
        setMeasuredDimension(dotsBackground.getIntrinsicWidth(), dotsBackground.getIntrinsicHeight());
    }

    private void setAlphas() {
        int[] alphas = getDotAlphas();
        DOTS[0].setAlpha(alphas[0]);
        DOTS[1].setAlpha(alphas[1]);
        DOTS[2].setAlpha(alphas[2]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alphas must be updated before drawing. The background is drawn first so the dots are
        // layered on top of it.
        setAlphas();
        dotsBackground.draw(canvas);
        DOTS[0].draw(canvas);
        DOTS[1].draw(canvas);
        DOTS[2].draw(canvas);
        // Requesting another frame from inside onDraw keeps the view redrawing continuously for as
        // long as it is drawn.
        postInvalidate();
        super.onDraw(canvas);
    }
}
