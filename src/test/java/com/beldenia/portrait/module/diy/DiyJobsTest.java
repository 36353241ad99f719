/*
 * Robolectric tests with native graphics for the DIY portrait flows: picking a photo, adding image
 * stickers, listing and sharing saved pictures, and clearing them. setUp grants read storage and
 * writes a grey PNG into the cache. It also registers Media under the MediaStore authority with
 * two rows, and the picker is expected to list only the small one. main builds MainActivity on a
 * tab index, next builds whichever activity the previous one started, pick runs PickerActivity and
 * hands its result back to MainActivity, and await polls until a condition holds. Sticker data is
 * provided by writing a JSON file into the avoscloud folder under files.
 */
package com.beldenia.portrait.module.diy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.view.ImagePagerView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes Bitmap drawing, compression and getPixel produce real pixels, which png,
 * boxColour and the colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyJobsTest {

    /** The device's image table, filtered by the picker's own query. */
    public static class Media extends ContentProvider {
        /**
         * create(null) opens an in-memory SQLite database, so the rows exist only for this
         * provider instance and this test.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            // Only the columns the picker's query is expected to use: path, byte size and time
            // added.
            db.execSQL("CREATE TABLE t (_data TEXT, _size INTEGER, date_added INTEGER)");
            return true;
        }
        /**
         * The uri is ignored and the projection, selection, arguments and sort order go straight
         * into SQLite, so the picker's own filter and order run on the rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("t", p, s, a, null, null, o); }
        /**
         * Writes do nothing; the tests only read through the provider.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Application of the current test, used for the cache and files folders and the permission
     * grant.
     */
    private Application app;
    /**
     * Folder where saved DIY pictures are expected; the list and cache-clearing tests place PNGs
     * in it.
     */
    private File dir;
    /**
     * Path of the grey photo, the only row the picker should list.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A path string built from ALBUM_PATH, so ALBUM_PATH must end with a separator for
        // "diy/download/" to nest under it.
        dir = new File(CommonData.ALBUM_PATH + "diy/download/");
        photo = png(new File(app.getCacheDir(), "photo.png"), Color.GRAY);
        // the big one is newer but over the 2 MB limit
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).db.execSQL(
                "INSERT INTO t VALUES (?, 1000, 1), ('/sdcard/big.png', 3000000, 2)", new Object[]{photo});
    }

    /** A 20x10 PNG. */
    private static String png(File file, int color) throws Exception {
        // Creates missing folders such as dir, so the helper also works for files placed in the
        // album folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Also lets a frame (layout pass) run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Sleeping lets work on other threads finish, and idle runs what they posted; after about
        // 3 s of tries the final assert fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity main(int tab) {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        idle();
        return main;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return buildActivity(cls, intent).setup().get();
    }

    /** Taps the first image the picker lists; its result goes back as the system does. */
    private static DiyActivity pick(MainActivity main) {
        // The picker is started for a result, so its intent sits in the for-result queue, not the
        // plain one.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PickerActivity picker = buildActivity(PickerActivity.class, intent).setup().get();
        // The grid is the first view inside the picker's content frame.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // One item means the 3000000-byte row was filtered out even though it is newer.
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // Delivers the picker's result code and data to MainActivity, which is then expected to
        // start DiyActivity.
        shadowOf(main).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return next(main, DiyActivity.class);
    }

    @Test
    public void homeTilePickerListsImagesUnderTheSizeLimit() {
        MainActivity main = main(0);
        main.findViewById(R.id.layout4).performClick();
        // The photo path comes through as the url extra, so the listed row was the small photo.
        assertEquals(photo, pick(main).getIntent().getStringExtra("url"));
    }

    /** The colour 3/4 down the sticker's box (0.4 of the width square). */
    private static int boxColour(ImageStickerView sticker) {
        // Worked example: with width 400 the box spans 160 px, and the probe lands at layout_x +
        // 80 and layout_y + 120, the middle across and 3/4 down.
        int w = sticker.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap.getPixel(sticker.layout_x + w / 5, sticker.layout_y + w * 3 / 10);
    }

    @Test
    public void stickersOfEachKeywordAddedAndDownloadedOnce() throws Exception {
        String blue = "file://" + png(new File(app.getCacheDir(), "blue.png"), Color.BLUE);
        // %1$s is both objectId and createdAt, so the createdAt values 1, 2, 3 fix the order; %2$s
        // is the keyword and %3$s the image URL.
        String row = "{'objectId':'%1$s','createdAt':%1$s,'keyword':'%2$s','left':0.1,'top':0.1,'right':0.5,'bottom':0.5,"
                + "'src':{'__type':'File','url':'%3$s'}}";
        // Three rows: one 节日 sticker whose file is missing, one 搞怪 sticker in blue, and one newer
        // 搞怪 sticker whose file is missing.
        String json = "[" + String.format(row, 1, "节日", "file:///none/a.png") + "," + String.format(row, 2, "搞怪", blue)
                + "," + String.format(row, 3, "搞怪", "file:///none/c.png") + "]";
        writeStickers(json);
        MainActivity main = main(3);
        // 发现 tab (made second): 头像制作
        ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1).findViewById(R.id.layout1).performClick();
        DiyActivity diy = pick(main);

        diy.findViewById(R.id.tiezhi).performClick();
        GridView grid = diy.findViewById(R.id.mGridView);
        // The sticker panel opens on 节日, which has one row.
        await(() -> grid.getCount() == 1);
        ((ListView) diy.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        await(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 0); // the older 搞怪 sticker
        ViewGroup content = diy.findViewById(R.id.content_layout);
        // Each added sticker is appended, so the last child of content_layout is the new one.
        ImageStickerView first = (ImageStickerView) content.getChildAt(content.getChildCount() - 1);
        // Waits until layout gives the sticker a width and the downloaded blue image has been
        // drawn into its box.
        await(() -> first.getWidth() > 0 && boxColour(first) == Color.BLUE);
        // The download is cached under PIC_PATH with the URL's hashCode as the file name.
        assertTrue(new File(DownLoadUtils.PIC_PATH + blue.hashCode()).exists());

        assertTrue(new File(blue.substring(7)).delete());
        int count = content.getChildCount();
        grid.performItemClick(null, 1, 0);
        idle();
        // The second sticker is appended at the old child count.
        ImageStickerView second = (ImageStickerView) content.getChildAt(count);
        assertEquals(Color.BLUE, boxColour(second));

        // a quick drag up and left moves the sticker and is no tap
        int[] taps = {0};
        second.setOnEditClickListener(v -> taps[0]++);
        // The box is 0.4 of the width square, so its middle is w/5 across and w/5 down from
        // layout_x and layout_y.
        int x = second.layout_x + second.getWidth() / 5, y = second.layout_y + second.getWidth() / 5; // the box's middle
        DiyTest.touch(second, MotionEvent.ACTION_DOWN, x, y);
        DiyTest.touch(second, MotionEvent.ACTION_MOVE, x - 50, y - 50);
        DiyTest.touch(second, MotionEvent.ACTION_UP, x - 50, y - 50);
        // A move of −50 in x shifts the box's left edge by exactly 50, and no edit tap is fired.
        assertEquals(x - 50, second.layout_x + second.getWidth() / 5);
        assertEquals(0, taps[0]);
    }

    /** Puts the sticker rows (JSON with single quotes) into the cloud store. */
    private void writeStickers(String json) throws Exception {
        File store = new File(app.getFilesDir(), "avoscloud/ImageStickerModel.json");
        store.getParentFile().mkdirs();
        // Single quotes become double quotes to make valid JSON, and the text is written as UTF-8
        // for the Chinese keywords.
        Files.write(store.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
    }

    @Test
    public void stickerCategoryKeepsItsStickersWhenAnEarlierReplyComesLate() throws Exception {
        // Both rows are 搞怪, with createdAt 1 and 2 and image files that do not exist.
        String row = "{'objectId':'%1$s','createdAt':%1$s,'keyword':'搞怪','left':0.1,'top':0.1,'right':0.5,'bottom':0.5,"
                + "'src':{'__type':'File','url':'file:///none/%1$s.png'}}";
        writeStickers("[" + String.format(row, 1) + "," + String.format(row, 2) + "]");
        // the lists an earlier test fetched are kept for the whole process
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ImagePagerView.class, "map")).clear();
        // Opens DiyActivity straight on the photo, skipping the picker.
        DiyActivity diy = buildActivity(DiyActivity.class, new Intent(app, DiyActivity.class).putExtra("url", photo)).setup().get();
        diy.findViewById(R.id.tiezhi).performClick(); // 节日 has none
        ListView categories = diy.findViewById(R.id.listView);
        GridView grid = diy.findViewById(R.id.mGridView);
        categories.performItemClick(null, 1, 0);
        // Waits for the 搞怪 reply to fill the grid with both rows.
        await(() -> grid.getCount() == 2);

        categories.performItemClick(null, 0, 0); // asks again, as 节日 had none
        categories.performItemClick(null, 1, 0); // back before that reply: 搞怪 as kept
        assertEquals(2, grid.getCount());
        int[] n = {0};
        // n counts the tries, so this waits about 31 rounds of sleep and idle to let the late 节日
        // reply arrive, then checks that 搞怪 still shows both stickers.
        await(() -> ++n[0] > 30);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void myDiyListsSavedPngsAndDetailSharesOne() throws Exception {
        png(new File(dir, "a.png"), Color.RED);
        png(new File(dir, "b.png"), Color.GREEN);
        // Tab index 4 holds the entry to the saved-picture list.
        MainActivity main = main(4);
        main.findViewById(R.id.mine).performClick(); // 我的 tab's entry: next test
        MyPortraitActivity list = next(main, MyPortraitActivity.class);
        GridView grid = list.findViewById(R.id.mGridView);
        // Both PNGs are listed and the empty-state panel is hidden.
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.layout_nodata).getVisibility());

        grid.performItemClick(null, 1, 0);
        DiyDetailActivity detail = next(list, DiyDetailActivity.class);
        // Installing these two packages lets the detail screen find its share targets.
        String[] apps = {"com.tencent.mobileqq", "com.tencent.mm"};
        for (String name : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(detail.getPackageManager()).installPackage(info);
        }
        detail.findViewById(R.id.qq).performClick();
        detail.findViewById(R.id.wechat).performClick();
        // Name of the picture the detail screen was opened on, which both share intents should
        // point to.
        String name = new File((String) grid.getItemAtPosition(1)).getName();
        for (int i = 1; i >= 0; i--) { // newest first
            Intent sent = shadowOf(detail).getNextStartedActivity();
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Each share intent must target its package and carry a content: URI whose last
            // segment is the picture's file name.
            assertEquals(apps[i] + " content " + name, sent.getPackage() + " " + uri.getScheme() + " " + uri.getLastPathSegment());
        }
    }

    @Test
    public void clearCacheEmptiesFolderAndList() throws Exception {
        png(new File(dir, "a.png"), Color.RED);
        // Tab index 5 holds the clear-cache and DIY list entries.
        MainActivity main = main(5);
        main.findViewById(R.id.layout_clear).performClick();
        // Confirms the dialog; the toast then shows when the clearing is done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
        // The folder is still there but empty.
        assertEquals(0, dir.list().length);

        main.findViewById(R.id.layout_diy).performClick();
        MyPortraitActivity list = next(main, MyPortraitActivity.class);
        // The list is opened with the DIY type, and with no files the empty-state panel shows.
        assertEquals(MyPortraitActivity.TYPE_DIY, list.getIntent().getIntExtra("type", -1));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_nodata).getVisibility());
    }
}
