package com.beldenia.portrait.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavatra.base.util.DisplayUtil;

public class ImageOption {

    /**
     * Images with rounded corners, cached in memory and on disk.
     */
    public static DisplayImageOptions roundImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(10)))
                .build();
    }
}
