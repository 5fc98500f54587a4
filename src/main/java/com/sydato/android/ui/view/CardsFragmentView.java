/*
 * Inflates the cards list, fills it from the local database in refresh, and opens the card editor
 * for a tapped row. As an Observer it runs refresh again on every update from whatever it
 * observes. cards and the adapter rows are built in the same order, so a row's position indexes
 * cards directly. describe is separate from the list and turns one card into plain text.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.app.activity.EditCardActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.EditCardField;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The signed-in user's cards (those not being deleted); a tap opens the card's editor.
 */
public class CardsFragmentView implements Observer {

    private final View view;
    private final ListView list;
    private final TextView empty;
    /**
     * refresh replaces this list each time, and the click listener reads it, so its order must
     * match the adapter rows.
     */
    private List<Card> cards = new ArrayList<Card>();

    public CardsFragmentView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_cards, container, false);
        list = (ListView) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);
        empty.setText(R.string.NO_CARDS);
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes cards because refresh builds the rows from cards in the
                // same order.
                EditCardActivity.start(view.getContext(), cards.get(position).getId());
            }
        });
    }

    public View getView() {
        return view;
    }

    public void refresh() {
        Context context = view.getContext();
        // The query keeps the current user's cards, with the user id compared as a string. It
        // drops cards whose Pending is the pending-delete value while keeping those where it is
        // null, and sorts by primary title. Each refresh opens a new app session.
        cards = new GuidebookDatabase(context).newAppSession().getCardDao().queryBuilder()
                .where(CardDao.Properties.UserId.eq(String.valueOf(CurrentUserState.getUserId(context))))
                .whereOr(CardDao.Properties.Pending.isNull(), CardDao.Properties.Pending.notEq(CurrentUserCardsState.PENDING_DELETE))
                .orderAsc(CardDao.Properties.TitlePrimary).list();
        // The keys "title" and "company" feed text1 and text2 of the two-line system row.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Card card : cards) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", card.getTitlePrimary());
            row.put("company", card.getTitleSecondary());
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "company"}, new int[] {android.R.id.text1, android.R.id.text2}));
    }

    /**
     * A card as text: title, company, then one line per contact field.
     */
    public static String describe(Card card, Context context) {
        StringBuilder text = new StringBuilder(card.getTitlePrimary());
        if (!TextUtils.isEmpty(card.getTitleSecondary())) {
            text.append('\n').append(card.getTitleSecondary());
        }
        try {
            // Empty or missing details parse as an empty array, which gives title and company
            // only.
            JSONArray details = new JSONArray(TextUtils.isEmpty(card.getDetails()) ? "[]" : card.getDetails());
            for (int i = 0; i < details.length(); i++) {
                // Each entry is an object with "field" and "value", and the field is shown by its
                // display name from EditCardField.
                JSONObject field = details.getJSONObject(i);
                text.append('\n').append(EditCardField.getDisplayName(field.getString("field"), context))
                        .append(": ").append(field.getString("value"));
            }
        } catch (JSONException e) {
            // details not written by this app: title and company only
        }
        // If parsing fails partway through, the lines appended before the failure are kept.
        return text.toString();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification reloads the whole list, and the data argument is ignored.
        refresh();
    }
}
