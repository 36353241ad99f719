/*
 * Fetches one page of PortraitGroupModel records whose keyword field contains key, newest first,
 * and hands them to findCallback in the background.
 */
package com.beldenia.portrait.module.mainpage.search;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

public class PortraitSearchServer {

    public static void searchByKey(final String key,int pageNo,int pageSize, FindCallback findCallback){
        AVQuery<AVObject> query  = new AVQuery<>("PortraitGroupModel");
        query.limit(pageSize);
        // Skips all earlier pages: page 2 with size 30 skips 60 records.
        query.skip(pageSize*pageNo);
        query.whereContains("keyword",key);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }
}
