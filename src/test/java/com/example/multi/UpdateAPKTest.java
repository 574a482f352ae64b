/*
 * Robolectric tests of the update flow, the multi-thread download and the download rows. Before
 * each test a StubServer serves stubs/www, and it is stopped after the test. Each test sets the
 * package versionCode before building MainActivity, so the start-up check sees versionCode 1
 * (forced update), 2 (optional update) or 3 (no update). Dialogs, toasts and started intents come
 * from background threads, so the tests poll for them with Waits. DownloadDao is used to seed or
 * inspect the rows that record how many bytes each thread has written per url.
 */
package com.example.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dao.DownloadDao;
import com.example.domain.DownloadInfo;
import com.example.download.DownloadManager;
import com.example.inter.ProgressBarListener;
import com.sun.net.httpserver.HttpServer;

import net.telvinia.play.mine.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAPKTest {
    /**
     * The url that keys the DownloadDao rows in these tests; a finished download must leave no
     * rows for it.
     */
    private static final String APK_URL = "http://updates.example/update/net.telvinia.play.mine/PrajnaChess.apk";
    /**
     * The bytes the server sends for APK_URL, compared against the saved file.
     */
    private static final File SERVED_APK = new File("stubs/www/update/net.telvinia.play.mine/PrajnaChess.apk");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new File("stubs/www"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MainActivity start(int versionCode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, because the update check runs while the activity
        // starts up.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The dialog that the update check shows. */
    private static AlertDialog prompt() throws Exception {
        // until gives up after 300 steps and returns false, so a missing dialog fails here instead
        // of yielding null.
        assertTrue(Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static File downloaded() {
        // Where the download is saved and where the install intent must point.
        return new File(Environment.getExternalStorageDirectory(), "PrajnaChess.apk");
    }

    /** Clicks "更新" and waits for the install intent. */
    private static Intent update(MainActivity activity, AlertDialog prompt) throws Exception {
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand the intent back, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void updateScreenHasItsViewsAndSettingsItem() throws Exception {
        MainActivity activity = start(3);
        assertTrue(activity.findViewById(R.id.ed_path) instanceof EditText);
        assertTrue(activity.findViewById(R.id.pb) instanceof ProgressBar);
        assertTrue(activity.findViewById(R.id.tv_info) instanceof TextView);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // versionCode 1 gives the forced prompt.
        MainActivity activity = start(1);
        AlertDialog prompt = prompt();
        assertEquals("重要提示", shadowOf(prompt).getTitle().toString());
        assertEquals("发现新版本1.1，请更新后继续游戏。", shadowOf(prompt).getMessage().toString());

        Intent install = update(activity, prompt);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + downloaded(), install.getData().toString());
        assertArrayEquals(Files.readAllBytes(SERVED_APK.toPath()), Files.readAllBytes(downloaded().toPath()));
        assertTrue(new UpdateAPK(activity).Getfinishstate());
        // Rows for the url are deleted once every thread has finished.
        assertFalse(new DownloadDao(activity).isExist(APK_URL));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aSecondDownloadResumesFromTheStoredRows() throws Exception {
        MainActivity activity = start(1);
        byte[] served = Files.readAllBytes(SERVED_APK.toPath());
        // a first download stopped with thread 0's block (1227 bytes) and thread 2's, the file's last
        // 1226 bytes, done and 500 bytes of thread 1's
        DownloadDao dao = new DownloadDao(activity);
        // These counts imply a 3680-byte file: blocks of 1227 put thread 1 on 1227..2453, so it
        // resumes at 1227 + 500 = 1727.
        int[] done = {1227, 500, 1226};
        for (int i = 0; i < 3; i++) {
            DownloadInfo info = new DownloadInfo(0, APK_URL, String.valueOf(i), done[i]);
            dao.save(info);
            dao.update(info);
        }
        byte[] marked = new byte[served.length];
        Arrays.fill(marked, (byte) 'X');
        // The file is pre-filled with 'X' so that any byte the resumed run writes stands out from
        // the marker.
        Files.write(downloaded().toPath(), marked);

        update(activity, prompt());
        byte[] file = Files.readAllBytes(downloaded().toPath());
        // Bytes 0..1726 keep the marker, because threads 0 and 1 count them as already written and
        // do not fetch them again.
        assertArrayEquals(Arrays.copyOfRange(marked, 0, 1727), Arrays.copyOfRange(file, 0, 1727));
        assertArrayEquals(Arrays.copyOfRange(served, 1727, 2454), Arrays.copyOfRange(file, 1727, 2454));
        // Thread 2 stored its full 1226 bytes, so its slice is not fetched and stays marked.
        assertArrayEquals(Arrays.copyOfRange(marked, 2454, served.length), Arrays.copyOfRange(file, 2454, file.length));
        assertFalse(dao.isExist(APK_URL));
        Waits.settle();
        // No toast after everything has settled means no thread reported a failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpdateCheckOffersAnOptionalUpdateOrNothing() throws Exception {
        // versionCode 2 gives the optional prompt.
        start(2);
        AlertDialog prompt = prompt();
        assertEquals("友情提示", shadowOf(prompt).getTitle().toString());
        assertEquals("发现新版本1.1，是否现在更新？", shadowOf(prompt).getMessage().toString());
        assertTrue(prompt.isShowing());
        // Reset so that the null check below only sees dialogs from the versionCode 3 start.
        ShadowAlertDialog.reset();

        start(3);
        Waits.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reDownloadFromThePendingInstallPrompt() throws Exception {
        MainActivity activity = start(3);
        // no update.xml to fetch: no download starts
        UpdateAPK offline = new UpdateAPK(activity);
        offline.updateurl = "http://updates.example/none/";
        offline.tishi(downloaded());
        // The neutral button of the pending-install prompt starts a fresh download, which fails
        // here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(Waits.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        // The failed attempt leaves no progress dialog behind.
        assertNull(offline.myDialog);

        UpdateAPK update = new UpdateAPK(activity);
        update.tishi(downloaded());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有一个更新尚未安装", shadowOf(prompt).getMessage().toString());

        // With the default update url, the same button downloads the served apk and starts its
        // install.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent[] started = new Intent[1];
        assertTrue(Waits.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertArrayEquals(Files.readAllBytes(SERVED_APK.toPath()), Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void alreadyNewestDialogAndTheFinishFlag() throws Exception {
        MainActivity activity = start(3);
        UpdateAPK update = new UpdateAPK(activity);
        update.notNewVersionUpdate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // The message names the package and the current versionCode, 3.
        assertEquals("当前版本net.telvinia.play.mine Code:3\n已是最新", shadowOf(dialog).getMessage().toString());

        assertTrue(update.Getfinishstate());
        // The flag reads back whatever Savefinishstate last stored.
        update.Savefinishstate(activity, false);
        assertFalse(update.Getfinishstate());
    }

    @Test
    public void anApkTheServerLacksOrSendsWithNoLengthEndsInTheFailureToast() throws Exception {
        // In com.sun.net.httpserver a response length of 0 selects chunked encoding, so the client
        // gets no Content-Length.
        server.createContext("/chunked.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("123456789".getBytes());
            exchange.close();
        });
        MainActivity activity = start(3);
        // One path that the server does not have, and one response with no length; both must end
        // the same way.
        for (String apk : new String[]{"update/net.telvinia.play.mine/missing.apk", "chunked.apk"}) {
            ShadowToast.reset();
            UpdateAPK update = new UpdateAPK(activity);
            update.updataurlapk = "http://updates.example/" + apk;
            update.showDownloadDialog();
            // The progress dialog shows at once and must be gone after the failure toast.
            assertTrue(update.myDialog.isShowing());
            assertTrue(Waits.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(update.myDialog.isShowing());
            // A failed start leaves no download rows for the url.
            assertFalse(new DownloadDao(activity).isExist(update.updataurlapk));
        }
    }

    @Test
    public void blocksCoverAFileWhoseSizeIsAMultipleOfThree() throws Exception {
        File root = Files.createTempDirectory("www").toFile();
        Files.write(new File(root, "nine.bin").toPath(), "123456789".getBytes());
        server.stop(0);
        // Restarts the server on a root that holds only the 9-byte file.
        server = StubServer.start(root);
        MainActivity activity = start(3);
        AtomicInteger max = new AtomicInteger(), downloaded = new AtomicInteger(), errors = new AtomicInteger();
        DownloadManager manager = new DownloadManager(activity);
        // max, downloaded and errors are AtomicIntegers because the download threads report from
        // outside the test thread.
        manager.download("http://updates.example/nine.bin", null, null, new ProgressBarListener() {
            public void getMax(int length) {
                max.set(length);
            }

            public void getDownload(int length) {
                downloaded.addAndGet(length);
            }

            public void getError(int value) {
                errors.incrementAndGet();
            }
        });
        // getDownload receives per-read counts, so the sum reaches the file length, 9, only once
        // every slice is in. With a block of 3, thread 2's end is min(9, 9) - 1 = 8, so the last
        // byte is covered.
        assertTrue(Waits.until(() -> downloaded.get() == 9));
        // getMax receives the total length once.
        assertEquals(9, max.get());
        assertEquals(0, errors.get());
        assertEquals("123456789", new String(Files.readAllBytes(manager.getFile().toPath())));
    }

    @Test
    public void downloadRowsSumPerThreadAndPerPath() throws Exception {
        MainActivity activity = start(3);
        DownloadDao dao = new DownloadDao(activity);
        // Three thread rows for one path plus one row for another path, to check that sums and
        // deletes stay per path.
        int[] sizes = {100, 250, 0};
        for (int i = 0; i < 3; i++) {
            DownloadInfo info = new DownloadInfo(0, "http://a/x.apk", String.valueOf(i), sizes[i]);
            dao.save(info);
            dao.update(info);
        }
        DownloadInfo other = new DownloadInfo(0, "http://a/y.apk", "1", 70);
        dao.save(other);
        dao.update(other);

        // queryCount sums every thread for the path: 100 + 250 + 0 = 350; query returns one
        // thread's count.
        assertEquals(350, dao.queryCount("http://a/x.apk"));
        assertEquals(250, dao.query(new DownloadInfo(0, "http://a/x.apk", "1", 0)));
        assertEquals(0, dao.queryCount("http://a/z.apk"));
        dao.delete(new DownloadInfo(0, "http://a/x.apk", "1", 0));
        // Deleting thread 1's row leaves 100 + 0 = 100.
        assertEquals(100, dao.queryCount("http://a/x.apk"));
        dao.delete("http://a/x.apk");
        assertFalse(dao.isExist("http://a/x.apk"));
        // Deleting by path removes only that path's rows.
        assertTrue(dao.isExist("http://a/y.apk"));
    }
}
