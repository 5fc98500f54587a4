/*
 * Builds one editable contact row, for an email, phone or website field, inside a card-editing
 * layout. add inflates the row layout, lets the constructor bind the label, hint, view id and
 * input type, then attaches the row to its parent. Two static maps give the label and hint
 * resources for each supported field key, and getDisplayNameMapKeySet exposes those keys so
 * callers can offer only fields this class can render.
 */
package com.sydato.android.model;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EditCardField {
    /**
     * These keys must match the strings tested in setInputType and the keys of hintMap, or a row
     * loses its keyboard type or hint.
     */
    private final static Map<String, Integer> displayNameMap = new HashMap<String, Integer>() {{
        put("email", R.string.EMAIL);
        put("phone", R.string.PHONE);
        put("website", R.string.WEBSITE);
    }};

    private final static Map<String, Integer> hintMap = new HashMap<String, Integer>() {{
        put("email", R.string.EMAIL_HINT);
        put("phone", R.string.PHONE_HINT);
        put("website", R.string.WEBSITE_HINT);
    }};

    private final View view;
    private final EditText editText;
    private final TextView textView;
    private final String field;

    public static EditCardField add(String field, String value, LayoutInflater inflater, ViewGroup parent, int editTextId) {
        // Inflated with attachToRoot false, so the row is only added to parent after the wrapper
        // has configured it.
        View contactInfoView = inflater.inflate(R.layout.view_card_edit_field, parent, false);
        EditCardField editCardField = new EditCardField(field, value, contactInfoView, editTextId);
        parent.addView(contactInfoView);
        return editCardField;
    }

    public static String getDisplayName(String field, Context context) {
        // field is expected to be a key of displayNameMap. The field key itself is returned only
        // when the resolved string is null.
        String display = context.getString(displayNameMap.get(field));
        return display != null ? display : field;
    }

    private static String getHint(String field, Context context) {
        return context.getString(hintMap.get(field));
    }

    public static Set<String> getDisplayNameMapKeySet() {
        return displayNameMap.keySet();
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public View getView() {
        return view;
    }

    /**
     * Callers can pass this id back as editTextId to rebuild the same field with the same view id.
     */
    public int getEditTextId() {
        return editText.getId();
    }

    public EditCardField(String field, String value, View view, int editTextId) {
        this.field = field;
        this.view = view;

        // The row layout must contain views with the ids editText and displayName.
        editText = (EditText) view.findViewById(R.id.editText);
        textView = (TextView) view.findViewById(R.id.displayName);
        textView.setText(getDisplayName(field, view.getContext()));
        editText.setHint(getHint(field, view.getContext()));

        // The id and initial text are set before the input type, which does not touch the text.
        setUpEditText(editTextId, value);
        setInputType();
    }

    private void setInputType() {
        // A field key other than these three keeps the layout's default input type.
        if (field.equals("phone")) {
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (field.equals("email")) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The cast requires the layout's editText to be an AutoCompleteTextView, otherwise an
            // email row throws ClassCastException.
            AccountUtil.attachEmailAutoCompleter((AutoCompleteTextView) editText);
        } else if (field.equals("website")) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        }
    }

    private void setUpEditText(int editTextId, String value) {
        // A negative editTextId marks a new row, which gets a freshly generated id and the given
        // value. A non-negative id is reused as given, and value is not written to the view here.
        if (editTextId < 0) {
            int newId = Util.resourceIdGenerator(editText.getContext());
            editText.setId(newId);
            editText.setText(value);
        } else {
            editText.setId(editTextId);
        }
    }
}
