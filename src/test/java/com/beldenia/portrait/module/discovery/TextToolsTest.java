/*
 * Tests the 发现 tab's text tools: the raise-card maker, the nine-cell text grid, and the nickname,
 * signature and group lists. Native graphics mode is used so drawn pixels can be read. Each tool
 * is reached by tapping its labelled entry on tab 3, and next() builds whatever was started and
 * drains the looper. category() opens a list's per-category screen and checks that its title is
 * the tapped cell's text. Saving in the image tools must write a square PNG identical to a drawing
 * of the content layout. Copying is checked through the clipboard.
 */
package com.beldenia.portrait.module.discovery;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.discovery.activity.*;
import com.beldenia.portrait.module.discovery.view.RaiseCardView;
import com.beldenia.portrait.module.diy.DiyDetailActivity;
import com.quavatra.base.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 发现 tab's text tools, each opened from the tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {
    /**
     * Rebuilt before every test.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails unless the next started activity is clazz, then builds it to resumed and drains the
     * looper so posted work is done before any checks.
     */
    private static <T extends Activity> T next(Activity from, Class<T> clazz) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(clazz, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Taps category i of a list screen; the screen it opens has the label as title. */
    private static <T extends Activity> T category(Activity list, int i, Class<T> clazz) {
        GridView grid = list.findViewById(R.id.mGridView);
        // A null view is enough: performItemClick calls the grid's item click listener for
        // position i.
        grid.performItemClick(null, i, 0);
        T content = next(list, clazz);
        assertEquals(cell(grid, i), text(content, R.id.centerText));
        return content;
    }

    /** Opens every category; each shows an entry in view id. */
    private static void everyCategory(Activity list, int count, Class<? extends Activity> clazz, int id) {
        // The grid must list exactly count categories before each is opened.
        assertEquals(count, ((GridView) list.findViewById(R.id.mGridView)).getCount());
        for (int i = 0; i < count; i++) {
            assertTrue(text(category(list, i, clazz), id).length() > 0);
        }
    }

    /** Taps the 发现 tab's entry with that label, opens what it starts. */
    private <T extends Activity> T discover(String label, Class<T> clazz) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the label; the first match's
        // parent is clicked as the entry.
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.main_content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return next(main, clazz);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void buttons(View pre, View next, int preShown, int nextShown) {
        assertEquals(preShown, pre.getVisibility());
        assertEquals(nextShown, next.getVisibility());
    }

    private static String cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter, so the text read does not depend on what is laid
        // out.
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    private static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** Saves; the PNG is the square shown and the detail screen opens on it. */
    private static Bitmap saveAndOpen(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle(); // the frame showing the last change
        View content = activity.findViewById(R.id.content_layout);
        // Draws the content layout at its own size before saving, for a pixel-exact comparison.
        Bitmap shown = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shown));
        activity.findViewById(R.id.save).performClick();
        // The detail screen gets the saved file's path, which must lie under the album's
        // diy/download folder.
        String path = next(activity, DiyDetailActivity.class).getIntent().getStringExtra("path");
        assertTrue(path, path.startsWith(CommonData.ALBUM_PATH + "diy/download/"));
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(png.getWidth(), png.getHeight());
        // sameAs also compares sizes, so the content layout itself must be square.
        assertTrue(png.sameAs(shown));
        return png;
    }

    /** Cards per row as drawn: within a row each card sits right of the one before. */
    private static List<Integer> rows(RaiseCardView view) {
        List<Integer> rows = new ArrayList<>();
        // Left edge of the previous card; starting at MAX_VALUE makes the first card open a row.
        float[] last = {Float.MAX_VALUE};
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // A card not to the right of the one before starts a new row: lefts 0, 50, 0, 50
                // give [2, 2].
                if (left <= last[0]) {
                    rows.add(0);
                }
                // Adds the card to the current, last row.
                rows.set(rows.size() - 1, rows.get(rows.size() - 1) + 1);
                last[0] = left;
            }
        });
        return rows;
    }

    @Test
    public void raiseCardRecoloursAndSavesTheCardsShown() throws IOException {
        // Only the start is checked; the screen under test is opened from tab 3 below.
        main.findViewById(R.id.layout5).performClick(); // the home tile opens it too
        next(main, RaiseCardActivity.class);
        RaiseCardActivity card = discover("小人举牌", RaiseCardActivity.class);
        ((EditText) card.findViewById(R.id.edit_text)).setText("我爱\n学习");
        GridView colors = card.findViewById(R.id.gridview);
        card.findViewById(R.id.bg).performClick();
        assertEquals(VISIBLE, colors.getVisibility());
        // With the bg tab open, colour 9 goes to the background, checked later on the saved PNG's
        // corner.
        colors.performItemClick(null, 9, 0);
        card.findViewById(R.id.text).performClick();
        // With the text tab open, colour 0 goes to the text; the saved PNG must then contain
        // pixels of exactly 0xFF000000.
        colors.performItemClick(null, 0, 0);
        card.findViewById(R.id.text).performClick(); // the open tab again closes the grid
        assertEquals(GONE, colors.getVisibility());
        // "我爱\n学习" must draw two rows of two cards.
        assertEquals(Arrays.asList(2, 2), rows(card.findViewById(R.id.raise_card_view)));

        Bitmap png = saveAndOpen(card);
        assertEquals(RaiseCardActivity.bgColor[9], png.getPixel(0, 0));
        int w = png.getWidth();
        int[] pixels = new int[w * w];
        png.getPixels(pixels, 0, w, 0, 0, w, w);
        assertTrue("text in the chosen colour", Arrays.stream(pixels).anyMatch(p -> p == 0xFF000000));
    }

    @Test
    public void cardsSetBeforeLayoutAreDrawnCentredInATallView() {
        RaiseCardView view = new RaiseCardView(main, null);
        view.resetCard("我"); // one card, as tall as wide
        // 200x400 is taller than wide, and the size comes only after resetCard, so the card has to
        // be placed when layout happens.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);
        Bitmap shown = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // top and bottom become the first and last rows with any non-transparent pixel; the break
        // stops scanning a row at its first hit.
        int top = -1, bottom = -1;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 200; x++) {
                if (shown.getPixel(x, y) != 0) {
                    top = top < 0 ? y : top;
                    bottom = y;
                    break;
                }
            }
        }
        assertTrue("drawn", top >= 0);
        // Centred to within 2 pixels: the blank rows below (399 - bottom) equal the blank rows
        // above (top).
        assertEquals(399 - bottom, top, 2);
    }

    @Test
    public void cardRowsSplitAtNewlineAndAtSix() {
        RaiseCardActivity card = discover("小人举牌", RaiseCardActivity.class);
        EditText edit = card.findViewById(R.id.edit_text);
        RaiseCardView view = card.findViewById(R.id.raise_card_view);
        // Eight characters, a newline, then one: rows of six, the remaining two, then the line
        // after the newline.
        edit.setText("一二三四五六七八\n九");
        assertEquals(Arrays.asList(6, 2, 1), rows(view));
        // Exactly six before the newline gives no empty row in between.
        edit.setText("一二三四五六\n七");
        assertEquals(Arrays.asList(6, 1), rows(view));
        // Forty characters would fill seven rows of six.
        edit.setText("一二三四五六七八九十".repeat(4));
        assertEquals(Arrays.asList(6, 6, 6, 6, 6), rows(view)); // five rows at most
    }

    @Test
    public void textNineShowsTheFirstNineInTheChosenColours() throws IOException {
        TextNineActivity nine = discover("文字九宫格", TextNineActivity.class);
        ((EditText) nine.findViewById(R.id.edit_text)).setText("春眠不觉晓处处闻啼鸟"); // ten
        GridView colors = nine.findViewById(R.id.gridview);
        colors.performItemClick(null, 8, 0); // the text tab is chosen at start
        nine.findViewById(R.id.bg).performClick();
        colors.performItemClick(null, 3, 0);
        GridView cells = nine.findViewById(R.id.gridview_text);
        // Only the first nine characters appear, each with text colour 8 and background colour 3.
        for (int i = 0; i < 9; i++) {
            TextView cell = (TextView) cells.getAdapter().getView(i, null, cells);
            assertEquals("春眠不觉晓处处闻啼".charAt(i), cell.getText().charAt(0));
            assertEquals(TextNineActivity.textColor[8], cell.getCurrentTextColor());
            assertEquals(TextNineActivity.bgColor[3], ((ColorDrawable) cell.getBackground()).getColor());
        }
        // The saved square's corner area shows the chosen background colour.
        assertEquals(TextNineActivity.bgColor[3], saveAndOpen(nine).getPixel(1, 1));
    }

    @Test
    public void nicknamePagesTenAndCopiesTheRawName() {
        NicknameActivity list = discover("个性网名", NicknameActivity.class);
        // 33 categories, each opened and checked by the loop.
        assertEquals(33, ((GridView) list.findViewById(R.id.mGridView)).getCount());
        for (int i = 0; i < 33; i++) {
            NicknameContentActivity content = category(list, i, NicknameContentActivity.class);
            boolean pair = "兄弟 兄妹 姐妹 情侣".contains(text(content, R.id.centerText));
            GridView names = content.findViewById(R.id.mGridView);
            names.performItemClick(null, 0, 0);
            // The four pair categories store a space between the two names and show them one per
            // line; the clipboard gets the raw, space-separated text.
            assertEquals(pair ? clip().replace(' ', '\n') : clip(), cell(names, 0));
            assertEquals(pair, cell(names, 0).contains("\n"));
        }
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        NicknameContentActivity content = category(list, 0, NicknameContentActivity.class); // 情侣, 14 names
        GridView names = content.findViewById(R.id.mGridView);
        View pre = content.findViewById(R.id.nicknamecontent_btn_pre);
        View next = content.findViewById(R.id.nicknamecontent_btn_next);
        // 14 names at ten per page: page one holds 10 with previous hidden; page two holds 4 with
        // next hidden.
        assertEquals(10, names.getCount());
        buttons(pre, next, INVISIBLE, VISIBLE);
        next.performClick();
        assertEquals(4, names.getCount());
        buttons(pre, next, VISIBLE, INVISIBLE);
        names.performItemClick(null, 3, 0);
        // Item 3 on page two is name 13 overall (10 + 3).
        assertEquals(content.getResources().getStringArray(R.array.nickname_qinglv)[13], clip());
    }

    @Test
    public void signaturePagesTwoAndCopiesTheOneTapped() {
        SignatureActivity list = discover("个性签名", SignatureActivity.class);
        // 15 categories, each showing a signature in tv2.
        everyCategory(list, 15, SignatureContentActivity.class, R.id.qianmingcontent_tv2);
        SignatureContentActivity content = category(list, 0, SignatureContentActivity.class); // 爱情, 5 signatures
        View pre = content.findViewById(R.id.qianmingcontent_pre);
        View next = content.findViewById(R.id.qianmingcontent_next);
        buttons(pre, next, INVISIBLE, VISIBLE);
        next.performClick();
        next.performClick();
        // Five signatures, two per page: the third page holds only the fifth, in tv1, so tv2 is
        // empty.
        assertEquals("", text(content, R.id.qianmingcontent_tv2));
        buttons(pre, next, VISIBLE, INVISIBLE);
        content.findViewById(R.id.qianmingcontent_tv1).performClick();
        // Tapping tv1 on that page copies the signature at index 4.
        assertEquals(content.getResources().getStringArray(R.array.signature_aiqing)[4], clip());
    }

    @Test
    public void groupShowsOneEntryAtATimeAndCopiesIt() {
        GroupActivity list = discover("网名分组", GroupActivity.class);
        // 13 categories, each showing its entry in fenzucontent_text.
        everyCategory(list, 13, GroupContentActivity.class, R.id.fenzucontent_text);
        GroupContentActivity content = category(list, 0, GroupContentActivity.class); // 唯美, 4 entries
        String[] all = content.getResources().getStringArray(R.array.group_weimei);
        content.findViewById(R.id.fenzucontent_btn_pre).performClick(); // stays on the first
        content.findViewById(R.id.fenzucontent_text).performClick();
        assertEquals(all[0], clip());
        // Five next taps over four entries must stop at index 3, the last.
        for (int i = 0; i < 5; i++) {
            content.findViewById(R.id.fenzucontent_btn_next).performClick();
        }
        content.findViewById(R.id.fuzhiImg).performClick(); // the copy icon, on the last
        assertEquals(all[3], clip());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }
}
