package com.quavatra.base.listener;

import com.quavatra.base.util.DownLoadUtils;

public interface OnDownloadListener {

    /** result is the path of the downloaded file. */
    void onDownloadComplete(DownLoadUtils downLoadUtils, Object result);

    void onDownloadError(DownLoadUtils downLoadUtils, Exception e);
}
