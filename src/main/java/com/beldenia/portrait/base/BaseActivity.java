/*
 * Base screen that makes the status bar transparent, with content drawn behind it, and wires an
 * optional back button that closes the screen. This happens when setContentView(View) runs.
 * setContentView calls setColor, which can size a spacer view to the status bar height taken from
 * getStatusHeight and then calls setStatusBar. setColor always passes true to setStatusBar, so on
 * Lollipop and later the light status bar flag is the setting that stays in effect.
 */
package com.beldenia.portrait.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.beldenia.portrait.R;

public class BaseActivity extends BaseSwipeBackActivity {

    /**
     * Back button found in the content by id; stays null when the layout has none.
     */
    private ImageView imgBack;

    @Override
    public void setContentView(View view) {
        // The content must be attached first, so that the lookups below can find the back button
        // and the spacer.
        super.setContentView(view);
        setColor(this,view);
        imgBack = findViewById(R.id.imgBack);
        // A layout without a view of this id gets no back handler.
        if(imgBack != null){
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * On KitKat and later, looks up a view with the id name emptyView inside the given view,
     * resolving the name at runtime. If one is found, it is made visible and its height set to the
     * status bar height, which pushes the content below the bar. The method always ends with
     * setStatusBar(activity, true).
     */
    public static void setColor(Activity activity,View view){
        // 设置状态栏背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw under the bar on KitKat; on Lollipop and later the block below
            // clears this flag again and draws a transparent bar instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int emptyViewId = view.getResources().getIdentifier("emptyView", "id", activity.getPackageName());
            if(view != null && view.findViewById(emptyViewId) != null){
                View emptyView = view.findViewById(emptyViewId);
                emptyView.setVisibility(View.VISIBLE);
                int statusHeight = getStatusHeight(activity);
                // getStatusHeight returns -1 when the system dimen is missing; the spacer then
                // keeps the height its layout gave it.
                if (statusHeight > 0) {
                    emptyView.getLayoutParams().height = statusHeight;
                }
            }
            // These steps match the false branch of setStatusBar; the setStatusBar call that
            // follows replaces the UI visibility with one that adds the light status bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.clearFlags(flag);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        setStatusBar(activity,true);
    }

    /**
     * Does nothing below Lollipop. Both branches clear the translucent flags, lay out fullscreen
     * behind the bar and make the bar transparent. tintMode true also sets
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status icons.
     */
    protected static void setStatusBar(Activity activity,boolean tintMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (tintMode) {
                Window window = activity.getWindow();
                int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // setStatusBarColor only applies with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
                // FLAG_TRANSLUCENT_STATUS cleared, hence the clear here and the add below.
                window.clearFlags(flag);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.clearFlags(flag);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Reads the platform dimen status_bar_height by name from the android package and returns its
     * pixel size. It returns -1 when getIdentifier finds no such resource and returns 0.
     */
    private static int getStatusHeight(Context context) {
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
