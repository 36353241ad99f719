/*
 * Tests the share, download and DIY buttons of the portrait and group detail screens, the
 * favourites list reached from tab 5, and the saved groups list. Cloud-store rows are written with
 * AVObject.save, and the screens may finish reading them later, so await sleeps and drains the
 * main looper until a condition holds. A download counts as correct when a file named from the
 * portrait name, the url's hashCode and an extension appears under CommonData.ALBUM_PATH. A toast
 * must name that file, and its bytes must match the source. Every test starts from a MainActivity
 * built fresh in start().
 */
package com.beldenia.portrait.module.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.discovery.activity.SaveActivity;
import com.beldenia.portrait.module.diy.DiyActivity;
import com.beldenia.portrait.module.diy.MyPortraitActivity;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.quavatra.base.db.CommDao;
import com.quavatra.base.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The portrait and group detail buttons, the 我的 tab's 收藏 list and the saved groups. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * The screen each flow starts from, rebuilt before every test.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Writes a small PNG (under any name) and returns its file:// url. */
    private static String image(String name) throws Exception {
        // Kept in the cache dir; whatever the name, the content is a 2x2 PNG, so only the file
        // name differs between calls.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * keyValues are read as key, value pairs: ("name", "c", "url", u) sets name=c and url=u, so an
     * even count is expected.
     */
    private static AVObject put(String className, String... keyValues) throws Exception {
        AVObject object = new AVObject(className);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        object.save();
        Thread.sleep(2); // distinct createdAt, so the newest-first order is fixed
        return object;
    }

    /**
     * Up to 300 rounds of 10 ms sleep plus a looper drain, about three seconds in all. It returns
     * whether the condition holds, so the caller decides whether that is a failure.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met during the last drain still counts.
        return done.getAsBoolean();
    }

    /**
     * Pops the next started activity's intent and fails unless it names the expected class.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertSaved(String url, String name) throws Exception {
        File saved = new File(CommonData.ALBUM_PATH + name);
        // Waits for the file first, then for a toast naming it, since the toast may come after the
        // write.
        assertTrue(name, await(saved::exists));
        // The result is ignored here: the exact-text assertion below reports a missing or
        // different toast.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(name));
        assertEquals("已保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved copy must be byte-for-byte the file behind the source url.
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void recommendGridTapPagesFromThatPortraitDownloadsAndOpensDiy() throws Exception {
        // The .gif and .png names only change the extension the saved copy gets; both files hold
        // the same kind of PNG data.
        String gif = image("b.gif"), png = image("a.png");
        // All three rows share the third category so the grid lists them together. Saved as c, b,
        // a, the newest-first order shows a at 0, b at 1 and c at 2.
        String cat = PortraitPagerAdapter.categories[2];
        put("PortraitModel", "category", cat, "name", "c", "url", image("c.png"));
        put("PortraitModel", "category", cat, "name", "b", "url", gif);
        put("PortraitModel", "category", cat, "name", "a", "url", png);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // Content child 1 is the view shown by tab 1.
        RecyclerView grid = ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1).findViewById(R.id.recyclerview);
        // Position 1 only has a holder once the query result has been bound, so this also waits
        // for the load.
        assertTrue(await(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout2).performClick();

        PortraitDetailActivity detail = Robolectric.buildActivity(PortraitDetailActivity.class,
                next(main, PortraitDetailActivity.class)).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The detail pages through all three portraits and opens on index 1, the one tapped.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        detail.findViewById(R.id.img_download).performClick();
        // Index 1 is b, whose copy keeps .gif; a, below, is saved with .jpg.
        assertSaved(gif, "b" + gif.hashCode() + ".gif");

        // Moving to page 0 makes the download and DIY buttons act on a instead.
        pager.setCurrentItem(0);
        detail.findViewById(R.id.img_download).performClick();
        assertSaved(png, "a" + png.hashCode() + ".jpg");
        detail.findViewById(R.id.img_diy).performClick();
        assertEquals(png, next(detail, DiyActivity.class).getStringExtra("url"));
    }

    @Test
    public void groupDetailActsOnTheHeaderImageAndCountsUseAndDownload() throws Exception {
        // Only objectId is set; the portrait below links to the group by storing that id in its
        // group field.
        PortraitGroupModel group = new PortraitGroupModel();
        group.objectId = put("PortraitGroupModel", "keyword", "情侣").getObjectId();
        String url = image("g.png");
        put("PortraitModel", "group", group.objectId, "name", "g", "url", url);
        PortraitGroupDetailActivity.toActivity(main, group);
        PortraitGroupDetailActivity detail = Robolectric.buildActivity(PortraitGroupDetailActivity.class,
                next(main, PortraitGroupDetailActivity.class)).setup().get();
        // The header must be visible before the buttons are tapped, since they act on its image.
        assertTrue(await(() -> detail.findViewById(R.id.header).getVisibility() == View.VISIBLE));

        // Four taps in all; the stored group row must end with use at 2 and download at 1.
        detail.findViewById(R.id.img_wechat).performClick();
        detail.findViewById(R.id.img_qq).performClick();
        detail.findViewById(R.id.img_download).performClick();
        assertSaved(url, "g" + url.hashCode() + ".jpg");
        detail.findViewById(R.id.img_diy).performClick();
        assertEquals(url, next(detail, DiyActivity.class).getStringExtra("url"));

        // Reads the group row back by id. The counters may be written later, so the check retries
        // inside await, and a failed query or an empty result counts as not yet done.
        AVQuery<AVObject> query = new AVQuery<>("PortraitGroupModel");
        query.whereEqualTo("objectId", group.objectId);
        assertTrue(await(() -> {
            try {
                AVObject stored = query.find().get(0);
                return stored.getInt("use") == 2 && stored.getInt("download") == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * Tab 5's layout_save starts MyPortraitActivity, which is built to resumed here, so each call
     * gives a new screen.
     */
    private MyPortraitActivity openFavourites() {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        main.findViewById(R.id.layout_save).performClick();
        return Robolectric.buildActivity(MyPortraitActivity.class, next(main, MyPortraitActivity.class)).setup().get();
    }

    @Test
    public void favouritesListTheSavedPortraitsAndATapOpensThatOne() throws Exception {
        MyPortraitActivity mine = openFavourites();
        // With nothing stored through CommDao, the no-data view shows and the grid is empty.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_nodata).getVisibility());
        assertEquals(0, ((GridView) mine.findViewById(R.id.mGridView)).getCount());

        // Stores x and then y through CommDao, each with its own image url.
        for (String name : new String[]{"x", "y"}) {
            PortraitModel model = new PortraitModel();
            model.name = name;
            model.url = image(name + ".png");
            CommDao.createOrUpdateModel(model);
        }
        // Reopened after storing, and it must now list both portraits.
        mine = openFavourites();
        GridView grid = mine.findViewById(R.id.mGridView);
        assertEquals(View.GONE, mine.findViewById(R.id.layout_nodata).getVisibility());
        assertEquals(2, grid.getCount());
        // Position 1 is y, and the detail must open on page 1 of the same list.
        grid.performItemClick(null, 1, 0);
        ActivityController<PortraitDetailActivity> shown = Robolectric.buildActivity(PortraitDetailActivity.class,
                next(mine, PortraitDetailActivity.class)).setup();
        PortraitDetailActivity detail = shown.get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        detail.findViewById(R.id.img_diy).performClick();
        // image("y.png") rewrites the same file and returns the same url, so it serves as the
        // expected value.
        assertEquals(image("y.png"), next(detail, DiyActivity.class).getStringExtra("url"));

        // restored after its process was killed: the static list is gone, the saved state is not
        Bundle state = new Bundle();
        // Captures the detail's saved state as the system would before killing it.
        shown.saveInstanceState(state);
        ReflectionHelpers.setStaticField(PortraitDetailActivity.class, "portraitList", null);
        // Rebuilt from the same intent with the saved bundle, it must still page two portraits and
        // sit on page 1, though the static list is null.
        PortraitDetailActivity restored = Robolectric.buildActivity(PortraitDetailActivity.class, detail.getIntent()).setup(state).get();
        ViewPager pager = restored.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void saveActivityListsTheSavedGroupsOrTheNoDataView() {
        // The first screen is built while no group is stored, to see the no-data view.
        SaveActivity.toActivity(main);
        SaveActivity empty = Robolectric.buildActivity(SaveActivity.class, next(main, SaveActivity.class)).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_nodata).getVisibility());

        PortraitGroupModel group = new PortraitGroupModel();
        group.objectId = "g1";
        group.keyword = "闺蜜";
        // Stored through CommDao with only objectId and keyword set.
        CommDao.createOrUpdateModel(group);
        SaveActivity.toActivity(main);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next(main, SaveActivity.class)).setup().get();
        assertEquals(View.GONE, save.findViewById(R.id.layout_nodata).getVisibility());
        RecyclerView list = save.findViewById(R.id.recyclerview);
        // Lets the RecyclerView lay out so position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout1).performClick();
        // The group detail receives the whole model as the serializable "group" extra, and it
        // keeps the tapped group's id.
        PortraitGroupModel opened = (PortraitGroupModel) next(save, PortraitGroupDetailActivity.class).getSerializableExtra("group");
        assertEquals("g1", opened.objectId);
    }
}
