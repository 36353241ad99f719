// Local stand-in for the com.lingke.effects library (not the real one): maps Cb and Cr linearly into given ranges.
package com.lingke.effects;

public class YCBCrLinearFilter implements IImageFilter {

    /** A chroma range within [-0.5, 0.5]. */
    public static class Range {
        public final float min;
        public final float max;

        public Range(float min, float max) {
            this.min = min;
            this.max = max;
        }

        /** Maps v from [-0.5, 0.5] onto this range. */
        float map(float v) {
            return min + (v + 0.5f) * (max - min);
        }
    }

    private final Range cb;
    private final Range cr;

    /** The full Cb and Cr ranges are mapped onto these; luma is kept. */
    public YCBCrLinearFilter(Range cb, Range cr) {
        this.cb = cb;
        this.cr = cr;
    }

    @Override
    public Image process(Image image) {
        int[] c = image.colours;
        for (int i = 0; i < c.length; i++) {
            int p = c[i];
            int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            float u = cb.map((-0.168736f * r - 0.331264f * g + 0.5f * b) / 255) * 255;
            float v = cr.map((0.5f * r - 0.418688f * g - 0.081312f * b) / 255) * 255;
            c[i] = Image.rgb(p, y + 1.402f * v, y - 0.344136f * u - 0.714136f * v, y + 1.772f * u);
        }
        return image;
    }
}
