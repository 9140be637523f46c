/*
 * Runs a body chosen by index. The five typed getters differ only in how they cast and unbox run's
 * result, so the caller must choose the getter that matches the body's return type. Because run is
 * synchronized on the class, bodies, including their reflective reads and file writes, run one at
 * a time across threads. Tasks they hand to the thread pool run outside that lock. Bodies reuse
 * one another through body, passing the same args or a rebuilt array. saveBitmap and saveJson also
 * leave their result code in the static status field, where getStatus reads it.
 */
package yaq;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qq.e.comm.plugin.download.DownloadCallback;
import com.qq.e.comm.plugin.download.DownloadError;
import com.qq.e.comm.plugin.model.WeChatInfo;
import com.qq.e.comm.plugin.report.ReportData;
import com.qq.e.comm.plugin.report.ReportEvent;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.report.Reporter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The bodies of ResourceCache's and CacheUtil's methods, each under the index its caller passes.
 * Kind 1 is a static method, kind 0 an instance method whose instance comes first in args.
 * ResourceCache's private fields and the package-private ReportTask and FileDownloadCallback are
 * reached by reflection.
 */
public class gdtadv {
    // CacheUtil's codes
    private static final int OK = 0;
    /**
     * save's result when either key is null or empty.
     */
    private static final int MISSING_KEY = 1;
    /**
     * save's result when the entry file cannot be written.
     */
    private static final int IO_FAILURE = 2;
    /**
     * saveBitmap's result for a null bitmap.
     */
    private static final int NO_BITMAP = 3;
    /**
     * queryStatus's result when no entry file exists for the two keys.
     */
    private static final int NOT_FOUND = 4;
    /**
     * parseCode's result when the JSON has no code key.
     */
    private static final int NO_CODE = 5;
    // the code of a download that could not be copied
    private static final int DOWNLOAD_FAILED = 6;

    /**
     * Event ids passed to Reporter for load reports and set on download ReportEvents.
     */
    private static final int EVENT_LOAD = 5000016;
    private static final int EVENT_DOWNLOAD = 5000017;
    /**
     * Package prefix that is joined with a simple class name for each reflective class lookup.
     */
    private static final String WECHAT = "com.qq.e.comm.plugin.wechat.";

    /**
     * The last code from saveBitmap or saveJson, shared by all callers and read back by getStatus;
     * it starts at OK.
     */
    private static int status = OK;

    /**
     * A body that returns null here throws NullPointerException on unboxing, and one that returns
     * another type throws ClassCastException.
     */
    public static int getIresult(int index, int kind, Object... args) {
        return (Integer) run(index, args);
    }

    public static long getJresult(int index, int kind, Object... args) {
        return (Long) run(index, args);
    }

    public static boolean getZresult(int index, int kind, Object... args) {
        return (Boolean) run(index, args);
    }

    public static Object getobjresult(int index, int kind, Object... args) {
        return run(index, args);
    }

    /**
     * The result is discarded; this getter is for bodies run only for their effect.
     */
    public static void getVresult(int index, int kind, Object... args) {
        run(index, args);
    }

    /**
     * Unchecked exceptions pass through unchanged. Checked ones, such as IOException,
     * JSONException or reflection failures, are wrapped in IllegalStateException.
     */
    private static synchronized Object run(int index, Object[] args) {
        try {
            return body(index, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object body(int index, Object[] a) throws Exception {
        // Instance bodies find their instance at a[0]. Static bodies read a by their own
        // positions; saveBitmap, for example, takes its keys at 0 and 1 and its bitmap at 4. Calls
        // with no args leave cache null.
        Object cache = a.length > 0 ? a[0] : null;
        switch (index) {
            case 0: // setLastRequestTime
                // Field.set unboxes a[1] into the private field, so a value of the wrong type
                // throws IllegalArgumentException; the value is then returned.
                field(cache.getClass(), "lastRequestTime").set(cache, a[1]);
                return a[1];
            case 1: // getInstance
                // Class.forName initializes the nested holder class before its static instance
                // field is read.
                return field(Class.forName(WECHAT + "ResourceCache$InstanceHolder"), "instance").get(null);
            case 2: // getCacheFile
                // Maps the key in a[1] to <key>.json in the cache folder; for example, "trace1"
                // gives trace1.json.
                return new File(folder("wechat"), a[1] + ".json");
            case 3: // buildKey
                // Joins a[1] and a[2] with an underscore; for example, "splash1" and "SPLASH" give
                // "splash1_SPLASH". String concatenation turns null into "null".
                return a[1] + "_" + a[2];
            case 4: // queryEntry
                // saveFromCursor passes the data folder at a[1] and the cursor at a[4].
                return queryEntry((File) a[1], (Cursor) a[4]);
            case 6: // doReportLoad
            case 5: // reportLoad
                // Adds the milliseconds since the start time in a[1] and the code from a[2]; for
                // example, a start 250 ms ago gives cost 250. put overwrites any earlier cost or
                // code.
                ReportData data = (ReportData) a[3];
                data.put("cost", System.currentTimeMillis() - (Long) a[1]);
                data.put("code", a[2]);
                Reporter.report(EVENT_LOAD, data);
                return null;
            case 7: // doPutArray
            case 9: // putArray
                ((Map<String, JSONArray>) get(cache, "cacheMap")).put((String) a[1], (JSONArray) a[2]);
                // Reuses the same args, so a[1] names the file and a[2] is the array written.
                // Because cacheMap is filled first, the array stays readable by getArray even if
                // the file write fails.
                body(14, a);
                ((Set<String>) get(cache, "downloadingKeys")).remove(a[1]);
                return null;
            case 8: // doReportDownload
            case 10: // reportDownload
                ReportEvent event = new ReportEvent(EVENT_DOWNLOAD);
                // Builds a fresh event with success from a[1], elapsed time since a[2], count from
                // a[3] and code from a[4], and sends it through Reporter.send rather than report.
                event.setParams(new ReportParams().put("success", a[1])
                        .put("cost", System.currentTimeMillis() - (Long) a[2])
                        .put("count", a[3]).put("code", a[4]));
                Reporter.send(event);
                return null;
            case 11: // checkExpired
            case 15: // isExpired
                // True once markLoaded has recorded the same a[1]_a[2] key, and false before that.
                return ((Set<String>) get(cache, "completedKeys")).contains(body(3, a));
            case 12: // getArray
                // Looks in memory first, then in the key's .json file. A file hit is not copied
                // into cacheMap, so every later miss reads the file again. No entry and no file
                // give null, which saveFromCursor and getJsonArray treat as not cached.
                JSONArray array = ((Map<String, JSONArray>) get(cache, "cacheMap")).get(a[1]);
                File stored = (File) body(2, a);
                if (array == null && stored.exists()) {
                    // Malformed file contents throw JSONException, which run wraps.
                    array = new JSONArray(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
                }
                return array;
            case 13: // doMarkLoaded
            case 16: // markLoaded
                ((Set<String>) get(cache, "completedKeys")).add((String) body(3, a));
                return null;
            case 14: // storeArray
                try {
                    // Overwrites the key's .json file with the array's compact JSON text.
                    write((File) body(2, a), a[2].toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // the array stays in memory
                }
                return null;
            case 17: // saveFromCursor
                saveFromCursor(cache, (String) body(3, a), a);
                return null;
            case 18: // saveFromJson
                if ((Boolean) get(cache, "enabled")) {
                    // Nothing is scheduled while the cache is off. Otherwise, a ReportTask built
                    // from the whole args array, instance first, runs on AsyncTask's pool outside
                    // run's lock.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute((Runnable) constructor("ReportTask").newInstance(a));
                }
                return null;
            case 19: // getJsonArray
                // Returns null while the cache is off. Otherwise it calls getArray with a fresh
                // args array, so the key built from a[1] and a[2] sits at a[1].
                return (Boolean) get(cache, "enabled") ? body(12, new Object[] {cache, body(3, a)}) : null;
            case 20: // isEnabled
                return get(cache, "enabled");
            case 21: // CacheUtil.getStatus
                return status;
            case 22: // CacheUtil.queryStatus
                // Checks only that the file exists; its contents are not read.
                return entry(a[1], a[2]).exists() ? OK : NOT_FOUND;
            case 29: // CacheUtil.saveBitmap
                // A null bitmap is recorded in status and returned without touching disk.
                if (a[4] == null) {
                    return status = NO_BITMAP;
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((Bitmap) a[4]).compress(Bitmap.CompressFormat.PNG, 100, png);
                return status = save((String) a[0], (String) a[1], png.toByteArray());
            case 30: // CacheUtil.parseCode
                JSONObject json = (JSONObject) a[0];
                // has separates an absent code from a present one; a present code that is not a
                // number reads as 0 through optInt.
                return json.has("code") ? json.optInt("code") : NO_CODE;
            case 34: // CacheUtil.buildJson
                WeChatInfo info = (WeChatInfo) a[0];
                // org.json's put removes the key for a null value, so a missing ticket or nonce is
                // simply left out.
                return new JSONObject().put("ticket", info.ticket).put("nonce", info.nonce);
            case 35: // CacheUtil.saveJson
                JSONObject entry = (JSONObject) a[0];
                // The entry is keyed by its own ticket and nonce; for example, {ticket:"t1",
                // nonce:"n1"} is written to file t1_n1. A missing field reads as "", which makes
                // save return MISSING_KEY.
                return status = save(entry.optString("ticket"), entry.optString("nonce"),
                        entry.toString().getBytes(StandardCharsets.UTF_8));
            case 37: // CacheUtil.getCount
                String[] names = folder("wechatutil").list();
                // list returns null when the folder cannot be listed, and that case counts as 0.
                return names == null ? 0 : names.length;
            default:
                // Indices with no body, such as 23 to 28, throw instead of returning null.
                throw new UnsupportedOperationException("no body for index " + index);
        }
    }

    /**
     * Reads the cursor's rows (url, md5) into the entry's files, each with its place in dataDir.
     */
    private static JSONObject queryEntry(File dataDir, Cursor cursor) throws Exception {
        // Each row's path is the number of rows already added, so the first row gets dataDir/0 and
        // the second dataDir/1. The cursor is read from its current position to the end, and a
        // missing url or md5 column throws.
        JSONArray files = new JSONArray();
        while (cursor.moveToNext()) {
            files.put(new JSONObject()
                    .put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")))
                    .put("md5", cursor.getString(cursor.getColumnIndexOrThrow("md5")))
                    .put("path", new File(dataDir, String.valueOf(files.length())).getPath()));
        }
        return new JSONObject().put("files", files);
    }

    /**
     * Downloads the cursor's files into the key's folder unless the cache is off or the key is
     * already downloading or cached.
     */
    @SuppressWarnings("unchecked")
    private static void saveFromCursor(Object cache, String key, Object[] a) throws Exception {
        // The cache-off, already-downloading and already-cached checks all return before any
        // folder is made.
        Set<String> downloading = (Set<String>) get(cache, "downloadingKeys");
        if (!(Boolean) get(cache, "enabled") || downloading.contains(key)
                || body(12, new Object[] {cache, key}) != null) {
            return;
        }
        // One folder per key inside the cache folder; mkdirs changes nothing if the folder already
        // exists.
        File dataDir = new File(folder("wechat"), key);
        dataDir.mkdirs();
        // The caller's cursor at a[3] lands at a[4] of the rebuilt array, where queryEntry reads
        // it.
        JSONArray files = ((JSONObject) body(4, new Object[] {cache, dataDir, a[1], a[2], a[3]})).getJSONArray("files");
        // Only putArray removes keys from downloadingKeys, so this key stays marked until that
        // runs. With zero rows no download starts, yet the key is still marked.
        downloading.add(key);
        long start = System.currentTimeMillis();
        // The same counter, start time, total and file list go to every file's callback.
        AtomicInteger counter = new AtomicInteger();
        Constructor<?> callback = constructor("FileDownloadCallback");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            // Each file gets its own callback instance, built with that file's expected md5.
            download(file.getString("url"), new File(file.getString("path")), (DownloadCallback) callback.newInstance(
                    cache, file.getString("md5"), start, files.length(), counter, key, files));
        }
    }

    /**
     * Copies the URL's stream into target on a pool thread, replacing any existing file. An
     * IOException from opening, copying or closing reports DOWNLOAD_FAILED and skips onCompleted.
     */
    private static void download(final String url, final File target, final DownloadCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    callback.onFailed(new DownloadError(DOWNLOAD_FAILED));
                    return;
                }
                // The length is read from the written file after the stream is closed.
                callback.onCompleted(target, target.length());
            }
        });
    }

    private static int save(String first, String second, byte[] data) {
        // Null or empty keys are refused before any file name is formed.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return MISSING_KEY;
        }
        try {
            // Overwrites the entry for the two keys; for example, "t1" and "n1" write the file
            // t1_n1.
            write(entry(first, second), data);
            return OK;
        } catch (IOException e) {
            return IO_FAILURE;
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        // FileOutputStream truncates an existing file, so the new data fully replaces the old.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * CacheUtil's entry under two keys, in its folder beside ResourceCache's.
     */
    private static File entry(Object first, Object second) {
        // Joins the keys with an underscore; for example, "t1" and "n1" give t1_n1.
        return new File(folder("wechatutil"), first + "_" + second);
    }

    /**
     * A folder under java.io.tmpdir, which Android sets to the app's cache folder.
     */
    private static File folder(String name) {
        // Called on every lookup, so a folder deleted in between is created again.
        File folder = new File(System.getProperty("java.io.tmpdir"), name);
        folder.mkdirs();
        return folder;
    }

    private static Constructor<?> constructor(String className) throws ClassNotFoundException {
        // Takes the first declared constructor, whatever its visibility, and makes it callable
        // from this package.
        Constructor<?> constructor = Class.forName(WECHAT + className).getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return constructor;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the class itself, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Object owner, String name) throws Exception {
        // The field is looked up on the owner's runtime class on every call.
        return field(owner.getClass(), name).get(owner);
    }
}
