/*
 * Drives the portal screen, LessonListActivity, under Robolectric against the test backend that
 * PortalTestBase provides. Each test logs in, starts the portal and checks what it loads into its
 * DWebView, how the drawer, menu and notice badge behave, what the JavaScript bridge triggers, and
 * how the web chrome handles file choosing and full-screen video. Results come from Robolectric
 * shadows (last loaded URL, reload count, started activities, toasts) and from the records the
 * backend keeps per route. Many checks take a count before an action and compare it with the count
 * after, because records from earlier steps stay in place.
 */
package cn.edu.pellazo.aicfe.liveandroid.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.ui.WebViewActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.main.TestActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class LessonListActivityTest extends PortalTestBase {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the drawer menu row at the adapter position, then drains the main looper so the
     * activity the click starts is recorded. The row must already be laid out, or the view holder
     * is null.
     */
    private static void clickMenu(LessonListActivity a, int position) {
        ((RecyclerView) a.findViewById(R.id.rv_menu)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowIdle();
    }

    @Test
    public void portalShowsPageDrawerAndBadge_menuOpensScreens_twoBacksLeaveAndReportOffline() {
        login("teacher1", "pass1");
        ActivityController<LessonListActivity> c = startPortal(null);
        LessonListActivity root = c.get();
        WebView page = webView(root);
        // The expected URL is built from the same stored token, so the test does not depend on the
        // token's value.
        String token = (String) SPUtil.get(app, "access_token", "");
        assertEquals(backend.getWebUrl() + "/mobile/famous-teacher?auth=" + token, shadowOf(page).getLastLoadedUrl());
        // the drawer: name, its initial on a coloured circle, version name; the unread notices on the badge
        assertEquals("张老师 张 版本名：v1.0.0", text(root, R.id.tv_name) + " " + text(root, R.id.tv_name_image) + " "
                + text(root, R.id.tv_version));
        // The initial sits on a drawn circle, so a null background means the circle was never set.
        assertNotNull(root.findViewById(R.id.tv_name_image).getBackground());
        // The badge is filled from an asynchronous backend call, so the test polls until it is
        // visible before it reads the count.
        waitFor(() -> root.findViewById(R.id.tv_mine_notice_count).getVisibility() == View.VISIBLE);
        assertEquals("2", text(root, R.id.tv_mine_notice_count));

        root.findViewById(R.id.iv_mine).performClick();
        // The drawer opens by animating, so frames have to be drawn before isDrawerOpen reports
        // true.
        drawFrames(root);
        DrawerLayout drawer = root.findViewById(R.id.dl_main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the menu: my messages (a child portal page), device check, customer service
        clickMenu(root, 0);
        // Each getNextStartedActivity call removes one intent, so the three menu clicks are
        // checked in the order they were made.
        Intent messages = shadowOf(root).getNextStartedActivity();
        assertEquals("我的消息 /mobile/mymessage?auth=" + token,
                messages.getStringExtra("title") + " " + messages.getStringExtra("web_view_url"));
        clickMenu(root, 1);
        assertEquals(TestActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        // Position 2 is the update row that VersionUtilTest exercises, so it is skipped here.
        clickMenu(root, 3);
        assertEquals(WebViewActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());

        // pull to refresh reloads the page
        int reloads = shadowOf(page).getReloadInvocations();
        ((SmartRefreshLayout) root.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh animates before it fires the refresh callback, so 2 s of clock pass before
        // the test expects exactly one more reload.
        idleFor(2000);
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());

        // back closes the drawer, then two backs in a row leave
        int offline = backend.getRecords("users/onlineStatus").size();
        root.onBackPressed();
        drawFrames(root);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // After the drawer has closed, the first back only shows the exit prompt and the second
        // one in a row finishes the activity.
        root.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(root.isFinishing());
        root.onBackPressed();
        assertTrue(root.isFinishing());
        // Going offline is reported from the teardown path, so the test destroys the controller
        // itself and then polls the backend.
        c.pause().stop().destroy();
        waitFor(() -> backend.getRecords("users/onlineStatus").size() > offline);
        assertEquals("{\"status\":\"false\",\"userId\":\"1001\"}", backend.getRecords("users/onlineStatus").get(offline).toString());
        // Besides the backend call, the page itself must be told through its handleOffline
        // handler.
        assertTrue(handlerCalls((DWebView) page).contains("handleOffline"));
    }

    @Test
    public void withoutTokenTheRootSaysSoAndLoadsNoPage() {
        login("teacher1", "pass1");
        // Clearing the stored token after login makes the portal start with an empty token.
        SPUtil.put(app, "access_token", "");
        LessonListActivity root = startPortal(null).get();
        assertEquals("token已过期，请重新获取", lastToast());
        // No URL may be loaded at all, so the shadow's last loaded URL stays null.
        assertNull(shadowOf(webView(root)).getLastLoadedUrl());
    }

    @Test
    public void badgeShowsNinePlusAboveNine() {
        // Only user 1002's count is raised. The finally block sets it back to 0 so later tests see
        // no notices.
        backend.setNoticeCount("1002", "Notice", 12);
        try {
            login("teacher2", "pass2");
            LessonListActivity root = startPortal(null).get();
            waitFor(() -> root.findViewById(R.id.tv_mine_notice_count).getVisibility() == View.VISIBLE);
            // 12 is above nine, so the badge shows the capped text and not the number.
            assertEquals("9+", text(root, R.id.tv_mine_notice_count));
        } finally {
            backend.setNoticeCount("1002", "Notice", 0);
        }
    }

    @Test
    public void bridgeToastsOpensAndClosesChildPagesAndStartsCoachingReports() throws Exception {
        login("teacher1", "pass1");
        LessonListActivity root = startPortal(null).get();
        LessonListActivity.JsApi page = bridge(root);
        // fromPage runs the call on its own thread, as the WebView's bridge would, and then drains
        // the main looper so the toast is recorded.
        fromPage(() -> page.toast("保存成功"));
        assertEquals("保存成功", lastToast());

        // the page pushes a child page: title, back button, the page under the web base
        fromPage(() -> page.pushNextPage("{\"pageName\":\"课程详情\",\"pageUrl\":\"/mobile/course/101\"}"));
        // The child page is started for a result with request code 1004. The test starts that same
        // intent as a second LessonListActivity.
        ShadowActivity.IntentForResult push = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(1004, push.requestCode);
        LessonListActivity child = startPortal(push.intent).get();
        assertEquals("课程详情", text(child, R.id.tv_title));
        // A child page shows a back button and hides the drawer button, the reverse of the root.
        assertTrue(child.findViewById(R.id.iv_back).isShown() && !child.findViewById(R.id.iv_mine).isShown());
        assertEquals(backend.getWebUrl() + "/mobile/course/101", shadowOf(webView(child)).getLastLoadedUrl());
        // the child pops itself and asks the parent to reload
        fromPage(() -> bridge(child).popPreviousPage("{}"));
        assertTrue(child.isFinishing());
        int reloads = shadowOf(webView(root)).getReloadInvocations();
        // Robolectric does not pass the child's result back by itself, so it is delivered by hand
        // with the child's code and data. The root answers with exactly one reload.
        shadowOf(root).receiveResult(push.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowIdle();
        assertEquals(reloads + 1, shadowOf(webView(root)).getReloadInvocations());

        // a coaching the page reports as started is timed every 90 s
        int before = backend.getRecords("guides/{id}/progress").size();
        // After 90 s of clock the coaching's timer must have added one progress record, carrying
        // the id the page gave.
        fromPage(() -> page.startCoachingSuccess("{\"id\":\"g801\",\"status\":true}"));
        idleFor(90_000);
        waitFor(() -> backend.getRecords("guides/{id}/progress").size() > before);
        assertEquals("g801", backend.getRecords("guides/{id}/progress").get(before).get("id").getAsString());
    }

    @Test
    public void pageFileChooserReturnsChosenFilesAndFullScreenVideoTurnsLandscapeAndBack() {
        login("teacher1", "pass1");
        ActivityController<LessonListActivity> c = startPortal(null);
        LessonListActivity root = c.get();
        WebChromeClient chrome = shadowOf(webView(root)).getWebChromeClient();

        // The callback is a lambda that writes into an array cell, so the test can read what the
        // chooser delivered.
        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(webView(root), uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(root).getNextStartedActivityForResult();
        // The chooser intent wraps an ACTION_GET_CONTENT intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Two URIs are returned through ClipData, the multi-select form. Both must reach the
        // callback, in order.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/external/file/7"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/external/file/8")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(root).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals("[content://media/external/file/7, content://media/external/file/8]", Arrays.toString(chosen[0]));

        View video = new View(root);
        boolean[] hidden = {false};
        // This count is taken so the last assertion can show that neither rotation produced an
        // offline report.
        int offline = backend.getRecords("users/onlineStatus").size();
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, root.getRequestedOrientation());
        assertSame(root.findViewById(R.id.fl_video), video.getParent());
        // assertSame shows that the same activity object survives the configuration change and was
        // not recreated.
        rotate(c, "land", Configuration.ORIENTATION_LANDSCAPE);
        assertSame(root, c.get());
        // In landscape the page container is hidden, leaving only the video frame.
        assertEquals(View.GONE, root.findViewById(R.id.ll_container).getVisibility());
        chrome.onHideCustomView();
        // Hiding must call back the callback given to onShowCustomView and leave the video frame
        // not shown.
        assertTrue(hidden[0] && !root.findViewById(R.id.fl_video).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, root.getRequestedOrientation());
        rotate(c, "port", Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_container).getVisibility());
        shadowIdle();
        assertEquals(offline, backend.getRecords("users/onlineStatus").size());
    }

    /** Lets a second of frames be drawn, as the display does: the drawer slides as it is drawn. */
    private static void drawFrames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The bitmap matches the decor's size. The decor must already be laid out, because a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames 16 ms apart make 960 ms, about one second at 60 fps. Each frame draws the
        // decor so the DrawerLayout's slide advances.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            decor.draw(canvas);
        }
    }

    /** What the system does after the screen asked for an orientation. */
    private static void rotate(ActivityController<LessonListActivity> c, String qualifier, int orientation) {
        // The "+" prefix adds the qualifier to the current ones instead of replacing them, so only
        // orientation-dependent resources change.
        RuntimeEnvironment.setQualifiers("+" + qualifier);
        // The current configuration is copied and only its orientation is changed before it is
        // applied.
        Configuration config = new Configuration(c.get().getResources().getConfiguration());
        config.orientation = orientation;
        c.configurationChange(config);
    }
}
