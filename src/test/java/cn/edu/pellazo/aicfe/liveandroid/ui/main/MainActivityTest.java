/*
 * Robolectric tests that sign a teacher in, open MainActivity and drive it through its views. They
 * cover the header name, the drawer and its first menu row, the camera-gated scanner and the
 * two-press exit. They also cover three ways back to LoginActivity, joining a lesson by code and
 * the code field's filter. Each test starts from signInAndOpen, and the click and drawer helpers
 * idle the main looper after each action so that posted work has run before the next assertion.
 * Started activities are read from the activity's shadow, whose getNext… calls consume the most
 * recent start they return.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LogoutEvent;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;

/**
 * The older home screen, opened after a sign-in through LoginUtil as the login screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void showsTheUserDrawerScannerAndLeavesOnTwoBacks() {
        MainActivity main = signInAndOpen("teacher1", "pass1");
        // The avatar text is the name's first character: 张老师 gives 张.
        assertEquals("张老师", text(main, R.id.tv_name));
        assertEquals("张", text(main, R.id.tv_name_image));

        // The avatar click only starts the drawer sliding; isDrawerOpen turns true once
        // slideDrawer has run the animation through.
        click(main, R.id.iv_mine);
        slideDrawer(main);
        assertTrue(main.dlMain.isDrawerOpen(main.llMainLeft));
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // Position 0 of the drawer menu is the row that starts TestActivity, as the next assertion
        // checks.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the drawer open, back closes it instead of counting as the first of the two exit
        // presses.
        main.onBackPressed();
        slideDrawer(main);
        assertFalse(main.dlMain.isDrawerOpen(main.llMainLeft));

        // the camera is refused: no scanner
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(main, R.id.ll_scan);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Robolectric shows no dialog and answers nothing, so the refusal is passed back by hand
        // with the request's own code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(100);
        // the latest start is still the system's permission screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // After the grant, the same click starts CaptureActivity for a result with request code
        // 1002.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.ll_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1002, scan.requestCode);

        // The first back only shows the exit_application toast and leaves the activity running;
        // the second back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_application), lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Three ways to leave for LoginActivity: the drawer's logout button, a LogoutEvent posted on
     * the default EventBus, and opening with no user set.
     */
    @Test
    public void logsOutFromTheDrawerAndOnTheLogoutEvent() {
        MainActivity main = signInAndOpen("teacher1", "pass1");
        // The log count taken before the click is the baseline, so the later wait needs a new
        // logout entry rather than one left by an earlier sign-out.
        long logouts = userLogs("logout", "1001");
        click(main, R.id.tv_logout);
        // the RTM logout answers on its own thread
        waitFor(() -> main.isFinishing() && toastShown("退出登录成功"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> userLogs("logout", "1001") > logouts);

        // A new instance, built after the first has finished, shows that a posted LogoutEvent
        // reaches the open MainActivity and that its text becomes the toast.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new LogoutEvent("账号已在其他设备登录"));
        idleFor(100);
        assertTrue(toastShown("账号已在其他设备登录"));
        // Each check idles a further second of looper time before reading isFinishing, so a finish
        // posted with a delay after the toast is reached.
        waitFor(() -> {
            idleFor(1000);
            return again.isFinishing();
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // opened with no signed-in user (the process was restarted): a prompt, then the login screen
        MyApplication.setUserInfo(null);
        // The prompt is asserted right after setup() with no idling, so it must be shown during
        // start-up itself.
        MainActivity noUser = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(toastShown("无法获取到用户信息，请重新登录。"));
        waitFor(() -> {
            idleFor(1000);
            return noUser.isFinishing();
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(noUser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinsByCodeOpensTheRoom() {
        MainActivity main = signInAndOpen("teacher2", "pass2");
        // append goes through the field's input filters, as typing would.
        main.etCode.append("L101");
        click(main, R.id.tv_enter);
        // The lesson lookup answers later, so the test waits until a start for result is queued;
        // peek leaves it in place for the get below.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LiveActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals(1005, live.requestCode);
        LessonInfo lesson = (LessonInfo) live.intent.getSerializableExtra("lesson_info");
        // The lesson found for code L101 has id 101 and keeps the code as typed.
        assertEquals("101", lesson.getId());
        assertEquals("L101", lesson.getCourseCode());
        // user_info is the signed-in teacher2, whose id is 1002.
        assertEquals("1002", ((UserInfo) live.intent.getSerializableExtra("user_info")).getId());
        // The defaults passed (true and 0) differ from the expected values, so these pass only if
        // the extras are really set: no check-in and a check id of -1.
        assertFalse(live.intent.getBooleanExtra("is_check", true));
        assertEquals(-1, live.intent.getIntExtra("check_id", 0));
    }

    @Test
    public void codeFieldTakesLettersAndDigitsOnly() {
        MainActivity main = signInAndOpen("teacher1", "pass1");
        // Typed one character at a time: of "L1-0 1_b", the -, the space and the _ are each
        // refused, leaving L101b.
        for (char c : "L1-0 1_b".toCharArray()) {
            main.etCode.append(String.valueOf(c));
        }
        assertEquals("L101b", main.etCode.getText().toString());
        // a pasted code with any other character is dropped whole
        main.etCode.append("L1 02");
        assertEquals("L101b", main.etCode.getText().toString());
    }

    /**
     * Signs in through AppTestBase.login and grants camera, microphone and storage before
     * building, so start-up finds them held; the 100 ms idle runs the work the activity posted
     * while starting.
     */
    private static MainActivity signInAndOpen(String user, String password) {
        login(user, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return main;
    }

    /**
     * Idles 100 ms after the click so that handlers it posted have run before the caller asserts.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idleFor(100);
    }

    /** Robolectric draws nothing, and the drawer moves a step on each draw: this takes those steps. */
    private static void slideDrawer(MainActivity main) {
        // Fifty steps of 20 ms each give the drawer one second of animation time in total.
        for (int i = 0; i < 50; i++) {
            main.dlMain.computeScroll();
            idleFor(20);
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
