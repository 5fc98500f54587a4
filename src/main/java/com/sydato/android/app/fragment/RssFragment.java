/*
 * showFeed starts an AsyncTask that resolves "dataUrl" against the server's base URL, then
 * downloads and parses the feed off the main thread. onPostExecute hands the result to show, which
 * installs a two-line ArrayAdapter. A null result stands for any failure and shows the error text
 * over an empty list. A new showFeed cancels the task before it, and onDestroyView cancels the
 * current one. A row tap opens the item's link through UriLauncher.
 */
package com.sydato.android.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.ApiUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The RSS feed at the "dataUrl" argument (a path is on the app's server): each item's title, date
 * and summary; an item opens its link.
 */
public class RssFragment extends ListFragment {

    /**
     * The text fields default to "" so missing tags show blank instead of "null"; link stays null
     * when absent, and a tap on that row does nothing.
     */
    private static class Item {
        String title = "";
        String date = "";
        String summary = "";
        String link;
    }

    /**
     * Only the latest fetch is kept here; each new fetch cancels the one before it.
     */
    private AsyncTask<String, Void, List<Item>> task;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here because ListFragment's list view exists by now, and setListShown needs it.
        showFeed();
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // After cancel, AsyncTask does not call onPostExecute, so a late result never touches
            // the destroyed view.
            task.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Reads the feed again and shows it; a feed that cannot be read says so.
     */
    public void showFeed() {
        if (task != null) {
            task.cancel(true);
        }
        // Shows the progress indicator until show() runs.
        setListShown(false);
        // Read on the main thread before the task starts; the background code only uses this final
        // copy.
        final String base = ApiUtil.getBaseUrl(getActivity());
        task = new AsyncTask<String, Void, List<Item>>() {
            @Override
            protected List<Item> doInBackground(String... urls) {
                try {
                    // URL(base, spec) resolves a relative path against the base; an absolute URL
                    // replaces the base entirely.
                    InputStream in = new URL(new URL(base), urls[0]).openStream();
                    try {
                        return parse(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // Network, URL and parse errors all become null, which show() turns into the
                    // error text.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Item> items) {
                show(items);
            }
        }.execute(getArguments().getString("dataUrl"));
    }

    private void show(List<Item> items) {
        // Cleared on success so that a feed with no items shows a blank list, not the error.
        setEmptyText(items == null ? getString(R.string.RSS_ERROR) : "");
        // text1 is passed so super.getView can bind the row; it fills text1 with toString(), which
        // the override then replaces.
        setListAdapter(new ArrayAdapter<Item>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
                items == null ? new ArrayList<Item>() : items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Item item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.date + "\n" + item.summary);
                return row;
            }
        });
        setListShown(true);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Item item = (Item) list.getItemAtPosition(position);
        if (item.link != null) {
            UriLauncher.launch(item.link, getActivity());
        }
    }

    private static List<Item> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the XML declaration.
        parser.setInput(in, null);
        List<Item> items = new ArrayList<Item>();
        Item item = null;
        boolean channel = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // The feed only has to contain a channel element somewhere; without one, the whole
            // parse fails below.
            if (event == XmlPullParser.START_TAG && parser.getName().equals("channel")) {
                channel = true;
            } else if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                item = new Item();
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                items.add(item);
                item = null;
            } else if (event == XmlPullParser.START_TAG && item != null) {
                String name = parser.getName();
                // nextText returns the element's text and moves to its end tag, so the loop
                // continues after that element.
                String text = parser.nextText().trim();
                if (name.equals("title")) {
                    item.title = text;
                } else if (name.equals("link")) {
                    item.link = text;
                } else if (name.equals("description")) {
                    // Descriptions carry HTML; fromHtml removes the tags and decodes entities into
                    // plain text.
                    item.summary = Html.fromHtml(text).toString().trim();
                } else if (name.equals("pubDate")) {
                    item.date = formatDate(text);
                }
            }
        }
        if (!channel) {
            // Rejects XML that is not RSS, which then shows the error instead of an empty list.
            throw new ParseException("not an RSS feed", 0);
        }
        return items;
    }

    private static String formatDate(String rfc822) {
        try {
            // The RFC 822 pattern is parsed with Locale.US so English day and month names parse on
            // any device locale; the result is shown in the device's locale as a medium date with
            // a short time.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(format.parse(rfc822));
        } catch (ParseException e) {
            // An unparseable date is shown exactly as it came in the feed.
            return rfc822;
        }
    }
}
