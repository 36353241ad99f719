package com.quavatra.base.util;

import android.content.Context;
import android.os.Environment;

/**
 * App-wide values, set once by init when the app starts.
 */
public class CommonData {

    public static String PACKAGENAME;
    public static int screenWidth;
    /** The album folder under external storage, ending in "/". */
    public static String ALBUM_PATH;

    public static void init(Context context) {
        PACKAGENAME = context.getPackageName();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Portrait/";
        DownLoadUtils.PIC_PATH = context.getCacheDir().getAbsolutePath() + "/pic/";
    }
}
