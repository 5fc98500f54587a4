/*
 * Stores the tagged section starts in a sorted map, and on every scroll floorEntry finds the last
 * tag at or before the first visible row. The listener is called only when that section's position
 * differs from the one last reported. The list registers itself as its own scroll listener in the
 * constructor.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;
import java.util.TreeMap;

/**
 * A list whose rows are grouped in sections, each starting at a tagged position; the listener
 * hears which section holds the first visible row whenever that changes.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface SectionListener {
        void onSectionChanged(int sectionPosition, Object sectionTag);
    }

    /**
     * This maps each section's starting position to its tag. For example, with tags at 0 and 10, a
     * first visible row of 7 falls in section 0 and 12 falls in section 10.
     */
    private final TreeMap<Integer, Object> tags = new TreeMap<Integer, Object>();
    private SectionListener listener;
    /**
     * clearTags sets this back to null, so the next scroll reports its section even if the
     * position is the same.
     */
    private Integer current;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setSectionListener(SectionListener listener) {
        this.listener = listener;
    }

    public void clearTags() {
        tags.clear();
        current = null;
    }

    public void tagSection(int position, Object tag) {
        tags.put(position, tag);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Map.Entry<Integer, Object> section = tags.floorEntry(firstVisibleItem);
        // Rows before the first tag belong to no section and report nothing.
        if (section != null && listener != null && !section.getKey().equals(current)) {
            current = section.getKey();
            listener.onSectionChanged(section.getKey(), section.getValue());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
