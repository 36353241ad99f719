// Local stand-in for the com.lingke.effects library (not the real one): darkens towards the corners.
package com.lingke.effects;

public class VignetteFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        float cx = image.width / 2f, cy = image.height / 2f;
        float max = cx * cx + cy * cy;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int i = y * image.width + x;
                int p = c[i];
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                // 1 at the centre, 0.25 at the corners
                float f = 1 - 0.75f * (dx * dx + dy * dy) / max;
                c[i] = Image.rgb(p, (p >> 16 & 0xff) * f, (p >> 8 & 0xff) * f, (p & 0xff) * f);
            }
        }
        return image;
    }
}
