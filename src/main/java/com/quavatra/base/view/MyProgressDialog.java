/*
 * The whole content is built in code: a white horizontal row with 16 dp padding, holding a spinner
 * and then the public text view that callers fill.
 */
package com.quavatra.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.util.DisplayUtil;

/**
 * A small waiting dialog: a spinner and the text of loadingDialogText.
 */
public class MyProgressDialog extends Dialog {

    public TextView loadingDialogText;

    public MyProgressDialog(Context context) {
        super(context);
        // Must come before setContentView; the platform throws if features are requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtil.dip2px(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        loadingDialogText = new TextView(context);
        // Only left padding, which separates the text from the spinner; the row's own padding
        // surrounds both.
        loadingDialogText.setPadding(padding, 0, 0, 0);
        layout.addView(loadingDialogText);
        setContentView(layout);
        // Touching outside does not close it, but back still cancels, since setCancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
    }
}
