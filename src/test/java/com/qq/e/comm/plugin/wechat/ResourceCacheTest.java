/*
 * Tests ResourceCache and CacheUtil with java.io.tmpdir pointed at a TemporaryFolder, so cache
 * files land where assertions can find them and are deleted afterwards. Results may arrive after
 * the call returns, so the tests read them back from Reporter. Reporter logs each event as one
 * JSON line holding id and params under the log tag "Reporter", and await polls those lines by
 * event id. SettingManager is a shared singleton, so restore resets it after each test. newCache
 * builds private ResourceCache instances by reflection, so each one reads the settings in force
 * when it is made.
 */
package com.qq.e.comm.plugin.wechat;

import android.database.MatrixCursor;
import android.graphics.Bitmap;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.WeChatInfo;
import com.qq.e.comm.plugin.setting.SettingManager;
import com.qq.e.comm.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This instance is shared, so each test uses its own ticket and nonce and never matches
     * another test's entries.
     */
    private final ResourceCache cache = ResourceCache.getInstance();
    private String tmpdir;

    @Before
    public void useTemporaryCacheFolder() {
        // The old value is kept so restore can put it back. Otherwise later tests in the same JVM
        // would write into a deleted folder.
        tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", folder.getRoot().getPath());
    }

    @After
    public void restore() {
        System.setProperty("java.io.tmpdir", tmpdir);
        // Updates the singleton's settings with an empty object, so no wgpde or placement values
        // carry into the next test.
        SettingManager.getInstance().update(new JSONObject());
    }

    @Test
    public void enabledByWgpdeOrTheSettingItNames() throws Exception {
        // With no wgpde the cache is enabled, 0 disables it and 1 enables it. Any other value
        // names a settings key whose value decides, and a missing key counts as enabled (7 with no
        // '7' is true).
        assertTrue(newCache("{}").isEnabled());
        assertFalse(newCache("{wgpde: 0}").isEnabled());
        assertTrue(newCache("{wgpde: 1}").isEnabled());
        assertTrue(newCache("{wgpde: 7}").isEnabled());
        assertFalse(newCache("{wgpde: 7, '7': 0}").isEnabled());
        assertTrue(newCache("{wgpde: 7, '7': 1}").isEnabled());
    }

    @Test
    public void cursorFilesAreDownloadedCheckedAndKept() throws Exception {
        File a = file("a", "first");
        File b = file("b", "second");
        // Each row gives a file URL with its true MD5, so both downloads pass the check.
        MatrixCursor cursor = new MatrixCursor(new String[] {"url", "md5"});
        cursor.addRow(new Object[] {a.toURI().toString(), Md5Util.encode(a)});
        cursor.addRow(new Object[] {b.toURI().toString(), Md5Util.encode(b)});
        cache.saveFromCursor("tk1", "n1", cursor);
        // Event 5000017 carries the outcome of a cursor save; here it reports success true and
        // count 2.
        JSONObject report = await(5000017);
        assertTrue(report.getBoolean("success"));
        assertEquals(2, report.getInt("count"));
        // The saved list keeps cursor order, so index 1 is b and its copy holds "second".
        JSONArray files = cache.getJsonArray("tk1", "n1");
        assertEquals(2, files.length());
        assertEquals("second", new String(java.nio.file.Files.readAllBytes(
                new File(files.getJSONObject(1).getString("path")).toPath())));
        // A JSON index named ticket_nonce is written in a subfolder of the redirected tmpdir.
        assertTrue(new File(folder.getRoot(), "wechat/tk1_n1.json").exists());
    }

    @Test
    public void wrongMd5DeletesFileAndFailedDownloadReportsItsCode() throws Exception {
        File a = file("a", "first");
        MatrixCursor cursor = new MatrixCursor(new String[] {"url", "md5"});
        // This MD5 does not match the file's contents.
        cursor.addRow(new Object[] {a.toURI().toString(), "0123"});
        cache.saveFromCursor("tk2", "n2", cursor);
        JSONObject report = await(5000017);
        assertFalse(report.getBoolean("success"));
        // The mismatch reports failure with code 8, deletes the downloaded file at index 0 and
        // leaves no entry for the key.
        assertEquals(8, report.getInt("code"));
        assertFalse(new File(folder.getRoot(), "wechat/tk2_n2/0").exists());
        assertNull(cache.getJsonArray("tk2", "n2"));

        // Clearing the log keeps await from returning the earlier 5000017 line for tk2.
        ShadowLog.clear();
        cursor = new MatrixCursor(new String[] {"url", "md5"});
        // A URL to a file that does not exist makes the download itself fail, reported with code 6
        // rather than 8.
        cursor.addRow(new Object[] {new File(folder.getRoot(), "missing").toURI().toString(), "0123"});
        cache.saveFromCursor("tk3", "n3", cursor);
        assertEquals(6, await(5000017).getInt("code"));
    }

    @Test
    public void saveFromJsonLoadsOnceThenReportsExpired() throws Exception {
        // The count is read first, so the check below measures only this save.
        int count = CacheUtil.getCount();
        // The ticket and nonce form the cache key, and cl comes back unchanged in the load report.
        JSONObject ad = new JSONObject("{ticket: 'tk4', nonce: 'n4', producttype: 12, cl: 'c1'}");
        cache.saveFromJson(ad, "splash", AdType.SPLASH);
        JSONObject load = await(5000016);
        assertEquals(0, load.getInt("code"));
        assertEquals("c1", load.getString("cl"));
        // Event 5000015 must be logged directly before 5000016.
        assertEquals(1, ids().indexOf(5000016) - ids().indexOf(5000015));
        assertEquals(count + 1, CacheUtil.getCount());

        // A second save of the same ad must log event 5000024; await fails if it never appears.
        cache.saveFromJson(ad, "splash", AdType.SPLASH);
        await(5000024);
    }

    @Test
    public void cacheUtilSavesEntriesWithItsCodes() throws Exception {
        WeChatInfo info = new WeChatInfo();
        info.ticket = "tk5";
        info.nonce = "n5";
        assertEquals(0, CacheUtil.getCount());
        // 0 means success for saveJson and queryStatus, and the entry is found only under its
        // exact ticket and nonce.
        assertEquals(0, CacheUtil.saveJson(CacheUtil.buildJson(info)));
        assertEquals(0, CacheUtil.queryStatus(null, "tk5", "n5"));
        assertEquals(1, CacheUtil.getCount());
        assertTrue(CacheUtil.queryStatus(null, "tk5", "other") != 0);

        info.nonce = null;
        // A null nonce fails with a non-zero code, and getStatus then returns that same code.
        int missing = CacheUtil.saveJson(CacheUtil.buildJson(info));
        assertTrue(missing != 0);
        assertEquals(missing, CacheUtil.getStatus());
        // A null bitmap fails with a different code, while a real 4 by 4 bitmap saves and can be
        // queried by its two keys.
        int noBitmap = CacheUtil.saveBitmap("e", "d", null, null, null);
        assertTrue(noBitmap != 0 && noBitmap != missing);
        assertEquals(0, CacheUtil.saveBitmap("e", "d", null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(0, CacheUtil.queryStatus(null, "e", "d"));
        // A directory already sitting at the x_y path makes the bitmap write fail with a third
        // distinct code.
        assertTrue(new File(folder.getRoot(), "wechatutil/x_y").mkdirs());
        int ioFailure = CacheUtil.saveBitmap("x", "y", null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(ioFailure != 0 && ioFailure != missing && ioFailure != noBitmap);

        // parseCode returns the code field, or a non-zero value when the field is absent.
        assertEquals(7, CacheUtil.parseCode(new JSONObject("{code: 7}")));
        assertTrue(CacheUtil.parseCode(new JSONObject()) != 0);
    }

    /**
     * Calling the private constructor makes a new instance that reads the settings just written,
     * separate from the singleton.
     */
    private static ResourceCache newCache(String settings) throws Exception {
        SettingManager.getInstance().update(new JSONObject(settings));
        Constructor<ResourceCache> constructor = ResourceCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private File file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Collects event ids in logged order, so tests can check which events were reported next to
     * each other.
     */
    private static List<Integer> ids() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            ids.add(new JSONObject(item.msg).getInt("id"));
        }
        return ids;
    }

    /**
     * Waits for the Reporter's line with the given event id and returns its values.
     */
    private static JSONObject await(int id) throws Exception {
        // Up to 500 rounds 10 ms apart give about 5 s. Each round rescans every log line, so the
        // first line with the id wins, even one left by an earlier save.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
                JSONObject line = new JSONObject(item.msg);
                if (line.getInt("id") == id) {
                    return line.getJSONObject("params");
                }
            }
            Thread.sleep(10);
        }
        // The message carries the id, so a timed-out test names the event it missed.
        throw new AssertionError("no report " + id);
    }
}
