// Local stand-in for the com.lingke.effects library (not the real one): warm brown tones.
package com.lingke.effects;

public class SepiaFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        for (int i = 0; i < c.length; i++) {
            int p = c[i];
            int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
            c[i] = Image.rgb(p, 0.393f * r + 0.769f * g + 0.189f * b,
                    0.349f * r + 0.686f * g + 0.168f * b,
                    0.272f * r + 0.534f * g + 0.131f * b);
        }
        return image;
    }
}
