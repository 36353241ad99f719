/*
 * Drives the browsing screens end to end under Robolectric against the local store that reads JSON
 * arrays from files. Each test writes objects with add, opens MainActivity on a tab with start,
 * and then polls with await until rows, texts or image colours match. Every image is a tiny solid
 * PNG whose blue value identifies it, so blue tells which portrait a view drew. Paging is checked
 * in two ways: by adapter row counts, and by inserts, which records the range a list announces
 * after scrollToEnd brings its last row into view.
 */
package com.beldenia.portrait.module.mainpage;

import static com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter.categories;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.PortraitMainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.category.activity.PortraitCategoryActivity;
import com.beldenia.portrait.module.detail.PortraitGroupDetailActivity;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.module.mainpage.search.PortraitSearchActivity;
import com.beldenia.portrait.module.mainpage.view.RecommendView;
import com.beldenia.portrait.module.mainpage.viewholder.QinglvTopViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Native graphics make view.draw produce real pixels, which blue reads. The fixed 360x640dp screen
 * gives every list the same size in every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BrowseTest {
    /**
     * These names are both the store's file names and the source of id prefixes. Character 8 of
     * "PortraitGroupModel" is 'G' and of "PortraitModel" is 'M'.
     */
    private static final String GROUP = "PortraitGroupModel", PORTRAIT = "PortraitModel";
    /**
     * Holds each class's whole array, so a second add for the same class appends to the objects
     * already written instead of replacing them.
     */
    private final JSONObject store = new JSONObject();

    /** Appends n objects, ids G0.. or M0.., createdAt counting up, "%d" in values = 0..n-1. */
    private void add(String cls, int n, String... keyValues) throws Exception {
        JSONArray objects = store.has(cls) ? store.getJSONArray(cls) : new JSONArray();
        store.put(cls, objects);
        for (int i = 0; i < n; i++) {
            // Both the id number and createdAt are the array's current length, so numbering
            // carries on across calls. For example, 31 groups and then 1 more gives G0..G30 and
            // then G31, and higher numbers are newer.
            JSONObject object = new JSONObject().put("objectId", cls.substring(8, 9) + objects.length()).put("createdAt", objects.length());
            for (int k = 0; k < keyValues.length; k += 2) {
                // Each value is a format string applied to i, so "G%d" at i = 5 gives "G5" and
                // ties portrait i to group i. Values without %d come out unchanged, because
                // String.format ignores unused arguments.
                object.put(keyValues[k], String.format(keyValues[k + 1], i));
            }
            objects.put(object);
        }
        // Rewrites the entire file each time with every object added so far.
        Files.write(file(cls), objects.toString().getBytes("UTF-8"));
    }

    private static Path file(String cls) {
        // The store reads filesDir/avoscloud/<class>.json, and mkdirs lets the first write succeed
        // before the folder exists.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud");
        dir.mkdirs();
        return new File(dir, cls + ".json").toPath();
    }

    /** A file:// url of a small PNG of this blue. */
    private static String png(int blue) throws Exception {
        // The file name is the blue value, so asking twice for the same colour rewrites the same
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), blue + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Sets the image opaque with red and green at 0, so the low byte alone carries the colour.
        // A blue above 255 would spill into the green byte.
        bitmap.eraseColor(0xff000000 | blue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    private static int blue(View view) {
        // A view not yet laid out gives -1, which matches no expected colour, so await keeps
        // polling.
        if (view.getWidth() == 0) return -1;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Reads only the centre pixel's low byte. A view showing png(80) across its middle gives
        // 80.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xff;
    }

    /** Runs the UI thread and its clock until done holds; the store answers from its own thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms each, roughly five seconds. The real sleep lets
        // the store's own thread progress, and idleFor runs what it posted along with any delayed
        // UI work that has come due.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // Gives -1 while no adapter is set, so row-count conditions stay false until the list has
        // one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void scrollToEnd(RecyclerView list) {
        // The tests rely on the last row coming into view to make a paged list ask for its next
        // page.
        list.scrollToPosition(rows(list) - 1);
    }

    /** Keeps the last range the list's adapter announces as inserted: {start, count}. */
    private static int[] inserts(RecyclerView list) {
        // The array lets the anonymous observer write results the caller can read. It stays {-1,
        // -1} if nothing is inserted, and updates or full resets leave it as it was.
        int[] range = {-1, -1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                range[0] = start;
                range[1] = count;
            }
        });
        return range;
    }

    private static SwipeRefreshLayout swipe(View page) {
        return page.findViewById(R.id.swipeRefreshLayout);
    }

    private static MainActivity start(int tab) {
        // Clicks the chosen tab and then advances the clock 50 ms, so the page it shows gets
        // attached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    private static View page(MainActivity activity) {
        ViewGroup content = activity.findViewById(R.id.main_content);
        // The page for the selected tab is taken to be the last child of main_content.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static Intent next(Activity from, Class<?> cls) {
        // Takes the pending intent off the queue, so a second call checks the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Builds the target with that very intent, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    private static PortraitSearchActivity search() {
        MainActivity activity = start(0);
        ((RecyclerView) page(activity).findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.search_layout).performClick();
        PortraitSearchActivity search = open(activity, PortraitSearchActivity.class);
        ((ViewGroup) search.findViewById(R.id.layoutHotSearch)).getChildAt(0).performClick(); // 情侣头像
        return search;
    }

    @Test
    public void homeShowsACoupleGroupAndPagesCategoryZero() throws Exception {
        // Sets up 98 groups G0..G97 with description dN and keywords "kN,甜蜜,唯美". Six rounds of 98
        // portraits then give each group six images with blues 0, 40, ..., 200, and the last round
        // (200) is the newest.
        add(GROUP, 98, "category", categories[3], "description", "d%d", "keyword", "k%d,甜蜜,唯美");
        for (int c = 0; c < 6; c++) {
            add(PORTRAIT, 98, "category", categories[3], "group", "G%d", "url", png(c * 40));
        }
        add(PORTRAIT, 61, "category", categories[0], "url", png(255));
        RecyclerView list = page(start(0)).findViewById(R.id.recyclerview);

        // Waits for page 0's rows and for the card in row 1 to receive its group's text.
        await(() -> rows(list) == 23 && text(list.getChildAt(1), R.id.text).length() > 0);
        View card = list.getChildAt(1);
        // The description "dN" and tip1 "kN" share N, so tip1 is the first keyword of the shown
        // group and tip3 is its third.
        assertEquals("k" + text(card, R.id.text).substring(1), text(card, R.id.tip1));
        assertEquals("唯美", text(card, R.id.tip3));
        ViewGroup images = (ViewGroup) card.findViewById(R.id.img1).getParent();
        for (int i = 0; i < 5; i++) {
            // Image i is expected to show blue (5 - i) * 40. Image 0 shows the newest (200) and
            // image 4 shows 40, so five images appear newest first and the oldest (0) is left out.
            int image = i, newest = (5 - i) * 40;
            await(() -> blue(images.getChildAt(image)) == newest);
        }

        // The observer is registered before scrolling so it catches the next page's insert.
        int[] inserted = inserts(list);
        scrollToEnd(list); // a full page of 60 asks for the next
        await(() -> rows(list) == 24);
        // The 61st category-0 portrait arrives as one row appended after the 23 existing rows.
        assertArrayEquals(new int[]{23, 1}, inserted);
        // The portraits are added after the short second page has come in, so the list should not
        // fetch them.
        add(PORTRAIT, 60, "category", categories[0], "url", png(255));
        scrollToEnd(list); // that one was short: no more requests
        int[] n = {0};
        // The counter forces over 30 polling rounds, about 300 ms, and the row count must still be
        // 24 at the end.
        await(() -> ++n[0] > 30 && rows(list) == 24);

        list.scrollToPosition(0); // pulled down at the top
        ((SwipeRefreshLayout.OnRefreshListener) swipe(list.getRootView()).getParent().getParent()).onRefresh();
        // Waits for any change first, so the next check sees the reloaded list rather than the old
        // 24 rows.
        await(() -> rows(list) != 24);
        assertEquals(23, rows(list)); // page 0 again, in place of the rows shown
    }

    @Test
    public void emptyHomeShowsNoDataTilesOpenScreensRefreshLoads() throws Exception {
        MainActivity activity = start(0);
        View home = page(activity);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // With an empty store, the home page shows its no-data layout.
        await(() -> home.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);

        // tiles[i] should open PortraitMainActivity with index indices[i], so the three tiles lead
        // to indices 0, 3 and 4.
        int[] tiles = {R.id.layout1, R.id.layout3, R.id.layout2}, indices = {0, 3, 4};
        Intent intent = null;
        for (int i = 0; i < 3; i++) {
            list.getChildAt(0).findViewById(tiles[i]).performClick();
            intent = next(activity, PortraitMainActivity.class);
            assertEquals(indices[i], intent.getIntExtra("index", -1));
        }
        // The last intent (index 4) is launched to check which tab title it opens on.
        PortraitMainActivity single = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        assertEquals("闺蜜头像", text(single.getWindow().getDecorView(), R.id.tvTitle));
        list.getChildAt(2).performClick(); // 精选头像
        // Row 2 opens the same screen with no index extra.
        assertFalse(next(activity, PortraitMainActivity.class).hasExtra("index"));

        add(PORTRAIT, 61, "category", categories[0], "url", png(255));
        add(GROUP, 1, "category", categories[3], "description", "one couple", "keyword", "情侣");
        add(PORTRAIT, 1, "category", categories[3], "group", "G0", "url", png(9));
        SwipeRefreshLayout swipe = swipe(home);
        ((SwipeRefreshLayout.OnRefreshListener) swipe.getParent().getParent()).onRefresh();
        // Refreshing is already on right after onRefresh returns, before any data comes back.
        assertTrue(swipe.isRefreshing());
        await(() -> rows(list) == 23 && !swipe.isRefreshing()); // page 0
        assertEquals(View.GONE, home.findViewById(R.id.layout_nodata).getVisibility());

        // fewer than 78 couple groups: the card shows the one there is, with its one tip
        await(() -> "one couple".equals(text(list.getChildAt(1), R.id.text)));
        QinglvTopViewHolder card = (QinglvTopViewHolder) list.findViewHolderForAdapterPosition(1);
        // With a single keyword, the card hides its second tip.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tip2).getVisibility());
        PortraitGroupModel three = new PortraitGroupModel();
        three.description = "three";
        three.keyword = "情侣,甜蜜,唯美";
        // Binding the same holder again with three keywords must show tip2 and tip3 once more, so
        // a binding cannot leave them hidden from the earlier one.
        card.bindData(three, new ArrayList<>()); // the holder bound again, as on a later refresh
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tip2).getVisibility());
        assertEquals("唯美", text(card.itemView, R.id.tip3));
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tip3).getVisibility());
    }

    @Test
    public void recommendPagesOpensCategoriesAndCycles() throws Exception {
        // Sets up 31 portraits in category 2 and 4 in category 3. That gives three pages of rows
        // of three: 30 in 10 rows, then 1 more in one row, and 4 in 2 rows.
        add(PORTRAIT, 31, "category", categories[2], "url", png(255));
        add(PORTRAIT, 4, "category", categories[3], "url", png(255));
        MainActivity activity = start(1);
        RecyclerView list = page(activity).findViewById(R.id.recyclerview);

        await(() -> rows(list) == 11 && list.getChildCount() > 0); // the header and 10 rows of 30
        View header = list.getChildAt(0);
        GridView grid = header.findViewById(R.id.gridview);
        // Waits until the eighth grid cell has its image, which means the header's grid has been
        // bound.
        await(() -> ((ImageView) grid.getChildAt(7).findViewById(R.id.img)).getDrawable() != null);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        // Grid item 3 opens the category screen with the name "闺蜜头像".
        assertEquals("闺蜜头像", next(activity, PortraitCategoryActivity.class).getStringExtra("name"));

        RecommendView recommend = (RecommendView) page(activity);
        recommend.requestNextPage(); // page 1 is still on its way when the list is refreshed
        recommend.refreshList();
        await(() -> !swipe(recommend).isRefreshing());
        // The late page-1 reply must not be appended after the refresh has reset the list to page
        // 0.
        assertEquals(11, rows(list)); // page 0, not page 1 in its place

        int[] inserted = inserts(list);
        scrollToEnd(list);
        await(() -> rows(list) == 12);
        // The 31st portrait lands as one row at position 11, just after the header and 10 rows.
        assertArrayEquals(new int[]{11, 1}, inserted);
        header.findViewById(R.id.layout_exchange).performClick(); // on to category 3
        // Category 3's 4 portraits make 2 rows, which with the header gives 3 rows.
        await(() -> rows(list) == 3);
    }

    @Test
    public void categoryOpensTitledPagedListRefreshOrNoData() throws Exception {
        add(PORTRAIT, 31, "category", categories[0], "url", png(255));
        MainActivity activity = start(2);
        // This local ListView shadows the imported categories array for the rest of the test.
        ListView categories = page(activity).findViewById(R.id.listview);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        PortraitCategoryActivity category = open(activity, PortraitCategoryActivity.class);
        assertEquals("女生头像", text(category.getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView list = category.findViewById(R.id.recyclerview);

        // 31 portraits give a first page of 10 rows.
        await(() -> rows(list) == 10 && list.getChildCount() > 0);
        category.requestNextPage(); // page 1 is still on its way when the list is refreshed
        category.onRefresh();
        await(() -> !swipe(list.getRootView()).isRefreshing());
        assertEquals(10, rows(list)); // page 0, not page 1 in its place

        int[] inserted = inserts(list);
        scrollToEnd(list);
        await(() -> rows(list) == 11);
        // Scrolling appends the 31st portrait as row 10.
        assertArrayEquals(new int[]{10, 1}, inserted);
        category.onRefresh(); // page 0 again, in place of both
        await(() -> rows(list) == 10);

        categories.performItemClick(categories.getChildAt(1), 1, 0);
        PortraitCategoryActivity empty = open(activity, PortraitCategoryActivity.class);
        // Category 1 has no portraits, so its screen shows the no-data layout.
        await(() -> empty.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void portraitMainLoadsEachCategoryTab() throws Exception {
        for (int i = 0; i < 13; i++) {
            // Tab i gets 3(i + 1) portraits, which is i + 1 rows of three.
            add(PORTRAIT, 3 * (i + 1), "category", categories[i], "url", png(255)); // i + 1 rows
        }
        // Category 12 ends with 39 + 60 = 99 portraits. The first page of 60 fills 20 rows, and
        // the next 39 add 13 rows, 33 in all.
        add(PORTRAIT, 60, "category", categories[12], "url", png(255)); // tab 12: a page of 60, then 39
        MainActivity activity = start(0);
        ((RecyclerView) page(activity).findViewById(R.id.recyclerview)).getChildAt(2).performClick();
        PortraitMainActivity all = open(activity, PortraitMainActivity.class);
        TabLayout tabs = all.findViewById(R.id.tabs);
        ViewGroup pager = all.findViewById(R.id.viewpager);
        assertEquals(13, tabs.getTabCount());
        RecyclerView[] shown = {null};
        for (int i = 0; i < 13; i++) {
            assertEquals(PortraitPagerAdapter.name[i], tabs.getTabAt(i).getText().toString());
            int rows = i < 12 ? i + 1 : 20;
            tabs.getTabAt(i).select();
            // The pager keeps more than one page attached, so each child is searched for the list
            // with the expected count. The list that matches is kept in shown[0].
            await(() -> {
                for (int c = 0; c < pager.getChildCount(); c++) {
                    shown[0] = pager.getChildAt(c).findViewById(R.id.recyclerview);
                    if (rows(shown[0]) == rows) return true;
                }
                return false;
            });
        }
        // After the loop, shown[0] is tab 12's list.
        int[] inserted = inserts(shown[0]);
        scrollToEnd(shown[0]);
        await(() -> rows(shown[0]) == 33);
        assertArrayEquals(new int[]{20, 13}, inserted);
    }

    @Test
    public void groupDetailRowsOfThreePagesOfFortyAndTapSetsHeader() throws Exception {
        add(GROUP, 1, "keyword", "情侣头像");
        // Sets up one group with 40 portraits of blue 10. One more portrait of blue 30 is added
        // last, making M40 the newest of 41.
        add(PORTRAIT, 40, "group", "G0", "url", png(10));
        add(PORTRAIT, 1, "group", "G0", "url", png(30));
        PortraitSearchActivity search = search();
        RecyclerView results = search.findViewById(R.id.listView);
        // One search result row holds the single matching group.
        await(() -> results.getChildCount() == 1);
        results.getChildAt(0).findViewById(R.id.layout1).performClick();

        PortraitGroupDetailActivity detail = open(search, PortraitGroupDetailActivity.class);
        ListView thumbnails = detail.findViewById(R.id.listview);
        ImageView header = detail.findViewById(R.id.main_img);
        // A first page of 40 laid out three to a row gives 13 full rows plus one row of 1, 14 rows
        // in all. The header starts with the newest image, blue 30.
        await(() -> thumbnails.getAdapter().getCount() == 14 && blue(header) == 30);
        assertEquals(1, ((List<?>) thumbnails.getAdapter().getItem(13)).size());
        // Tapping the second thumbnail in row 0 shows an older blue-10 image in the header.
        thumbnails.getChildAt(0).findViewById(R.id.layout2).performClick();
        await(() -> blue(header) == 10);
        thumbnails.setSelection(13);
        // Selecting the last row loads the 41st portrait as a 15th row.
        await(() -> thumbnails.getAdapter().getCount() == 15);
    }

    @Test
    public void searchFindsGroupsNewestFirstPagesOrNoDataOrFailure() throws Exception {
        // Sets up groups G0..G30 that match the hot search, plus G31, which does not.
        add(GROUP, 31, "keyword", "甜蜜,情侣头像%d");
        add(GROUP, 1, "keyword", "男生"); // G31
        PortraitSearchActivity search = search();
        RecyclerView results = search.findViewById(R.id.listView);

        await(() -> rows(results) == 10 && results.getChildCount() > 0);
        // The first result is G30, the newest match, so G31 is left out despite being newer.
        assertEquals("G30", ((PortraitGroupModel) results.getChildAt(0).findViewById(R.id.layout1).getTag()).objectId);
        int[] inserted = inserts(results);
        scrollToEnd(results);
        await(() -> rows(results) == 11);
        // The 31st match is appended as one row at position 10.
        assertArrayEquals(new int[]{10, 1}, inserted);

        TextView edit = search.findViewById(R.id.search_edit);
        edit.setText("女生");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);

        // An unreadable group file makes the next search fail, and the toast shows the failure's
        // code.
        Files.write(file(GROUP), "not json".getBytes());
        search.findViewById(R.id.search_img).performClick();
        await(() -> "搜索失败：code = 107".equals(ShadowToast.getTextOfLatestToast()));
    }
}
