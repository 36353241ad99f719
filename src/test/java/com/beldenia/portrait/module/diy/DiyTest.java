/*
 * Robolectric tests with native graphics for the DIY editor: photo filters, text stickers and
 * saving. setUp writes a 40x40 PNG in PHOTO's colour, opens DiyActivity on it and idles. filtered
 * runs one effect filter through the task's doInBackground directly on the test thread. Text
 * stickers are added from the grid and drawn once so their touch areas exist; touch sends
 * single-pointer events. save taps save, checks that DiyDetailActivity opens on a file in
 * ALBUM_PATH/diy/download, and decodes that file for pixel checks.
 */
package com.beldenia.portrait.module.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.view.EffectPagerView;
import com.beldenia.portrait.module.diy.view.TextInputDialog;
import com.beldenia.portrait.module.diy.view.TextStickerView;
import com.lingke.effects.IImageFilter;
import com.quavatra.base.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest {

    /**
     * A mid colour with different red, green and blue (64, 128, 192), so each filter's effect on
     * each channel can be seen.
     */
    private static final int PHOTO = Color.rgb(64, 128, 192);
    private String photo;
    private DiyActivity activity;

    @Before
    public void setUp() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = file.getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyActivity.class).putExtra("url", photo);
        activity = Robolectric.buildActivity(DiyActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the photo through the effect panel's filter at position, as a tap on it does. */
    private Bitmap filtered(int position) {
        // Builds a separate effect panel with a throwaway ImageView, so filtering does not touch
        // the activity's own panel.
        EffectPagerView view = new EffectPagerView(activity, new ImageView(activity), photo);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        IImageFilter filter = (IImageFilter) ((EffectPagerView.ImageFilterAdapter) list.getAdapter()).getItem(position);
        // Calling doInBackground directly skips the executor and returns the filtered bitmap at
        // once.
        return view.new processImageTask(activity, filter).doInBackground();
    }

    @Test
    public void filtersChangePixelsAsNamed() {
        // Position 0 leaves the pixel as it was.
        assertEquals(PHOTO, filtered(0).getPixel(20, 20)); // 原图

        int warm = filtered(1).getPixel(20, 20); // 温暖
        // The warm filter must raise red above 64 and lower blue below 192.
        assertTrue(Color.red(warm) > 64 && Color.blue(warm) < 192);

        int sepia = filtered(4).getPixel(20, 20); // 复古
        // Sepia must order the channels red over green over blue.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

        int grey = filtered(7).getPixel(5, 30); // 黑白
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // 116 matches the common luma weights: 0.299×64 + 0.587×128 + 0.114×192 ≈ 116.2.
        assertEquals(116, Color.red(grey), 1);

        Bitmap vignette = filtered(10); // 暗角
        assertEquals(PHOTO, vignette.getPixel(20, 20), 0x010101);
        // The corner's blue must be at least 50 below the centre's, which stays near the original
        // colour.
        assertTrue(Color.blue(vignette.getPixel(0, 0)) < Color.blue(vignette.getPixel(20, 20)) - 50);
    }

    @Test
    public void effectOnAPhotoThatFailsToDownloadEndsItsSpinner() throws InterruptedException {
        // Port 1 on localhost is expected to refuse the connection, so the photo download fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyActivity.class).putExtra("url", "http://localhost:1/none.png");
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class, intent).setup().get();
        diy.findViewById(R.id.xiaoguo).performClick();
        idle();
        RecyclerView filters = diy.findViewById(R.id.recycler_view);
        // Position 1 is the warm filter; tapping it starts processing and shows the spinner.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick(); // 温暖
        View loading = ((View) filters.getParent()).findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Up to 300 rounds of 10 ms while the failed download on another thread posts its result.
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        // The failed load must hide the spinner and show the download error toast.
        assertEquals("下载贴纸失败", ShadowToast.getTextOfLatestToast());
    }

    private TextStickerView addTextSticker(int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The grid position picks the preset text and colour of the sticker.
        grid.performItemClick(null, position, 0);
        idle();
        ViewGroup content = activity.findViewById(R.id.content_layout);
        // The new sticker is the last child of content_layout.
        TextStickerView sticker = (TextStickerView) content.getChildAt(content.getChildCount() - 1);
        // the sticker's touch areas are placed when it is drawn
        Bitmap canvas = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new android.graphics.Canvas(canvas));
        return sticker;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tapOnTextStickerOpensEditorAndEditsText() {
        TextStickerView sticker = addTextSticker(2);
        assertEquals("我爱你", sticker.getmText());
        // A down and up at the box's point counts as a tap and opens the text editor.
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.layout_x, sticker.layout_y);
        touch(sticker, MotionEvent.ACTION_UP, sticker.layout_x, sticker.layout_y);
        idle();
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getEditInput().setText(" 你好 ");
        // Typing updates the sticker at once, with the leading and trailing spaces trimmed.
        assertEquals("你好", sticker.getmText());
    }

    @Test
    public void pressOnDeleteCornerRemovesTextSticker() {
        TextStickerView sticker = addTextSticker(2);
        // the delete button is centred on the box's top-left corner
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.layout_x - 35, sticker.layout_y - 25);
        // A down on the delete corner alone removes the sticker, with no up needed.
        assertNull(sticker.getParent());
    }

    @Test
    public void savedPngShowsFilteredPhotoAndStickerAndOpensDetail() {
        // AsyncTasks run inline on the calling thread, so save finishes within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TextStickerView sticker = addTextSticker(5); // 别拿友情当爱情 on 0xAABC763C
        activity.findViewById(R.id.xiaoguo).performClick();
        idle();
        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        // Scrolling makes a holder for position 7 so it can be clicked.
        filters.scrollToPosition(7);
        idle();
        filters.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.img).performClick(); // 黑白
        idle();
        Bitmap saved = save();

        // The help box is hidden in the saved picture.
        assertFalse(sticker.isShowHelpBox());
        assertTrue(whitePixels(saved) > 100); // the sticker's white text
        // A pixel near the bottom-left corner, away from the sticker, must be the grey-filtered
        // photo at about 116.
        int photo = saved.getPixel(2, saved.getHeight() - 3);
        assertEquals(116, Color.red(photo), 2);
        assertEquals(Color.red(photo), Color.blue(photo));
        // inside the colour box left of the text, where the hidden delete button would be
        int box = saved.getPixel(sticker.layout_x - 74, sticker.layout_y - 5);
        // The box colour 0xBC red against 0x3C blue gives a gap of 128, and more than 50 remains
        // after blending with the grey photo.
        assertTrue(Color.red(box) - Color.blue(box) > 50);
    }

    @Test
    public void emptiedTextStickerSavesNoHint() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TextStickerView sticker = addTextSticker(2);
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.layout_x, sticker.layout_y);
        touch(sticker, MotionEvent.ACTION_UP, sticker.layout_x, sticker.layout_y);
        idle();
        ((TextInputDialog) ShadowDialog.getLatestDialog()).getEditInput().setText("");
        // No near-white pixels means that emptied text draws no placeholder hint in the saved
        // picture.
        assertEquals(0, whitePixels(save()));
    }

    /** Taps save and returns the picture it wrote, checking that the detail screen opens on it. */
    private Bitmap save() {
        activity.findViewById(R.id.save).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyDetailActivity.class.getName(), next.getComponent().getClassName());
        File png = new File(next.getStringExtra("path"));
        // Both parents are made absolute so relative and absolute forms compare equal.
        assertEquals(new File(CommonData.ALBUM_PATH, "diy/download").getAbsoluteFile(), png.getParentFile().getAbsoluteFile());
        return BitmapFactory.decodeFile(png.getPath());
    }

    private static int whitePixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as white only when all three channels are above 230.
                count += Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230 ? 1 : 0;
            }
        }
        return count;
    }
}
