// Local stand-in for the com.lingke.effects library (not the real one): a bright radial spot in the upper left.
package com.lingke.effects;

public class LensFlareFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        float cx = image.width * 0.3f, cy = image.height * 0.3f;
        float radius = Math.max(1, Math.min(image.width, image.height) * 0.4f);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                float d = (float) Math.hypot(x - cx, y - cy) / radius;
                if (d >= 1) {
                    continue;
                }
                int i = y * image.width + x;
                int p = c[i];
                float add = 230 * (1 - d) * (1 - d);
                c[i] = Image.rgb(p, (p >> 16 & 0xff) + add, (p >> 8 & 0xff) + add, (p & 0xff) + add * 0.8f);
            }
        }
        return image;
    }
}
