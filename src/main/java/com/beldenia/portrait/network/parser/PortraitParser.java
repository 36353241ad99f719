/*
 * Static mappers that PortraitServer.find takes as Parser method references; each one builds a new
 * model from one AVObject's named string fields.
 */
package com.beldenia.portrait.network.parser;

import com.avos.avoscloud.AVObject;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;

/**
 * Turns cloud objects of the classes "PortraitGroupModel" and "PortraitModel" into models.
 */
public class PortraitParser {

    /**
     * The objectId is kept so that upgradeParameter and getPortraitByGroup can address the group
     * later; category, use and download are not read.
     */
    public static PortraitGroupModel parseGroup(AVObject avObject) {
        PortraitGroupModel model = new PortraitGroupModel();
        model.objectId = avObject.getObjectId();
        model.preview = avObject.getString("preview");
        model.description = avObject.getString("description");
        model.keyword = avObject.getString("keyword");
        return model;
    }

    /**
     * Only name and url reach the model; the object's id, category and group are not read.
     */
    public static PortraitModel parsePortrait(AVObject avObject) {
        PortraitModel model = new PortraitModel();
        model.name = avObject.getString("name");
        model.url = avObject.getString("url");
        return model;
    }
}
