package com.garveza.linearalgebra.full.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garveza.linearalgebra.full.R;

/**
 * On-screen keyboard for numbers: its keys type into the InputConnection given by setIc, and the
 * previous and next keys ask the listener to move to another field.
 */
public class MathKeyboard extends LinearLayout {

    /** The field switching keys that a screen with fields in sequence implements. */
    public interface KeyBoardFocusChangeListener {
        void previous();

        void next();
    }

    private static final String[][] KEYS = {
            {"7", "8", "9", "/"},
            {"4", "5", "6", "i"},
            {"1", "2", "3", "-"},
            {".", "0", "+", null},
    };

    private InputConnection ic;
    private KeyBoardFocusChangeListener listener;
    private final LinearLayout navigationRow;

    public MathKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        for (String[] keyRow : KEYS) {
            LinearLayout row = addRow();
            for (String key : keyRow) {
                if (key == null) {
                    addKey(row, getContext().getString(R.string.key_delete), this::delete);
                } else {
                    addKey(row, key, () -> {
                        if (ic != null) ic.commitText(key, 1);
                    });
                }
            }
        }

        navigationRow = addRow();
        addKey(navigationRow, context.getString(R.string.key_previous), () -> {
            if (listener != null) listener.previous();
        });
        addKey(navigationRow, context.getString(R.string.key_next), () -> {
            if (listener != null) listener.next();
        });
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String label, Runnable action) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setAllCaps(false);
        key.setOnClickListener(v -> action.run());
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Deletes the selection, or else the character before the cursor. */
    private void delete() {
        if (ic == null) return;
        if (TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.deleteSurroundingText(1, 0);
        } else {
            ic.commitText("", 1);
        }
    }

    public void setIc(InputConnection ic) {
        this.ic = ic;
    }

    public void setListener(KeyBoardFocusChangeListener listener) {
        this.listener = listener;
    }

    /** Hides the previous and next keys, for a screen with a single field. */
    public void hideNavigation() {
        navigationRow.setVisibility(GONE);
    }
}
