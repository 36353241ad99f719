package com.beldenia.portrait.module.diy.network;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.beldenia.portrait.listener.ILeancloudListListener;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;
import com.beldenia.portrait.network.PortraitServer;

/**
 * DIY stickers from the cloud store (class "ImageStickerModel", schema in PortraitServer).
 */
public class DiyServer {

    /**
     * Every sticker whose keyword equals keyword, newest first; on the UI thread, with null and
     * the AVException on failure.
     */
    public static void getDiyImageByKeyword(String keyword, ILeancloudListListener<ImageStickerModel> listener) {
        AVQuery<AVObject> query = new AVQuery<>("ImageStickerModel");
        query.whereEqualTo("keyword", keyword);
        query.orderByDescending("createdAt");
        PortraitServer.find(query, DiyParser::parseImageSticker, listener);
    }
}
