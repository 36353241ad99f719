// Local stand-in for the com.lingke.effects library (not the real one): shifts pixels along sine waves.
package com.lingke.effects;

public class WaterWaveFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        int[] src = c.clone();
        int w = image.width, h = image.height;
        double amplitude = Math.max(2, Math.min(w, h) / 40.0);
        double k = 2 * Math.PI / Math.max(8, Math.min(w, h) / 8.0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = (int) Math.round(x + amplitude * Math.sin(k * y));
                int sy = (int) Math.round(y + amplitude * Math.sin(k * x));
                sx = Math.max(0, Math.min(w - 1, sx));
                sy = Math.max(0, Math.min(h - 1, sy));
                c[y * w + x] = src[sy * w + sx];
            }
        }
        return image;
    }
}
