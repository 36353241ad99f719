// Local stand-in for the com.lingke.effects library (not the real one): relief (emboss) from the upper-left neighbour.
package com.lingke.effects;

public class ReliefFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        int[] src = c.clone();
        int w = image.width;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < w; x++) {
                int p = src[y * w + x];
                int q = src[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
                c[y * w + x] = Image.rgb(p, (p >> 16 & 0xff) - (q >> 16 & 0xff) + 128,
                        (p >> 8 & 0xff) - (q >> 8 & 0xff) + 128, (p & 0xff) - (q & 0xff) + 128);
            }
        }
        return image;
    }
}
