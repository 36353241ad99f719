package com.beldenia.portrait;

import com.avos.avoscloud.AVOSCloud;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavatra.addam.TTAdManagerHolder;
import com.quavatra.base.BaseApplication;
import com.quavatra.base.db.CommDao;
import com.quavatra.base.util.CommonData;

/**
 * The Application: sets up what the screens read (paths and sizes, the ORM store, the cloud store,
 * the image loader and the ad SDK).
 */
public class PortraitContext extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonData.init(this);
        CommDao.init(this, PortraitModel.class, PortraitGroupModel.class);
        AVOSCloud.initialize(this, "portrait", "portrait");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        TTAdManagerHolder.init(this);
    }
}
