/*
 * Tests the module downloader and local cache end to end against a local HTTP server. Each test
 * builds zip archives, queues them as server responses, adds download tasks, then waits on the
 * main looper until the cache records the module or a log line shows the outcome. Successful
 * downloads are unzipped into a temp directory and recorded, so a freshly built cache manager
 * reads them back. An md5 mismatch or an HTTP error is reported through the logger and puts the
 * task off, and a newer version removes the older zip.
 */
package com.norvarel.open.cache;

import static com.norvarel.TestSupport.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvarel.open.cache.model.ModuleDownloadTask;
import com.norvarel.platform.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ModuleCacheTest {

    /**
     * Responses go out in the order they were enqueued, so the task() calls must follow the order
     * in which downloads happen.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Collects every logged message; a copy-on-write list lets tests stream over it while logging
     * appends to it.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private File root;

    @Before
    public void setUp() throws Exception {
        // The manager is a process singleton; bind it to this test's application and preferences.
        Field instance = LocalCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalCacheManager.init(RuntimeEnvironment.getApplication());
        server.start();
        root = Files.createTempDirectory("modules").toFile();
        // Enables logging with a printer that records each message as a string; the failure tests
        // match these exact texts.
        Logger.configure(true, "t", (tag, log, priority) -> reports.add(String.valueOf(log)));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Turns logging off again so the capturing printer doesn't outlive the test.
        Logger.configure(false);
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray; otherwise the zip's central directory
        // isn't written and the archive is incomplete.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes());
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex, two digits per byte, so an MD5 digest gives 32 characters, the form in
        // which tasks carry their md5.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private ModuleDownloadTask task(String name, int version, byte[] served, String md5) {
        // The archive body is enqueued before the task exists, so the response is waiting on the
        // server when the task's request arrives.
        server.enqueue(new MockResponse().setBody(new Buffer().write(served)));
        ModuleDownloadTask task = new ModuleDownloadTask();
        task.setModuleName(name);
        task.setModuleType("h5");
        task.setVersion(version);
        // The unzip path is root/name; the downloaded zip is then kept at root/name/version, as
        // the word/1 check below shows.
        task.setUnzipPath(new File(root, name).getPath());
        // Built from the name, "h5" and the version: name "one" with version 1 gives path
        // /oneh5/1.zip.
        task.setUrl("http://127.0.0.1:" + server.getPort() + "/" + name + "h5/" + version + ".zip");
        task.setMd5(md5);
        return task;
    }

    private static void awaitIdle() throws Exception {
        // Polls until the downloader has no task in progress, so the asserts never race a running
        // download.
        awaitOnMain(() -> !ModuleDownloader.getInstance().isDownloading());
    }

    @Test
    public void twoModulesDownloadInTurnAndAreAppliedAndRecorded() throws Exception {
        byte[] first = zip("index.html", "<p>one</p>");
        byte[] second = zip("game.js", "run()");
        ModuleDownloadTask one = task("one", 1, first, md5(first));
        ModuleDownloadTask two = task("two", 1, second, md5(second));
        ModuleDownloader.getInstance().addTask(one);
        ModuleDownloader.getInstance().addTask(two);
        // Adding the same task twice must not start a second download: the server sees exactly two
        // requests.
        ModuleDownloader.getInstance().addTask(two);
        awaitOnMain(() -> LocalCacheManager.getInstance().hasCache(two.getUrl()));
        awaitIdle();

        assertEquals(2, server.getRequestCount());
        assertEquals("<p>one</p>", new String(Files.readAllBytes(new File(root, "one/index.html").toPath())));
        assertEquals("run()", new String(Files.readAllBytes(new File(root, "two/game.js").toPath())));
        assertTrue(LocalCacheManager.getInstance().hasCache(one.getUrl()));

        Context app = RuntimeEnvironment.getApplication();
        // A new manager built through its private constructor has only stored preferences to go
        // on, so its answers prove the records were persisted.
        Constructor<LocalCacheManager> fresh = LocalCacheManager.class.getDeclaredConstructor(Context.class);
        fresh.setAccessible(true);
        LocalCacheManager reread = fresh.newInstance(app);
        assertTrue(reread.hasCache(one.getUrl()));
        // Modules are looked up by name followed by the type, "two" plus "h5", and keep their
        // unzip path.
        assertEquals(new File(root, "two").getPath(), reread.getModule("twoh5").getPath());
        assertNull(reread.findByUrl("http://127.0.0.1/unknown"));
        assertFalse(reread.hasCache("http://127.0.0.1/unknown"));

        // Saving the first record again removes it from the cache and deletes its directory, while
        // the second module stays cached.
        reread.saveAsync(reread.getModule("oneh5"));
        awaitOnMain(() -> reread.getModule("oneh5") == null);
        assertFalse(new File(root, "one").exists());
        assertTrue(reread.hasCache(two.getUrl()));
    }

    @Test
    public void wrongMd5AndServerErrorAreReportedAndPutOff() throws Exception {
        byte[] served = zip("index.html", "x");
        // A 32-hex value that is not the digest of the served archive, so the check after download
        // fails.
        ModuleDownloadTask bad = task("bad", 1, served, "0123456789abcdef0123456789abcdef");
        ModuleDownloader.getInstance().addTask(bad);
        // The report about deleting the rejected zip marks the end of this failure, so the test
        // waits for it before checking.
        awaitOnMain(() -> reports.stream().anyMatch(r -> r.startsWith("delete zip badh5@1")));
        awaitIdle();

        assertFalse(new File(root, "bad/1").exists());
        assertTrue(reports.contains("download failure badh5@1 reason=md5校验错误"));
        // A failed task is put off for about an hour: its expire time lies more than 59 minutes
        // ahead.
        assertTrue(bad.getExpireTime() - System.currentTimeMillis() > 59 * 60 * 1000);
        assertFalse(LocalCacheManager.getInstance().hasCache(bad.getUrl()));

        // Enqueued before task() adds its own empty body, so the next request gets the 500 and the
        // empty body goes unused.
        server.enqueue(new MockResponse().setResponseCode(500));
        ModuleDownloadTask failing = task("fail", 1, new byte[0], "");
        ModuleDownloader.getInstance().addTask(failing);
        // The expire time is set once the failure is handled, so it signals that the 500 has been
        // processed.
        awaitOnMain(() -> failing.getExpireTime() > 0);
        assertTrue(reports.contains("download failure failh5@1 reason=HTTP 500"));
        assertFalse(LocalCacheManager.getInstance().hasCache(failing.getUrl()));
    }

    @Test
    public void newerVersionDeletesTheOlderZip() throws Exception {
        byte[] v1 = zip("index.html", "v1");
        ModuleDownloadTask first = task("word", 1, v1, md5(v1));
        ModuleDownloader.getInstance().addTask(first);
        awaitOnMain(() -> LocalCacheManager.getInstance().hasCache(first.getUrl()));
        awaitIdle();
        // The downloaded archive is kept at unzip path plus version, here word/1.
        File oldZip = new File(root, "word/1");
        assertTrue(oldZip.exists());

        byte[] v2 = zip("index.html", "v2");
        ModuleDownloadTask second = task("word", 2, v2, md5(v2));
        ModuleDownloader.getInstance().addTask(second);
        // Both conditions are awaited together: the old zip is removed and the record is raised to
        // version 2.
        awaitOnMain(() -> !oldZip.exists() && LocalCacheManager.getInstance().getModule("wordh5").getVersion() == 2);
        assertEquals("v2", new String(Files.readAllBytes(new File(root, "word/index.html").toPath())));
        // The deletion is reported under the new version, with reason oldZip.
        assertTrue(reports.contains("delete zip wordh5@2 reason=oldZip"));
    }
}
