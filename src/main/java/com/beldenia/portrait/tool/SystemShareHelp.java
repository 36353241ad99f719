/*
 * Shares an image with one named app. The app must be installed; a local file is then sent at
 * once, while a url is first downloaded by DownLoadUtils and sent from its UI-thread callback.
 * Either way the image leaves as an ACTION_SEND Intent limited to that package and carrying a
 * FileProvider content uri.
 */
package com.beldenia.portrait.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.quavatra.base.listener.OnDownloadListener;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.DownLoadUtils;
import com.quavatra.base.util.ToastTool;

import java.io.File;

/**
 * Sends an image to WeChat or QQ through the system share Intent.
 */
public class SystemShareHelp {

    private static final String WEIXIN = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    public static void shareImageToWeixin(Context context, String urlOrPath) {
        shareImage(context, urlOrPath, WEIXIN, "微信");
    }

    public static void shareImageToQQ(Context context, String urlOrPath) {
        shareImage(context, urlOrPath, QQ, "QQ");
    }

    /**
     * A url (anything with a scheme) is downloaded first; a plain path is shared as it is.
     */
    private static void shareImage(final Context context, String urlOrPath, final String packageName, String appName) {
        try {
            // NameNotFoundException serves as the install check; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastTool.showToast("您还没有安装" + appName);
            return;
        }
        // A path such as /storage/Portrait/a.jpg has no "://" and is sent as is; anything with a
        // scheme separator is downloaded.
        if (!urlOrPath.contains("://")) {
            send(context, new File(urlOrPath), packageName);
            return;
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils();
        downLoadUtils.setListener(new OnDownloadListener() {
            @Override
            public void onDownloadComplete(DownLoadUtils downLoadUtils, Object result) {
                // DownLoadUtils passes the downloaded file's absolute path as result, so the cast
                // to String holds.
                send(context, new File((String) result), packageName);
            }

            @Override
            public void onDownloadError(DownLoadUtils downLoadUtils, Exception e) {
                ToastTool.showToast("图片下载失败");
            }
        });
        downLoadUtils.download(urlOrPath);
    }

    private static void send(Context context, File file, String packageName) {
        // The authority must match the FileProvider declared with the ".fileprovider" suffix;
        // getUriForFile throws IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, CommonData.PACKAGENAME + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If the target package has no activity for an image ACTION_SEND, the
            // ActivityNotFoundException becomes a toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastTool.showToast("分享失败");
        }
    }
}
