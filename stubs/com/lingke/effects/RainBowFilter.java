// Local stand-in for the com.lingke.effects library (not the real one): blends a diagonal hue gradient in.
package com.lingke.effects;

public class RainBowFilter implements IImageFilter {

    private static final float ALPHA = 0.3f;

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        float span = image.width + image.height;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int i = y * image.width + x;
                int p = c[i];
                float h = 6 * (x + y) / span;
                c[i] = Image.rgb(p, blend(p >> 16 & 0xff, hue(h + 2)), blend(p >> 8 & 0xff, hue(h)),
                        blend(p & 0xff, hue(h - 2)));
            }
        }
        return image;
    }

    /** One channel of a hue h in [0, 6): 255 within one sextant of the peak, 0 two away. */
    private static float hue(float h) {
        float d = Math.abs(((h % 6) + 6) % 6 - 2);
        return 255 * Math.max(0, Math.min(1, 2 - d));
    }

    private static float blend(int v, float rainbow) {
        return v * (1 - ALPHA) + rainbow * ALPHA;
    }
}
