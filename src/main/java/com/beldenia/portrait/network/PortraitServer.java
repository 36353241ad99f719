/*
 * Cloud store schema (one JSON file per class, format in AVOSCloud):
 *   PortraitGroupModel: a set of portraits. category (String, one of PortraitPagerAdapter.categories),
 *       preview (String, image url), description (String), keyword (String, comma-separated, e.g.
 *       "情侣,甜蜜"), use and download (numbers counted up by upgradeParameter; may be absent).
 *   PortraitModel: one portrait. category (String, one of PortraitPagerAdapter.categories),
 *       group (String, objectId of its PortraitGroupModel), name (String), url (String, image url).
 *   ImageStickerModel: a DIY sticker. keyword (String, a name in ImagePagerView's list: 节日, 搞怪),
 *       left, right, top, bottom (numbers), src (File, {"__type":"File","url":"..."}).
 * Every object also has objectId and createdAt; lists come newest (largest createdAt) first.
 */
package com.beldenia.portrait.network;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.beldenia.portrait.listener.ILeancloudListListener;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.network.parser.PortraitParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of portraits and groups from the cloud store. Page pageNo skips pageNo * pageSize objects;
 * listeners run on the UI thread with an ArrayList, or with null and the AVException on failure.
 */
public class PortraitServer {
    private static final String PORTRAIT = "PortraitModel";
    private static final String GROUP = "PortraitGroupModel";

    public static void getPortraitByCategory(int pageSize, int pageNo, String categoryId, ILeancloudListListener<PortraitModel> listener) {
        AVQuery<AVObject> query = page(PORTRAIT, pageSize, pageNo);
        query.whereEqualTo("category", categoryId);
        find(query, PortraitParser::parsePortrait, listener);
    }

    public static void getPortraitByGroup(PortraitGroupModel group, int pageSize, int pageNo, ILeancloudListListener<PortraitModel> listener) {
        AVQuery<AVObject> query = page(PORTRAIT, pageSize, pageNo);
        query.whereEqualTo("group", group.objectId);
        find(query, PortraitParser::parsePortrait, listener);
    }

    public static void getPortraitGroupByCategory(int pageSize, int pageNo, String categoryId, ILeancloudListListener<PortraitGroupModel> listener) {
        AVQuery<AVObject> query = page(GROUP, pageSize, pageNo);
        query.whereEqualTo("category", categoryId);
        find(query, PortraitParser::parseGroup, listener);
    }

    /**
     * Counts field ("use" or "download") up by one on the group's cloud object, in the background.
     */
    public static void upgradeParameter(PortraitGroupModel group, String field) {
        AVObject object = AVObject.createWithoutData(GROUP, group.objectId);
        object.increment(field);
        object.saveInBackground();
    }

    private static AVQuery<AVObject> page(String className, int pageSize, int pageNo) {
        AVQuery<AVObject> query = new AVQuery<>(className);
        query.orderByDescending("createdAt");
        query.limit(pageSize);
        query.skip(pageSize * pageNo);
        return query;
    }

    /** Turns one cloud object into a model. */
    public interface Parser<T> {
        T parse(AVObject object);
    }

    /**
     * Runs query and hands the parsed ArrayList to listener on the UI thread, or null and the
     * AVException on failure.
     */
    public static <T> void find(AVQuery<AVObject> query, Parser<T> parser, ILeancloudListListener<T> listener) {
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                ArrayList<T> models = null;
                if (e == null) {
                    models = new ArrayList<>();
                    for (AVObject object : list) {
                        models.add(parser.parse(object));
                    }
                }
                listener.onResponse(models, e);
            }
        });
    }
}
