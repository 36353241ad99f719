// Local stand-in for the com.lingke.effects library (not the real one): a light mist, lighter and less contrast.
package com.lingke.effects;

public class MistFilter implements IImageFilter {

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        for (int i = 0; i < c.length; i++) {
            int p = c[i];
            c[i] = Image.rgb(p, mist(p >> 16 & 0xff), mist(p >> 8 & 0xff), mist(p & 0xff));
        }
        return image;
    }

    private static float mist(int v) {
        return 96 + v * 0.62f;
    }
}
