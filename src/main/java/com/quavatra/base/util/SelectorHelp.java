/*
 * Builds a two-state colour background in code instead of from an XML selector.
 */
package com.quavatra.base.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorHelp {

    /**
     * A background of the colour normal that shows pressed while touched.
     */
    public static Drawable newSelector(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        // States are matched in the order they were added, so this catch-all must come last; put
        // first, it would match every state and pressed would never show.
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }
}
