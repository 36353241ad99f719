/*
 * Turns a cloud AVObject into an ImageStickerModel, copying its numeric left, bottom, right and
 * top fields as floats and taking the URL of the file stored in its "src" field.
 */
package com.beldenia.portrait.module.diy.network;

import com.avos.avoscloud.AVObject;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;

public class DiyParser {

    public static ImageStickerModel parseImageSticker(AVObject avObject) {
        // A null object gives a null model rather than an empty one.
        if (avObject == null) {
            return null;
        }

        ImageStickerModel model = new ImageStickerModel();
        model.left = avObject.getNumber("left").floatValue();
        model.bottom = avObject.getNumber("bottom").floatValue();
        model.right = avObject.getNumber("right").floatValue();
        model.top = avObject.getNumber("top").floatValue();
        model.url = avObject.getAVFile("src").getUrl();

        return model;
    }
}
