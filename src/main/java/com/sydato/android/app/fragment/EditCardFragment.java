/*
 * Loads the card named by the "cardId" argument from the app database and fills the title, the
 * company and one editor row per stored detail entry. Later rows come from AddCardFieldActivity
 * through addField. save checks the title and each non-empty row, writes the rows back as JSON and
 * queues a Create or Update request. delete queues a Delete. onAttach hands the fragment to its
 * EditCardActivity, which is how the activity can reach addField, save and delete. Those three
 * need onCreateView to have run, since they use the inflater, the row container and the text
 * fields it stores.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sydato.android.Card;
import com.sydato.android.app.activity.AddCardFieldActivity;
import com.sydato.android.app.activity.EditCardActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.EditCardField;
import com.sydato.android.network.CardRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Edits one of the user's cards (argument "cardId"; none for a new card): title, company and
 * contact fields. The details travel as a JSON array of {"field", "value"}.
 */
public class EditCardFragment extends Fragment {

    /**
     * Stays null for a new card until the first save creates one; after that, a second save on the
     * same fragment queues an Update instead of a second Create.
     */
    private Card card;
    private EditText title;
    private EditText company;
    private ViewGroup fields;
    /**
     * Kept from onCreateView so that addField can inflate new rows after the view is built.
     */
    private LayoutInflater inflater;
    /**
     * The rows in the order they were added; save writes the details array in this same order.
     */
    private final List<EditCardField> cardFields = new ArrayList<EditCardField>();

    /**
     * The cast below throws ClassCastException if the fragment is attached to any activity other
     * than EditCardActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EditCardActivity) activity).setFragmentVariable(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.fragment_edit_card, container, false);
        title = (EditText) root.findViewById(R.id.title);
        company = (EditText) root.findViewById(R.id.company);
        fields = (ViewGroup) root.findViewById(R.id.fields);
        root.findViewById(R.id.add_field).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity, so the result goes to the activity's onActivityResult
                // rather than to this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), AddCardFieldActivity.class),
                        EditCardActivity.ADD_FIELD_REQUEST_CODE);
            }
        });

        // A missing key gives null, and null or empty both mean a new card.
        String cardId = getArguments().getString("cardId");
        // An id with no stored card also leaves card null, so save then creates a card with a
        // fresh random id, not the given one.
        card = TextUtils.isEmpty(cardId) ? null : new GuidebookDatabase(getActivity()).newAppSession().getCardDao().load(cardId);
        if (card != null) {
            title.setText(card.getTitlePrimary());
            company.setText(card.getTitleSecondary());
            try {
                // Null or empty details parse as an empty array, so the card opens with no rows.
                JSONArray details = new JSONArray(TextUtils.isEmpty(card.getDetails()) ? "[]" : card.getDetails());
                for (int i = 0; i < details.length(); i++) {
                    JSONObject field = details.getJSONObject(i);
                    // Rows are appended as parsing goes; if a later entry is malformed, the rows
                    // already added stay on screen.
                    cardFields.add(EditCardField.add(field.getString("field"), field.getString("value"), inflater, fields, -1));
                }
            } catch (JSONException e) {
                // details not written by this app: the card keeps its title and company
            }
        }
        return root;
    }

    /**
     * Adds an empty row at the end; rows left empty are dropped by save.
     */
    public void addField(String field) {
        cardFields.add(EditCardField.add(field, "", inflater, fields, -1));
    }

    /**
     * Sends the card when its title is set and each contact field is valid; false keeps the editor
     * open.
     */
    public boolean save() {
        Context context = getActivity();
        // A title of only spaces counts as missing.
        if (TextUtils.isEmpty(title.getText().toString().trim())) {
            Toast.makeText(context, R.string.CARD_NEEDS_TITLE, Toast.LENGTH_SHORT).show();
            return false;
        }
        JSONArray details = new JSONArray();
        for (EditCardField field : cardFields) {
            String value = field.getValue().trim();
            // Empty rows are skipped rather than rejected, so clearing a row removes that field
            // from the saved card.
            if (value.isEmpty()) {
                continue;
            }
            // The first invalid row stops the save and nothing is queued; for example, a "phone"
            // row holding "abc" fails Patterns.PHONE and the toast shows the field's display name
            // and "abc".
            if (!isValid(field.getField(), value)) {
                Toast.makeText(context, getString(R.string.INVALID_FIELD, EditCardField.getDisplayName(field.getField(), context), value),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            try {
                details.put(new JSONObject().put("field", field.getField()).put("value", value));
            } catch (JSONException e) {
                // The keys and values put here are plain strings, so a JSONException is not
                // expected and is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        boolean isNew = card == null;
        if (isNew) {
            // A new card gets a random UUID id and belongs to the signed-in user.
            card = new Card(UUID.randomUUID().toString());
            card.setUserId(CurrentUserState.getUserId(context));
        }
        card.setTitlePrimary(title.getText().toString().trim());
        card.setTitleSecondary(company.getText().toString().trim());
        card.setDetails(details.toString());
        // Stamped with the current time on every save, for new and existing cards alike.
        card.setTimestamp(System.currentTimeMillis());
        // true only means the request was queued; it has not been sent yet.
        RequestQueue.getInstance().queue(isNew ? new CardRequest.Create(context, card) : new CardRequest.Update(context, card));
        return true;
    }

    public void delete() {
        // A card that was never saved has nothing to delete, so nothing is queued.
        if (card != null) {
            card.setTimestamp(System.currentTimeMillis());
            RequestQueue.getInstance().queue(new CardRequest.Delete(getActivity(), card));
        }
    }

    /**
     * Only "email" and "phone" get their own patterns; every other field name is checked as a web
     * URL.
     */
    private static boolean isValid(String field, String value) {
        Pattern pattern = field.equals("email") ? Patterns.EMAIL_ADDRESS
                : field.equals("phone") ? Patterns.PHONE : Patterns.WEB_URL;
        return pattern.matcher(value).matches();
    }
}
