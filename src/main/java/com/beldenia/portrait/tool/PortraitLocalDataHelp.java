package com.beldenia.portrait.tool;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.beldenia.portrait.model.PortraitGroupModel;
import com.quavatra.base.db.CommDao;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.DownLoadUtils;
import com.quavatra.base.util.ThreadPool;
import com.quavatra.base.util.ToastTool;

import java.io.File;
import java.io.IOException;

public class PortraitLocalDataHelp {

    /**
     * Downloads url on the thread pool into the album folder as name + ".gif" or ".jpg", then
     * toasts the result and has the file scanned into the gallery.
     */
    public static void saveToLocal(final Context context, String name, final String url, boolean isGif) {
        final File file = new File(CommonData.ALBUM_PATH + name + (isGif ? ".gif" : ".jpg"));
        ThreadPool.execute(() -> {
            try {
                DownLoadUtils.save(url, file);
            } catch (IOException e) {
                ToastTool.showToast("保存失败：" + e.getMessage());
                return;
            }
            ToastTool.showToast("已保存到：" + file.getAbsolutePath());
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        });
    }

    /**
     * Whether a stored group has the same cloud id or the same preview image.
     */
    public static boolean isSaved(PortraitGroupModel group) {
        for (PortraitGroupModel saved : CommDao.queryAll(PortraitGroupModel.class)) {
            if (same(saved.objectId, group.objectId) || same(saved.preview, group.preview)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }
}
