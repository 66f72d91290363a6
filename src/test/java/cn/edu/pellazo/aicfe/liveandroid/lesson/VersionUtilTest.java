/*
 * Tests the app-update flow from the portal. When the backend offers a newer version, the portal
 * shows NewVersionDialog on resume and marks the drawer's update row. Accepting starts
 * FileDownloader's service, which downloads the APK, and an install intent is then started through
 * the FileProvider. When the installed version code already equals the latest, clicking the update
 * row only shows a toast.
 */
package cn.edu.pellazo.aicfe.liveandroid.lesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NewVersionDialog;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest extends PortalTestBase {

    /**
     * The third menu row, at position 2, is the update entry. Its v_menu_unread dot marks a
     * pending update.
     */
    private static View updateRow(LessonListActivity root) {
        return ((RecyclerView) root.findViewById(R.id.rv_menu)).findViewHolderForAdapterPosition(2).itemView;
    }

    @Test
    public void newerVersionOnResumeIsOfferedDownloadedFromTheServerAndInstalled() throws Exception {
        login("teacher1", "pass1");
        LessonListActivity root = startPortal(null).get();
        // The offer appears on its own after startup, with no click.
        Dialog offer = waitForDialog(NewVersionDialog.class);
        assertTrue(((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString().contains("版本号：1.1.0"));
        assertEquals(View.VISIBLE, updateRow(root).findViewById(R.id.v_menu_unread).getVisibility());

        offer.findViewById(R.id.tv_dialog_right).performClick();
        // FileDownloader asks for its download service; the system creates it in the app's process
        Intent[] service = new Intent[1];
        // FileDownloader downloads through its service, and Robolectric only records the service
        // start. The test polls for that intent and then creates and starts the service itself.
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(FileDownloadService.SharedMainProcessService.class.getName(), service[0].getComponent().getClassName());
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // Each round moves the clock 50 ms so the download's work posted to the main looper
            // can run until the install intent appears.
            idleFor(50);
            return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        // the install goes through the FileProvider, with the APK the server offered
        assertEquals("android.intent.action.VIEW content://cn.edu.pellazo.aicfe.liveandroid.fileprovider/apk/update_1.1.0.apk"
                + " application/vnd.android.package-archive", install[0].getAction() + " " + install[0].getData() + " "
                + install[0].getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must match the served APK byte for byte.
        try (InputStream served = new URL(backend.getApkUrl()).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(FilePathUtil.create("1.1.0").toPath()));
        }
    }

    @Test
    public void noNewerVersionFromTheDrawerSaysAlreadyTheLatest() {
        // the installed app is already at the server's latest version code
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        login("teacher1", "pass1");
        LessonListActivity root = startPortal(null).get();
        updateRow(root).performClick();
        waitFor(() -> toastShown("已是最新版本。"));
        assertNull(showing(NewVersionDialog.class));
        // Without an update, the row's unread dot is gone.
        assertEquals(View.GONE, updateRow(root).findViewById(R.id.v_menu_unread).getVisibility());
    }
}
