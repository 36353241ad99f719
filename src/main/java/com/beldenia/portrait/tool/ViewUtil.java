package com.beldenia.portrait.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.base.util.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtil {

    /**
     * Draws the view into a w x h PNG under ALBUM_PATH + "diy/download/" and returns its path. The
     * file is name + ".png", or a time-stamped name when name is null.
     */
    public static String viewShot(View view, int w, int h, String name) throws IOException {
        if (w <= 0 || h <= 0) {
            throw new IOException("view has no size");
        }
        File dir = new File(CommonData.ALBUM_PATH + "diy/download/");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, (name == null ? String.valueOf(System.currentTimeMillis()) : name) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * Gives every tab px of margin on each side, which narrows the tab and its indicator.
     */
    public static void setTabWidth(TabLayout tabLayout, int px) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = px;
            params.rightMargin = px;
            tab.setLayoutParams(params);
        }
    }
}
