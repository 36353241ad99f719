/*
 * Lays out, in code, a padded row with the field stretched beside a done button, then sizes the
 * window to full width and pins it to the bottom.
 */
package com.beldenia.portrait.module.diy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavatra.base.util.DisplayUtil;

/**
 * A one-line input at the bottom of the screen with a button that closes it. The caller watches
 * the field through getEditInput.
 */
public class TextInputDialog extends Dialog {

    private EditText editInput;

    public TextInputDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtil.dip2px(10);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        editInput = new EditText(context);
        editInput.setHint("点击输入文字");
        editInput.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the row width the button leaves.
        layout.addView(editInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(view -> dismiss());
        layout.addView(done);
        setContentView(layout);
        // Set after setContentView so the dialog window spans the screen width instead of wrapping
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public EditText getEditInput() {
        return editInput;
    }
}
