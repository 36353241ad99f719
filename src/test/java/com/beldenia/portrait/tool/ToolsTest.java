/*
 * Exercises the portrait detail screen and cache clearing. Each test opens the detail activity on
 * a one-item list, clicks a button, and checks the rows, toasts, files or intents that follow.
 * Results from other threads are waited for by sleeping and draining the main looper in turns.
 */
package com.beldenia.portrait.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.detail.PortraitDetailActivity;
import com.beldenia.portrait.module.setting.CacheManager;
import com.quavatra.base.db.CommDao;
import com.quavatra.base.util.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Opens the detail screen on one portrait, the way the grids do. */
    private PortraitDetailActivity open(String url) {
        PortraitModel model = new PortraitModel();
        model.name = "p";
        model.url = url;
        List<PortraitModel> list = new ArrayList<>();
        list.add(model);
        // A plain activity serves only as the caller. The intent that toActivity records is
        // replayed to build the real detail activity with the same list and index.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PortraitDetailActivity.toActivity(from, list, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PortraitDetailActivity.class, intent).setup().get();
    }

    /** Runs the UI thread until the pool's work has delivered a result. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. The sleep lets pool work advance, and idle then
        // runs what it posted to the main looper. If nothing arrives, result.get() is returned as
        // is, possibly null.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static int iconOf(ImageView view) {
        // Compares by the resource id the drawable was made from, so the assertions can name
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteStoresAndDeletesRowsAndIconFollows() {
        String url = "file:///none/a.jpg";
        PortraitDetailActivity activity = open(url);
        ImageView save = activity.findViewById(R.id.img_save);
        HashMap<String, Object> byUrl = new HashMap<>();
        byUrl.put("url", url);

        // The first click stores one row matching the url and shows the saved icon. The second
        // click removes it, leaving the table empty and restoring the plain icon.
        save.performClick();
        assertEquals(1, CommDao.query(byUrl, PortraitModel.class).size());
        assertEquals(R.drawable.icon_detail_save_after, iconOf(save));

        save.performClick();
        assertTrue(CommDao.queryAll(PortraitModel.class).isEmpty());
        assertEquals(R.drawable.icon_detail_save, iconOf(save));
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        // A file URL to a path that does not exist makes the load fail at once, without any
        // network.
        String url = "file:///none/missing.jpg";
        open(url).findViewById(R.id.img_download).performClick();

        String toast = await(ShadowToast::getTextOfLatestToast);
        assertTrue(toast, toast.contains("失败"));
        // The album file name is built from the model name "p", the url's hashCode and ".jpg". It
        // must be absent after the failure.
        assertFalse(new File(CommonData.ALBUM_PATH + "p" + url.hashCode() + ".jpg").exists());
    }

    @Test
    public void shareNeedsTheAppAndSendsTheImageAsContentUri() throws Exception {
        File image = new File(CommonData.ALBUM_PATH, "in.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        PortraitDetailActivity activity = open(Uri.fromFile(image).toString());

        activity.findViewById(R.id.img_wechat).performClick();
        // With no sharing app installed, the click only shows a toast and starts nothing.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package that has just its name is enough here. The next share is awaited,
        // since preparing the image may run off the UI thread.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        activity.findViewById(R.id.img_qq).performClick();

        Intent sent = await(() -> shadowOf(activity).peekNextStartedActivity());
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's file provider authority, not the file URL
        // the portrait was opened with.
        assertEquals("content", uri.getScheme());
        assertEquals(CommonData.PACKAGENAME + ".fileprovider", uri.getAuthority());
    }

    @Test
    public void cacheClearingEmptiesTheFolderAndRemovesItOnlyWhenAsked() throws Exception {
        File dir = new File(CommonData.ALBUM_PATH + "diy/download/");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        assertTrue(new File(dir, "a.png").createNewFile());
        assertTrue(new File(sub, "b.png").createNewFile());

        // With false, the files and the subfolder with its contents are removed, but the folder
        // stays. With true, the folder itself goes too.
        CacheManager.deleteFolderFile(dir.getPath(), false);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);

        CacheManager.deleteFolderFile(dir.getPath(), true);
        assertFalse(dir.exists());
    }
}
