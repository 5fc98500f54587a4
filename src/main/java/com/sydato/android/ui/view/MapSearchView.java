/*
 * Search field for the map that reruns the search on every text change and shows the results in
 * its own drop-down. setDatabase must be called before any text changes, since it creates the
 * results view that search needs, and setGuide supplies the guide passed with each query. open and
 * close are posted to the view's message queue, so they take effect after the current call
 * returns. Each one sets focus, keyboard, text and the isOpen flag before telling the Listener.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.Guide;

public class MapSearchView extends AutoCompleteTextView {

    private MapSearchResultsView searchResultsView;
    private Guide guide;

    private Listener listener;

    private final TextWatcher queryListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every edit, including the setText calls in open, close and the focus
            // handler, so the empty string is searched too.
            search(s.toString(), guide);
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void afterTextChanged(Editable s) {}
    };

    /**
     * Together with a threshold of 0, lets the drop-down appear even for empty text.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    private boolean isOpen = false;

    public MapSearchView(Context context) {
        super(context);
        init();
    }

    public MapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void open() {
        post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first, because showSoftInput shows the keyboard only for a
                // focused view.
                MapSearchView.this.requestFocus();
                InputMethodManager imm = (InputMethodManager)MapSearchView.this.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(MapSearchView.this, 0);
                // Clearing the text runs an empty-query search through the text watcher.
                MapSearchView.this.setText("");
                MapSearchView.this.isOpen = true;
                if (hasListener()) {
                    listener.onOpen();
                }
            }
        });
    }

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                MapSearchView.this.isOpen = false;
                // The false argument skips filtering for this change.
                MapSearchView.this.setText("", false);

                InputMethodManager imm = (InputMethodManager)MapSearchView.this.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MapSearchView.this.getWindowToken(), 0);

                if (hasListener()) {
                    listener.onClose();
                }
            }
        });
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setDatabase(GuideDatabase db) {
        searchResultsView = new MapSearchResultsView(db, getContext());
        searchResultsView.attach(this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyPreIme(keyCode, event);
        // Back closes search (once, on its key up) while the keyboard is up, and both its down and
        // up are reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Left empty so that choosing a drop-down entry does not overwrite the typed query.
     */
    @Override
    protected void replaceText(CharSequence text) {}

    private void init() {
        setDropDownVerticalOffset(0);
        setDropDownBackgroundResource(R.drawable.popup_background);
        addTextChangedListener(queryListener);
        setThreshold(0);
        setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Setting the same text again reruns the text watcher, so the results
                            // come back when focus returns.
                            setText(getText());
                        }
                    }
                }
        );
    }

    private void search(String query, Guide guide) {
        if (searchResultsView == null) {
            // Thrown when setDatabase has not been called yet.
            throw new RuntimeException("Database not set.");
        }
        searchResultsView.search(query, guide);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public interface Listener {

        void onOpen();
        void onClose();

    }

}
