package com.beldenia.portrait.module.diy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.view.ImageStickerView;
import com.dmcbig.mediapicker.PickerActivity;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.DownLoadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyJobsTest {

    /** The device's media table for the picker's own query. */
    public static class Media extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_data TEXT, _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return db.query("images", p, s, a, null, null, o);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private File dir;
    private String photo;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        dir = new File(CommonData.ALBUM_PATH + "diy/download/");
        photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), Color.GRAY).getPath();
        addMedia(photo, 1000, 1);
        addMedia("/sdcard/big.png", 3 << 20, 2); // newer but over the 2 MB limit
    }

    private static void addMedia(String path, int size, int date) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.DATE_ADDED, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        idle();
        return main;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the first image the started picker lists and hands its result back as the system does. */
    private static DiyActivity pick(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return next(main, DiyActivity.class);
    }

    @Test
    public void homeTilePickerListsImagesUnderTheLimitAndEditsTheTappedOne() {
        MainActivity main = main(0);
        main.findViewById(R.id.layout4).performClick();
        assertEquals(photo, pick(main).getIntent().getStringExtra("url"));
    }

    private static int centreColour(ImageStickerView sticker) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        int d = sticker.getWidth() / 5; // the box is 0.4 of the width wide and high
        return bitmap.getPixel(sticker.layout_x + d, sticker.layout_y + d);
    }

    @Test
    public void stickerPanelListsEachKeywordAndAddsTheTappedStickerDownloadedOnce() throws Exception {
        String blue = "file://" + png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png"), Color.BLUE);
        String sticker = "{\"objectId\":\"%s\",\"createdAt\":%d,\"keyword\":\"%s\",\"left\":0.1,\"top\":0.1,"
                + "\"right\":0.5,\"bottom\":0.5,\"src\":{\"__type\":\"File\",\"url\":\"%s\"}}";
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud/ImageStickerModel.json");
        store.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(store)) {
            out.write(("[" + String.format(sticker, "a", 1, "节日", "file:///none/a.png") + ","
                    + String.format(sticker, "b", 2, "搞怪", blue) + ","
                    + String.format(sticker, "c", 3, "搞怪", "file:///none/c.png") + "]").getBytes("UTF-8"));
        }
        MainActivity main = main(3);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "头像制作", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        DiyActivity diy = pick(main);

        diy.findViewById(R.id.tiezhi).performClick();
        GridView grid = diy.findViewById(R.id.mGridView);
        await(() -> grid.getCount() == 1);
        ((ListView) diy.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        await(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 0); // the older 搞怪 sticker
        ViewGroup content = diy.findViewById(R.id.content_layout);
        ImageStickerView first = (ImageStickerView) content.getChildAt(content.getChildCount() - 1);
        await(() -> new File(DownLoadUtils.PIC_PATH + blue.hashCode()).exists());
        await(() -> centreColour(first) == Color.BLUE);

        assertTrue(new File(blue.substring(7)).delete());
        grid.performItemClick(null, 1, 0);
        idle();
        ImageStickerView second = (ImageStickerView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(second != first);
        assertEquals(Color.BLUE, centreColour(second));
    }

    @Test
    public void myDiyListsSavedPngsAndDetailSharesTheTappedOne() throws Exception {
        png(new File(dir, "a.png"), Color.RED);
        png(new File(dir, "b.png"), Color.GREEN);
        MainActivity diyTab = main(4);
        diyTab.findViewById(R.id.mine).performClick();
        assertEquals(MyPortraitActivity.TYPE_DIY, shadowOf(diyTab).getNextStartedActivity().getIntExtra("type", -1));
        MainActivity main = main(5);
        main.findViewById(R.id.layout_diy).performClick();
        MyPortraitActivity list = next(main, MyPortraitActivity.class);
        GridView grid = list.findViewById(R.id.mGridView);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.layout_nodata).getVisibility());

        grid.performItemClick(null, 1, 0);
        DiyDetailActivity detail = next(list, DiyDetailActivity.class);
        String name = new File((String) grid.getItemAtPosition(1)).getName();
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(detail.getPackageManager()).installPackage(info);
        }
        detail.findViewById(R.id.qq).performClick();
        detail.findViewById(R.id.wechat).performClick();
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            Intent sent = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(app, sent.getPackage());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals(name, uri.getLastPathSegment());
        }
    }

    @Test
    public void clearCacheAfterConfirmEmptiesTheFolderAndTheList() throws Exception {
        png(new File(dir, "a.png"), Color.RED);
        MainActivity main = main(5);
        main.findViewById(R.id.layout_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, dir.list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.layout_diy).performClick();
        MyPortraitActivity list = next(main, MyPortraitActivity.class);
        assertEquals(0, ((GridView) list.findViewById(R.id.mGridView)).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_nodata).getVisibility());
    }
}
