/*
 * Helpers that change rectangles in place: scaleRect grows or shrinks one about its centre, and
 * rotateRect moves one so that its centre turns about a pivot while its sides stay axis-aligned.
 */
package com.beldenia.portrait.module.diy.view;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

    public static void scaleRect(RectF r, float v) {
        // Half the change goes to each side; width 100 at v 0.8 gives deltaW -10, so the rect
        // shrinks by 10 px per side.
        float deltaW = (r.width() * v - r.width()) / 2;
        float deltaH = (r.height() * v - r.height()) / 2;
        r.left -= deltaW;
        r.top -= deltaH;
        r.right += deltaW;
        r.bottom += deltaH;
    }

    public static void scaleRect(Rect r, float v) {
        // Rect edges are ints, so each adjusted edge is truncated.
        float deltaW = (r.width() * v - r.width()) / 2;
        float deltaH = (r.height() * v - r.height()) / 2;
        r.left -= deltaW;
        r.top -= deltaH;
        r.right += deltaW;
        r.bottom += deltaH;
    }

    public static void rotateRect(RectF r, float p, float q, float rotate) {
        float x = r.centerX();
        float y = r.centerY();

        float sin = (float) Math.sin(Math.toRadians(rotate));
        float cos = (float) Math.cos(Math.toRadians(rotate));
        // Rotation of the centre about (p, q); with y pointing down, a positive angle turns it
        // clockwise on screen.
        float newX = p + (x - p) * cos - (y - q) * sin;
        float newY = q + (y - q) * cos + (x - p) * sin;

        float deltaX = newX - x;
        float deltaY = newY - y;

        r.offset(deltaX, deltaY);
    }

}
