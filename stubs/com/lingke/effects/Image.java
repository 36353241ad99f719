// Local stand-in for the com.lingke.effects library (not the real one): a bitmap with a working pixel buffer.
package com.lingke.effects;

import android.graphics.Bitmap;

public class Image {

    public Bitmap image;
    public Bitmap destImage;
    public final int width;
    public final int height;
    /** ARGB pixels, row by row; filters work on these. */
    public final int[] colours;

    public Image(Bitmap image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        colours = new int[width * height];
        image.getPixels(colours, 0, width, 0, 0, width, height);
    }

    /** Writes the pixel buffer into destImage. */
    public void copyPixelsFromBuffer() {
        destImage.setPixels(colours, 0, width, 0, 0, width, height);
    }

    public Bitmap getImage() {
        return destImage;
    }

    /** Keeps the alpha of src and clamps each channel to 0..255. */
    static int rgb(int src, float r, float g, float b) {
        return (src & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
    }
}
