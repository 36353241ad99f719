// Local stand-in for the com.lingke.effects library (not the real one): grey levels from luminance.
package com.lingke.effects;

public class BlackWhiteFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        for (int i = 0; i < c.length; i++) {
            int p = c[i];
            float y = 0.299f * (p >> 16 & 0xff) + 0.587f * (p >> 8 & 0xff) + 0.114f * (p & 0xff);
            c[i] = Image.rgb(p, y, y, y);
        }
        return image;
    }
}
