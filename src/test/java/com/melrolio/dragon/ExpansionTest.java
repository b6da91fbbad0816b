/*
 * Launches the app through Host against an expansion file in various states and checks the
 * outcome. A valid file of the expected size is extracted, verified and marked ready, and the
 * density stays hdpi. A damaged entry or a missing file leaves the app at 160 dpi. Downloader
 * reports show on the logo screen, and the server-listed package url is stored without any
 * download.
 */
package com.melrolio.dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.xapk.XapkResourceHelper;
import com.melrolio.expansion.XapkDownloader;
import com.melrolio.util.StringFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Host host;

    /** A new process (Host starts the launcher as one): no low density locked yet. */
    @Before
    public void freshProcess() throws Exception {
        host = new Host(new File("target/screens"), false);
        // The density lock is a static flag of ImageHelper; without clearing it, a lock set by an
        // earlier test in the same JVM would make every later one start at low density.
        Field locked = ImageHelper.class.getDeclaredField("dpiLocked");
        locked.setAccessible(true);
        locked.setBoolean(null, false);
    }

    @After
    public void imagesFromThePackageAgain() {
        // The ready flag is static too; clearing it keeps one test's extracted images from being
        // used by the next.
        GameManager.setReady(false);
    }

    @Test
    public void aPresentFileIsExtractedCheckedAndMarkedReady() throws Exception {
        hdpiDevice();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG: the width of 3 read back below proves the logo came from the expansion file
        // and not from the package's own drawable.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        writeMainFile(zip("logo.png", png.toByteArray(), "notes.txt", "dragon".getBytes()));
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);

        assertTrue(XapkResourceHelper.isResourceReady(app));
        assertTrue(GameManager.isReady());
        assertEquals(240, GameImageManager.getDpi());
        assertArrayEquals("dragon".getBytes(), Files.readAllBytes(new File(app.getFilesDir(), "notes.txt").toPath()));
        assertEquals(3, StringFormatter.loadBitmapFromResource(app, R.drawable.logo, 240, null, false, false).getWidth());
    }

    @Test
    public void aDamagedEntryFailsTheCrcCheck() throws Exception {
        hdpiDevice();
        byte[] zip = zip("logo.png", "fine".getBytes(), "notes.txt", "dragon".getBytes());
        // Entries are stored uncompressed, and ISO-8859-1 maps each byte to one char, so the index
        // is the byte offset of the entry's data; changing 'd' to 'D' leaves the recorded CRC
        // stale.
        zip[new String(zip, "ISO-8859-1").indexOf("dragon")] = 'D';
        writeMainFile(zip);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);

        assertFalse(XapkResourceHelper.isResourceReady(app));
        assertFalse(GameManager.isReady());
        assertEquals(160, GameImageManager.getDpi());
    }

    @Test
    public void aMissingFileLocksLowDensityAndTheLoginFollows() throws Exception {
        hdpiDevice();
        host.start(DragonLogoActivity.class, null);
        // The low density is already locked while the launcher starts, before the login screen is
        // reached.
        assertEquals(160, GameImageManager.getDpi());
        host.waitFor(LoginMainActivity.class, 30000);
        assertFalse(XapkResourceHelper.isResourceReady(app));
    }

    @Test
    public void theDownloaderReportsShowOnTheLogoScreen() throws Exception {
        hdpiDevice();
        DragonLogoActivity logo = host.start(DragonLogoActivity.class, null);
        DownloadProgressInfo progress = new DownloadProgressInfo();
        // Worked numbers: 1 MiB of 4 MiB gives "25%" and "1.00MB/4.00MB", and 90000 ms remaining
        // gives "1:30".
        progress.mOverallTotal = 4 << 20;
        progress.mOverallProgress = 1 << 20;
        progress.mTimeRemaining = 90000;
        progress.mCurrentSpeed = 2.048f;
        DownloaderClientMarshaller.reportProgress(progress);
        assertEquals("25%", text(logo, R.id.progressAsPercentage));
        assertEquals("1.00MB/4.00MB", text(logo, R.id.progressAsFraction));
        assertEquals(logo.getString(R.string.kilobytes_per_second, "2.00"), text(logo, R.id.progressAverageSpeed));
        assertEquals(logo.getString(R.string.time_remaining, "1:30"), text(logo, R.id.progressTimeRemaining));
        ProgressBar bar = logo.findViewById(R.id.progressBar);
        // The bar counts in units of 256 bytes: 4194304 / 256 = 16384 and 1048576 / 256 = 4096,
        // which keeps the 25% ratio.
        assertEquals(16384, bar.getMax());
        assertEquals(4096, bar.getProgress());

        // State 4 must leave the bar determinate and open no dialog; state 15 must open one whose
        // message matches the status line.
        DownloaderClientMarshaller.reportState(4);
        assertFalse(bar.isIndeterminate());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DownloaderClientMarshaller.reportState(15);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(logo.getString(Helpers.getDownloaderStringResourceIDFromState(15)), logo.statusText.getText().toString());
        assertEquals(logo.statusText.getText().toString(), shadowOf(dialog).getMessage().toString());
        assertEquals("Wait", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Skip", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Choosing Wait closes the dialog, and the login screen still follows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertFalse(dialog.isShowing());
        host.waitFor(LoginMainActivity.class, 30000);
    }

    @Test
    public void theServerListsPackageUrlIsKeptButNothingIsFetchedWithoutAFileList() throws Exception {
        Field url = XapkDownloader.class.getDeclaredField("baseUrl");
        url.setAccessible(true);
        // Clears any url left by an earlier test, so the loop below waits for the value set during
        // this launch.
        XapkDownloader.setBaseUrl(null);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        // At most 100 steps of 50 ms, that is 5 s of app time.
        for (int i = 0; i < 100 && url.get(null) == null; i++)
            host.run(50);

        assertEquals("http://127.0.0.1:" + ServerStandIn.port() + "/xapk/", url.get(null));
        // With no file list, the downloader stays at status 0 and DownloadManager receives no
        // request.
        assertEquals(0, XapkDownloader.getStatus());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** An hdpi device: the app works its density out at its start. */
    private void hdpiDevice() {
        RuntimeEnvironment.setQualifiers("+hdpi");
        ((DragonApp) app).onCreate();
        assertEquals(240, GameImageManager.getDpi());
    }

    /** The main expansion file v10 where and as large as DragonLogoActivity.isDownloadComplete expects; the zip at its end. */
    private void writeMainFile(byte[] zip) throws Exception {
        File obb = new File(Helpers.getSaveFilePath(app), "main.10." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // The zip is written so that the file ends exactly at the expected size; for a
            // 300-byte zip it starts at offset 35233554, and the bytes before it are left
            // unwritten.
            file.seek(35233854L - zip.length);
            file.write(zip);
        }
    }

    private static byte[] zip(String name1, byte[] data1, String name2, byte[] data2) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Object[] e : new Object[][] { { name1, data1 }, { name2, data2 } }) {
                byte[] data = (byte[]) e[1];
                ZipEntry entry = new ZipEntry((String) e[0]);
                CRC32 crc = new CRC32();
                crc.update(data);
                // ZipOutputStream needs the size and CRC before a STORED entry is put. Storing
                // uncompressed also keeps the data bytes verbatim, which the damaged-entry test
                // relies on.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(data);
            }
        }
        return out.toByteArray();
    }

    private static String text(DragonLogoActivity logo, int id) {
        return ((TextView) logo.findViewById(id)).getText().toString();
    }
}
