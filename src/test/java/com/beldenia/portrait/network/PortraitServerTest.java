/*
 * Tests PortraitServer and PortraitSearchServer against the local store, which keeps each class in
 * a JSON file under filesDir/avoscloud. Before each test those files are deleted. A test then
 * writes raw JSON or saves AVObjects, calls a query, and waits with await. await idles the main
 * looper so results posted from the store's worker thread reach the callbacks, which fill
 * AtomicReferences.
 */
package com.beldenia.portrait.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.module.mainpage.search.PortraitSearchServer;
import com.beldenia.portrait.network.parser.PortraitParser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PortraitServerTest {
    private static final String CAT0 = PortraitPagerAdapter.categories[0];
    private static final String CAT3 = PortraitPagerAdapter.categories[3];
    /**
     * This is the store's folder, where each class is a <class>.json file.
     */
    private File store;

    @Before
    public void setUp() {
        store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud");
        File[] files = store.listFiles();
        // listFiles returns null when the folder does not exist yet, so the loop then deletes
        // nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private void write(String className, String json) throws Exception {
        store.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(store, className + ".json"))) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    /** Waits for the store's worker thread, running what it posts to the UI thread. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // After about five seconds, await returns null instead of failing, so the caller's
        // assertions are what catch a missing result.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static List<String> names(List<PortraitModel> list) {
        List<String> names = new ArrayList<>();
        for (PortraitModel model : list) {
            names.add(model.name);
        }
        return names;
    }

    /**
     * Saving through AVObject lets the store assign the objectId, unlike write, which supplies ids
     * directly.
     */
    private static AVObject save(String className, String... keyValues) throws AVException {
        AVObject object = new AVObject(className);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        object.save();
        return object;
    }

    @Test
    public void categoryPagesAreFilteredNewestFirstAndSkipEarlierPages() throws Exception {
        // o6 is in another category. o1..o5 are in CAT0 with createdAt 1..5.
        StringBuilder json = new StringBuilder("[{\"objectId\":\"o6\",\"createdAt\":6,\"category\":\""
                + PortraitPagerAdapter.categories[1] + "\",\"name\":\"p6\",\"url\":\"u6\"}");
        for (int i = 1; i <= 5; i++) {
            json.append(",{\"objectId\":\"o").append(i).append("\",\"createdAt\":").append(i)
                    .append(",\"category\":\"").append(CAT0).append("\",\"name\":\"p").append(i)
                    .append("\",\"url\":\"u").append(i).append("\"}");
        }
        write("PortraitModel", json.append("]").toString());
        AtomicReference<List<PortraitModel>> result = new AtomicReference<>();

        // The expected result traces a page size of 2 and page 1. Newest first, CAT0 runs p5, p4,
        // p3, p2, p1; skipping page 0 (p5, p4) leaves p3 and p2, and p6 is filtered out by
        // category.
        PortraitServer.getPortraitByCategory(2, 1, CAT0, (list, e) -> result.set(list));

        assertEquals(List.of("p3", "p2"), names(await(result)));
    }

    @Test
    public void groupOfCategoryListsOnlyItsOwnPortraits() throws Exception {
        AVObject group = save("PortraitGroupModel", "category", CAT3, "keyword", "情侣,甜蜜");
        save("PortraitGroupModel", "category", CAT0, "keyword", "女生");
        // The stray portrait shares the category but not the group, so it must be left out.
        save("PortraitModel", "group", group.getObjectId(), "category", CAT3, "name", "his", "url", "u1");
        save("PortraitModel", "group", "other", "category", CAT3, "name", "stray", "url", "u2");
        AtomicReference<List<PortraitGroupModel>> groups = new AtomicReference<>();
        AtomicReference<List<PortraitModel>> portraits = new AtomicReference<>();

        PortraitServer.getPortraitGroupByCategory(98, 0, CAT3, (list, e) -> groups.set(list));
        // Only the CAT3 group is returned.
        assertEquals(1, await(groups).size());
        assertEquals("情侣,甜蜜", groups.get().get(0).keyword);
        PortraitServer.getPortraitByGroup(groups.get().get(0), 40, 0, (list, e) -> portraits.set(list));

        assertEquals(List.of("his"), names(await(portraits)));
    }

    @Test
    public void upgradeParameterCountsUpTheStoredGroup() throws Exception {
        PortraitGroupModel group = PortraitParser.parseGroup(save("PortraitGroupModel", "category", CAT3));
        AtomicReference<List<PortraitGroupModel>> done = new AtomicReference<>();

        // These calls take no callback, so the test learns they finished only through the query
        // queued after them.
        PortraitServer.upgradeParameter(group, "use");
        PortraitServer.upgradeParameter(group, "use");
        PortraitServer.upgradeParameter(group, "download");
        // Runs after the saves on the store's one worker thread.
        PortraitServer.getPortraitGroupByCategory(1, 0, CAT3, (list, e) -> done.set(list));
        await(done);

        JSONArray stored = new JSONArray(new String(Files.readAllBytes(new File(store, "PortraitGroupModel.json").toPath()), "UTF-8"));
        // The counts land on the one saved record rather than adding new ones: two "use" calls
        // give 2, and one "download" call gives 1.
        assertEquals(1, stored.length());
        assertEquals(2, stored.getJSONObject(0).getInt("use"));
        assertEquals(1, stored.getJSONObject(0).getInt("download"));
    }

    @Test
    public void searchFindsGroupsWhoseKeywordContainsTheKeyNewestFirst() throws Exception {
        // g3's keyword "甜蜜情侣" contains the key inside a longer word, so matching is by substring.
        // g2 does not contain it.
        write("PortraitGroupModel", "[{\"objectId\":\"g1\",\"createdAt\":1,\"keyword\":\"情侣,甜蜜\"},"
                + "{\"objectId\":\"g2\",\"createdAt\":2,\"keyword\":\"女生\"},"
                + "{\"objectId\":\"g3\",\"createdAt\":3,\"keyword\":\"甜蜜情侣\"}]");
        AtomicReference<List<String>> ids = new AtomicReference<>();

        PortraitSearchServer.searchByKey("情侣", 0, 30, new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                List<String> found = new ArrayList<>();
                for (AVObject object : list) {
                    found.add(PortraitParser.parseGroup(object).objectId);
                }
                ids.set(found);
            }
        });

        // Newest first: g3 (createdAt 3) comes before g1.
        assertEquals(List.of("g3", "g1"), await(ids));
    }

    @Test
    public void unreadableStoreGivesTheListenerAnExceptionWithACode() throws Exception {
        // A file that is not JSON makes the query fail instead of returning a list.
        write("PortraitModel", "not json");
        AtomicReference<AVException> error = new AtomicReference<>();
        AtomicReference<List<PortraitModel>> result = new AtomicReference<>();

        PortraitServer.getPortraitByCategory(60, 0, CAT0, (list, e) -> {
            result.set(list);
            error.set(e);
        });

        // The listener gets an exception coded INVALID_JSON and a null list.
        assertEquals(AVException.INVALID_JSON, await(error).getCode());
        assertNull(result.get());
    }
}
