/*
 * Inflates the shared pairing layout and shows either the two spinners, backed by one adapter with
 * a "请选择" head entry, or the two name fields when items is null. The start button reads both
 * sides, shows missingHint as a toast if either side is empty, and otherwise shows the subclass's
 * pair result.
 */
package com.beldenia.portrait.module.peidui.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beldenia.portrait.R;

/**
 * One pairing tab: two sides picked from items (or typed, when items is null), a button and the
 * result. Position 0 of each spinner is the "none chosen" entry.
 */
public abstract class BasePeiDui extends Fragment {
    private final String[] items;
    private final String missingHint;

    private Spinner leftSpinner, rightSpinner;
    private EditText leftName, rightName;
    private TextView resultText;

    /**
     * A null items switches the tab to typed names; missingHint is the toast text for an
     * incomplete pair.
     */
    protected BasePeiDui(String[] items, String missingHint) {
        this.items = items;
        this.missingHint = missingHint;
    }

    /**
     * The result for two chosen sides, both non-empty.
     */
    protected abstract String pair(String left, String right);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.peidui_fragment, container, false);
        leftSpinner = view.findViewById(R.id.peidui_left);
        rightSpinner = view.findViewById(R.id.peidui_right);
        leftName = view.findViewById(R.id.peidui_name_left);
        rightName = view.findViewById(R.id.peidui_name_right);
        resultText = view.findViewById(R.id.peidui_result);
        if (items != null) {
            String[] entries = new String[items.length + 1];
            entries[0] = "请选择";
            System.arraycopy(items, 0, entries, 1, items.length);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            leftSpinner.setAdapter(adapter);
            // Both spinners share one adapter, so they list the same entries.
            rightSpinner.setAdapter(adapter);
            leftName.setVisibility(View.GONE);
            rightName.setVisibility(View.GONE);
        } else {
            leftSpinner.setVisibility(View.GONE);
            rightSpinner.setVisibility(View.GONE);
        }
        view.findViewById(R.id.peidui_start).setOnClickListener(v -> {
            // Typed names are trimmed, so a blank name counts as empty.
            String left = items != null ? item(leftSpinner) : leftName.getText().toString().trim();
            String right = items != null ? item(rightSpinner) : rightName.getText().toString().trim();
            if (left.isEmpty() || right.isEmpty()) {
                Toast.makeText(getContext(), missingHint, Toast.LENGTH_SHORT).show();
                return;
            }
            resultText.setText(pair(left, right));
        });
        return view;
    }

    private String item(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        // Spinner position p maps to items[p-1], so position 3 gives items[2]; the head entry at
        // 0, or no selection, gives the empty string that triggers the hint.
        return position > 0 ? items[position - 1] : "";
    }
}
