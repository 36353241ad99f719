package com.quavatra.base.swipeactivity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens.
 */
public class BaseSwipeBackActivity extends AppCompatActivity {

    /**
     * Tints the status bar with the view's background colour (dark icons on a light colour). Does
     * nothing before Lollipop or when the view has no plain colour background.
     */
    public static void setColor(Activity activity, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || view == null
                || !(view.getBackground() instanceof ColorDrawable)) {
            return;
        }
        int color = ((ColorDrawable) view.getBackground()).getColor();
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A layout set by id goes through setContentView(View), where subclasses hook their views.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * No screen of this app shows a waiting dialog through this base, so there is none to close.
     */
    public void closeProgressDialog() {
    }
}
