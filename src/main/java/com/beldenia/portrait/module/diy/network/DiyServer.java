package com.beldenia.portrait.module.diy.network;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.beldenia.portrait.listener.ILeancloudListListener;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;

import java.util.ArrayList;
import java.util.List;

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
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                ArrayList<ImageStickerModel> models = null;
                if (e == null) {
                    models = new ArrayList<>();
                    for (AVObject object : list) {
                        models.add(DiyParser.parseImageSticker(object));
                    }
                }
                listener.onResponse(models, e);
            }
        });
    }
}
