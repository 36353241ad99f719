package com.beldenia.portrait.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavatra.base.util.DisplayUtil;

public class ImageOption {

    private static DisplayImageOptions roundImageOptions;

    /**
     * Images with rounded corners, cached in memory and on disk. Built on the first call; every
     * bind then reuses the same options.
     */
    public static DisplayImageOptions roundImageOptions() {
        if (roundImageOptions == null) {
            roundImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(10)))
                    .build();
        }
        return roundImageOptions;
    }
}
