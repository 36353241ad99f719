/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5, which is
 * 28.
 */
package com.quavatra.base.util;

import com.quavatra.base.BaseApplication;

public class DisplayUtil {

    public static int dip2px(float dpValue) {
        float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
