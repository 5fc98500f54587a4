/*
 * Styles a single view from a theme. At construction it reads attribute values through a ThemeMap,
 * keeping color names the theme can resolve as color ints and image names as raw strings, and
 * apply then pushes them onto the view. Images become drawables only when applied, so a stored
 * name may still yield nothing, and each image step checks for null. Several steps cast the view
 * to TextView, ImageView, CalendarView or ProgressDots, so those attributes suit only views of
 * that type.
 */
package com.sydato.android.controller.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.ui.view.CalendarView;
import com.sydato.android.ui.view.ProgressDots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indices used below follow the groups in the two arrays: for example 6 is a plain background
 * color, and 10, 12, 11 and 13 are the pressed, selected, focused and default background colors.
 */
@SuppressWarnings("deprecation")
class Themer {
    // Attribute indices into the Theme styleable that hold color names.
    private static final int[] COLOR_ATTRIBUTES = new int[] {
            6, 7, 8, 9, 10, 12, 11, 13, 14, 16, 15, 17, 26, 27, 22, 23, 25, 24, 28,
    };

    // Attribute indices into the Theme styleable that hold image names.
    private static final int[] IMAGE_ATTRIBUTES = new int[] {
            0, 1, 2, 4, 3, 5, 18, 19, 20, 21,
    };

    private final Theme theme;
    private final View view;
    private final ThemeMap map;

    /**
     * Maps an attribute index to a color int the theme has already resolved; only indices in
     * COLOR_ATTRIBUTES whose value the theme knows appear here.
     */
    private final Map<Integer, Integer> colors = new HashMap<Integer, Integer>();
    /**
     * Maps an attribute index to an unresolved image name; the bitmap is fetched from the theme on
     * each lookup.
     */
    private final Map<Integer, String> images = new HashMap<Integer, String>();

    /**
     * ColorStateList needs arrays, so the lists built in makeTextColorSelector are copied in
     * order, keeping entry i of the states paired with entry i of the colors.
     */
    private static int[][] toArrayIntArray(List<int[]> list) {
        int[][] array = new int[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Unboxes each color; the list holds only resolved colors, so no entry is null.
     */
    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * view is assigned before the map because getContext reads it.
     */
    public Themer(Theme theme, AttributeSet attributeSet, View view) {
        this.theme = theme;
        this.view = view;
        this.map = ThemeMap.fromAttributeSet(attributeSet, getContext());
        init();
    }

    public Themer(Theme theme, Map<Integer, Integer> themeMap, View view) {
        this.theme = theme;
        this.view = view;
        this.map = ThemeMap.fromMap(themeMap, getContext());
        init();
    }

    private void init() {
        setColors(map);
        setImages(map);
    }

    /**
     * Order matters for the background: plain color, color selector, image and image selector each
     * replace the one before, so the last kind present wins; likewise a text color selector
     * overrides a plain text color.
     */
    public void apply() {
        applyBackgroundColor();
        applyTextColor();
        applyTextColorHint();
        applyShadow();
        applyBackgroundColorSelector();
        applyTextColorSelector();
        applyBackgroundImage();
        applySourceImage();
        applyBackgroundImageSelector();
        applyMisc();
    }

    private void applyBackgroundImage() {
        if (hasImage(0)) {
            Drawable drawable = getImageDrawable(0);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    private void applySourceImage() {
        if (hasImage(1)) {
            Drawable drawable = getImageDrawable(1);
            // Requires an ImageView whenever attribute 1 is themed.
            if (drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }

    private void applyBackgroundColor() {
        if (hasColor(6)) {
            int color = getColor(6);
            view.setBackgroundColor(color);
        }
    }

    private void applyTextColorHint() {
        if (hasColor(8)) {
            int color = getColor(8);
            ((TextView) view).setHintTextColor(color);
        }
    }

    private void applyTextColor() {
        if (hasColor(7)) {
            int color = getColor(7);
            ((TextView) view).setTextColor(color);
        }
    }

    private void applyShadow() {
        if (hasColor(9)) {
            // Radius .001f, no horizontal offset and one pixel down, giving a sharp shadow in the
            // given color.
            int color = colors.get(9);
            ((TextView) view).setShadowLayer(.001f, 0, 1, color);
        }
    }

    private void applyBackgroundImageSelector() {
        // hasBackgroundImageSelector only checks that names exist, so the selector can still come
        // back null when no bitmap resolves.
        if (hasBackgroundImageSelector()) {
            Drawable drawable = makeBackgroundImageSelector();
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    private void applyBackgroundColorSelector() {
        if (hasBackgroundColorSelector()) {
            Drawable drawable = makeBackgroundColorSelector();
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    private void applyTextColorSelector() {
        if (hasTextColorSelector()) {
            ColorStateList colors = makeTextColorSelector();
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
        }
    }

    private void applyMisc() {
        applyProgressDotsTheme();
        applyCalendarTheme();
    }

    private void applyCalendarTheme() {
        if (hasCalendar()) {
            // Each calendar color is applied on its own, so a theme may set any subset.
            CalendarView calendarView = (CalendarView) view;

            if(hasColor(22)) {
                calendarView.setSelectedWeekBackgroundColor(getColor(22));
            }
            if(hasColor(23)) {
                calendarView.setUnfocusedMonthDateColor(getColor(23));
            }
            if(hasColor(24)) {
                calendarView.setWeekSeparatorLineColor(getColor(24));
            }
            if(hasColor(25)) {
                calendarView.setWeekNumberColor(getColor(25));
            }
            if(hasColor(26)) {
                calendarView.setListViewBackgroundColor(getColor(26));
            }
            if(hasColor(27)) {
                calendarView.setMonthNameShadow(getColor(27));
            }
            if(hasColor(28)) {
                calendarView.setWeekSeparatorLineColorSecondary(getColor(28));
            }
        }
    }

    private void applyProgressDotsTheme() {
        // All three dot images must resolve or nothing is applied; the background at 21 is
        // optional and is set only together with the dots.
        if(hasProgressDots()) {
            Drawable dot1Drawable = getImageDrawable(18);
            Drawable dot2Drawable = getImageDrawable(19);
            Drawable dot3Drawable = getImageDrawable(20);
            if(dot1Drawable!=null && dot2Drawable!=null && dot3Drawable!=null) {
                ((ProgressDots) view).setDots(dot1Drawable, dot2Drawable, dot3Drawable);

                Drawable dot_bg = getImageDrawable(21);
                if(dot_bg!=null) ((ProgressDots) view).setDotsBackground(dot_bg);
            }
        }
    }

    private void setColors(ThemeMap map) {
        colors.clear();
        for (int attribute : COLOR_ATTRIBUTES) {
            String value = map.get(attribute);
            // Names the theme does not recognize are dropped here, so a later hasColor means a
            // usable color int exists.
            if (theme.hasColor(value)) {
                colors.put(attribute, theme.getColor(value));
            }
        }
    }

    private void setImages(ThemeMap map) {
        images.clear();
        for (int attribute : IMAGE_ATTRIBUTES) {
            String value = map.get(attribute);
            // Only the presence of a name is checked; whether the theme has that image is decided
            // later in getImageBitmap.
            if (value != null) {
                images.put(attribute, value);
            }
        }
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the specific states go first
     * and the default goes last, because its empty state array matches anything. With pressed and
     * default both present, a pressed view shows the pressed image and every other state shows the
     * default.
     */
    private Drawable makeBackgroundImageSelector() {
        StateListDrawable drawable = new StateListDrawable();

        int count = 0;
        count += addStateListImageDrawableState(2,
                drawable, android.R.attr.state_pressed);
        count += addStateListImageDrawableState(4,
                drawable, android.R.attr.state_selected);
        count += addStateListImageDrawableState(3,
                drawable, android.R.attr.state_focused);
        count += addStateListImageDrawableState(5, drawable);

        // count is the number of entries added; with none, the caller leaves the background
        // untouched.
        return (count > 0)? drawable : null;
    }

    /**
     * Follows the same ordering rule as the image selector, using ColorDrawables built from
     * resolved colors.
     */
    private Drawable makeBackgroundColorSelector() {
        StateListDrawable drawable = new StateListDrawable();

        int count = 0;
        count += addStateListColorDrawableState(10,
                drawable, android.R.attr.state_pressed);
        count += addStateListColorDrawableState(12,
                drawable, android.R.attr.state_selected);
        count += addStateListColorDrawableState(11,
                drawable, android.R.attr.state_focused);
        count += addStateListColorDrawableState(13, drawable);

        return (count > 0)? drawable : null;
    }

    /**
     * ColorStateList also takes the first matching state set, so the empty default set from
     * attribute 17 is appended last.
     */
    private ColorStateList makeTextColorSelector() {
        ArrayList<int[]> states = new ArrayList<int[]>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        int count = 0;
        count += addColorStateListState(14, states, colors,
                android.R.attr.state_pressed);
        count += addColorStateListState(16, states, colors,
                android.R.attr.state_selected);
        count += addColorStateListState(15, states, colors,
                android.R.attr.state_focused);
        count += addColorStateListState(17, states, colors);

        return (count > 0)? new ColorStateList(toArrayIntArray(states), toArray(colors)) : null;
    }

    private boolean hasBackgroundImageSelector() {
        return hasImageOneOf(2, 4, 3, 5);
    }

    private boolean hasBackgroundColorSelector() {
        return hasColorOneOf(10, 12, 11, 13);
    }

    private boolean hasTextColorSelector() {
        return hasColorOneOf(14, 16, 15, 17);
    }

    private boolean hasCalendar() {
        return hasColorOneOf(26, 27, 22, 23, 25, 24, 28);
    }

    private boolean hasProgressDots() {
        return hasImageOneOf(18, 19, 20);
    }

    /**
     * The varargs become the state array; a call with no states yields an empty array, which marks
     * the default entry. Returns 1 if an entry was added and 0 otherwise, for the caller's count.
     */
    private int addStateListImageDrawableState(int attribute, StateListDrawable drawable, int... state) {
        Drawable imageDrawable = getImageDrawable(attribute);
        if (imageDrawable == null) {
            return 0;
        } else {
            drawable.addState(state, imageDrawable);
            return 1;
        }
    }

    private int addStateListColorDrawableState(int attribute, StateListDrawable drawable, int... state) {
        Integer color = colors.get(attribute);
        if (color == null) {
            return 0;
        } else {
            drawable.addState(state, new ColorDrawable(color));
            return 1;
        }
    }

    private int addColorStateListState(int attribute, ArrayList<int[]> states,
            ArrayList<Integer> colors, int... state) {
        if (!hasColor(attribute)) {
            return 0;
        } else {
            states.add(state);
            colors.add(getColor(attribute));
            return 1;
        }
    }

    private Resources getResources() {
        return view.getResources();
    }

    /**
     * True as soon as any listed index holds a resolved color; decides whether a whole group is
     * worth applying.
     */
    private boolean hasColorOneOf(int... attributes) {
        for (int attribute : attributes) {
            if (hasColor(attribute)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasImageOneOf(int... attributes) {
        for (int attribute : attributes) {
            if (hasImage(attribute)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasColor(int attribute) {
        return colors.containsKey(attribute);
    }

    /**
     * Unboxes the stored value, so callers check hasColor first; a missing key would throw on
     * unboxing.
     */
    private int getColor(int attribute) {
        return colors.get(attribute);
    }

    private boolean hasImage(int attribute) {
        return images.containsKey(attribute);
    }

    private Bitmap getImageBitmap(int attribute) {
        String imageName = images.get(attribute);
        return theme.getImage(imageName);
    }

    /**
     * Null when the theme returns no bitmap for the name, which callers treat as nothing to apply.
     */
    private Drawable getImageDrawable(int attribute) {
        Bitmap bitmap = getImageBitmap(attribute);
        return bitmap == null? null : getImageDrawable(bitmap);
    }

    @SuppressWarnings("deprecation")
    private Drawable getImageDrawable(Bitmap bitmap) {
        // Bitmaps carrying a nine-patch chunk become stretchable NinePatchDrawables with zero
        // padding; any other bitmap is wrapped as a plain BitmapDrawable.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
        } else {
            return new BitmapDrawable(getResources(), bitmap);
        }
    }

    private Context getContext() {
        return view.getContext();
    }
}
