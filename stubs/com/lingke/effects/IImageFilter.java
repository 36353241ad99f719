// Local stand-in for the com.lingke.effects library (not the real one): a filter over an Image.
package com.lingke.effects;

public interface IImageFilter {

    /** Changes the image's pixel buffer and returns the image. */
    Image process(Image image);
}
