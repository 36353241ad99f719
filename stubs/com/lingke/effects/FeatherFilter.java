// Local stand-in for the com.lingke.effects library (not the real one): softens the edges towards white.
package com.lingke.effects;

public class FeatherFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        float cx = image.width / 2f, cy = image.height / 2f;
        float max = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int i = y * image.width + x;
                int p = c[i];
                float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / max;
                // untouched inside half the radius, fading to white at the corners
                float t = d <= 0.5f ? 0 : Math.min(1, (d - 0.5f) * 2);
                t *= t;
                c[i] = Image.rgb(p, mix(p >> 16 & 0xff, t), mix(p >> 8 & 0xff, t), mix(p & 0xff, t));
            }
        }
        return image;
    }

    private static float mix(int v, float t) {
        return v + (255 - v) * t;
    }
}
