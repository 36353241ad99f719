/*
 * Holds one sticker's image URL and its four edge positions as floats.
 */
package com.beldenia.portrait.module.diy.model;

public class ImageStickerModel {

    public String url;

    public float left;

    public float right;

    public float top;

    public float bottom;

}
