// Local stand-in for the com.lingke.effects library (not the real one): radial blur towards the centre.
package com.lingke.effects;

public class ZoomBlurFilter implements IImageFilter {

    private static final int SAMPLES = 8;

    /** Blur length in pixels at the corners; it falls to 0 at the centre. */
    private final int length;

    public ZoomBlurFilter(int length) {
        this.length = length;
    }

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        int[] src = c.clone();
        int w = image.width, h = image.height;
        float cx = w / 2f, cy = h / 2f;
        float step = Math.min(1, length / (float) Math.hypot(cx, cy)) / SAMPLES;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int s = 0; s < SAMPLES; s++) {
                    int sx = Math.round(x + (cx - x) * step * s);
                    int sy = Math.round(y + (cy - y) * step * s);
                    int p = src[Math.min(h - 1, sy) * w + Math.min(w - 1, sx)];
                    r += p >> 16 & 0xff;
                    g += p >> 8 & 0xff;
                    b += p & 0xff;
                }
                c[y * w + x] = Image.rgb(src[y * w + x], r / SAMPLES, g / SAMPLES, b / SAMPLES);
            }
        }
        return image;
    }
}
