/*
 * Checks LessonListManager's timed progress reports against the test backend. manageTime and
 * coaching start or stop a loop that posts one progress record every 90 s to the course or guide
 * route, plus one final record when the loop is stopped. The tests move the clock with idleFor and
 * count only the records added after a baseline index, read through since, so records left by
 * earlier tests do not count. They also read the handler calls the portal's page received, to
 * confirm that starts and stops were passed on to it.
 */
package cn.edu.pellazo.aicfe.liveandroid.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class LessonListManagerTest extends PortalTestBase {
    /**
     * These route templates are the keys under which the backend stores the records it received.
     */
    private static final String COURSE = "resources/{module}/{objectId}/progress";
    private static final String GUIDE = "guides/{id}/progress";

    /**
     * Returns the records added from index from onward. A from larger than the current count
     * throws IndexOutOfBoundsException.
     */
    private static List<JsonObject> since(String route, int from) {
        List<JsonObject> all = backend.getRecords(route);
        return all.subList(from, all.size());
    }

    @Test
    public void lessonTimeIsReportedEvery90sAndOnceMoreWhenTheLiveScreenReturns() {
        login("teacher2", "pass2");
        LessonListActivity root = startPortal(null).get();
        DWebView page = webView(root);
        int from = backend.getRecords(COURSE).size();
        // the live screen opens lesson 101 (created by another user)
        LessonListManager.getInstance().manageTime("101", false, true);
        // Each 90 s of clock adds one report, so the count is 1 after 90 s and 2 after 180 s.
        idleFor(90_000);
        waitFor(() -> since(COURSE, from).size() == 1);
        idleFor(90_000);
        waitFor(() -> since(COURSE, from).size() == 2);
        JsonObject tick = since(COURSE, from).get(0);
        // The report names the module, the lesson and the logged-in user 1002, not the lesson's
        // creator.
        assertEquals("course 101 1002", tick.get("module").getAsString() + " " + tick.get("objectId").getAsString() + " "
                + tick.get("userId").getAsString());

        // the live screen closes: its result reaches the portal, which stops the loop with a last report
        LessonInfo lesson = new LessonInfo();
        lesson.setId("101");
        lesson.setCreatorId("1001");
        lesson.setCourseCode("L101");
        Intent result = new Intent().putExtra("lesson_info", lesson).putExtra("leave_live_reason", 1)
                .putExtra("is_main_speaker", false);
        // Delivering the live screen's result under request code 1005 must stop the loop with
        // exactly one final report, the third.
        shadowOf(root).callOnActivityResult(1005, Activity.RESULT_OK, result);
        waitFor(() -> since(COURSE, from).size() == 3);
        // 270 s is three more periods. A count that stays at 3 proves the loop stopped.
        idleFor(270_000);
        shadowIdle();
        assertEquals(3, since(COURSE, from).size());
        // the page was told of the start, the stop and why the user left
        String calls = handlerCalls(page).toString();
        // The regex fixes the order: a start with status true, then a stop with status false, then
        // recvMessage carrying the leave reason 1 from the result intent.
        assertTrue(calls, calls.matches(".*manageTime \\{[^}]*\"status\":true.*manageTime \\{[^}]*\"status\":false.*"
                + "recvMessage \\{[^}]*\"reasonCode\":1.*"));
    }

    @Test
    public void aSecondCourseTimedIsReportedAsItself() {
        login("teacher2", "pass2");
        startPortal(null);
        int from = backend.getRecords(COURSE).size();
        LessonListManager.getInstance().manageTime("101", false, true);
        idleFor(90_000);
        waitFor(() -> since(COURSE, from).size() == 1);
        // Stopping adds the final record for 101 as the second one. The next loop is for 103, and
        // its first tick must name 103, not the earlier lesson.
        LessonListManager.getInstance().manageTime("101", false, false);
        waitFor(() -> since(COURSE, from).size() == 2);
        LessonListManager.getInstance().manageTime("103", false, true);
        idleFor(90_000);
        waitFor(() -> since(COURSE, from).size() == 3);
        assertEquals("103", since(COURSE, from).get(2).get("objectId").getAsString());
    }

    @Test
    public void stoppingACoachingSendsOneFinalReportAndNoMoreTicks() {
        login("teacher1", "pass1");
        LessonListActivity root = startPortal(null).get();
        int from = backend.getRecords(GUIDE).size();
        // the caller's coaching screen starts and ends the coaching with user 1002 in room r901
        LessonListManager.getInstance().coaching("g901", true, "r901", "1002");
        idleFor(90_000);
        waitFor(() -> since(GUIDE, from).size() == 1);
        // Stopping must add exactly one final record, and the 270 s that follow must add none.
        LessonListManager.getInstance().coaching("g901", false, "r901", "1002");
        waitFor(() -> since(GUIDE, from).size() == 2);
        idleFor(270_000);
        shadowIdle();
        List<JsonObject> reports = since(GUIDE, from);
        assertEquals(2, reports.size());
        // The final record carries the coaching id and finishAbled true.
        assertEquals("g901 true", reports.get(1).get("id").getAsString() + " " + reports.get(1).get("finishAbled").getAsString());
        // The page must also have received a coaching handler call with status false.
        assertTrue(handlerCalls(webView(root)).stream().anyMatch(s -> s.startsWith("coaching") && s.contains("\"status\":false")));
    }
}
