/*
 * Drives the splash and login screens under Robolectric and checks where each one leads. Each test
 * builds a real SplashActivity or LoginActivity, fills and clicks its views through the static
 * helpers at the bottom, and reads the outcome from started intents, toasts, shown dialogs and the
 * values SPUtil keeps. Answers from the network arrive off the main thread, so every check that
 * depends on one polls with waitFor instead of asserting straight away. Tests share state through
 * SPUtil and MyApplication's static config, which is why several set or reset those values first;
 * LogoutTest reuses loginScreen, tickAgreement, type and click.
 */
package cn.edu.pellazo.aicfe.liveandroid.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dao.manager.DaoUtilsStore;
import cn.edu.pellazo.aicfe.liveandroid.dialog.LoadingDialog;
import cn.edu.pellazo.aicfe.liveandroid.ui.SplashActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.WebViewActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.EditTextWithDel;

import com.xys.libzxing.zxing.activity.CaptureActivity;

/** Start and the login screen: splash routing, the login chain and its refusals, the screen's pages and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTestBase {

    /**
     * Every SPUtil read and write here goes through this application context, so values a test
     * puts are the ones the screens read back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void splashWithSavedLoginLogsInAgainAndOpensLessonList() {
        // The three saved values together make the splash log in again as teacher2 without showing
        // the login screen.
        SPUtil.put(app, "login_success", true);
        SPUtil.put(app, "user_name", "teacher2");
        SPUtil.put(app, "user_password", "pass2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // splashRoute returns only once the splash has finished, so the intent read here is the
        // one it routed to.
        Intent next = splashRoute(splash);
        assertEquals(LessonListActivity.class.getName(), next.getComponent().getClassName());
        // The portal list is loaded during the splash, and its first entry has the id ptr.
        assertEquals("ptr", MyApplication.getListConfig().get(0).getId());
        assertEquals("1002", MyApplication.getUserInfo().getId());
        // User 1002 belongs to the saved credentials; being online in RTM shows that the last step
        // of the chain ran.
        assertTrue(Rtm.isOnline("1002"));
        assertTrue((boolean) SPUtil.get(app, "login_success", false));
    }

    @Test
    public void splashWithoutSavedLoginOrWithoutConfigOpensLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), splashRoute(splash).getComponent().getClassName());

        // the portal config call fails (no server there): the saved login is not tried
        SPUtil.put(app, "login_success", true);
        SPUtil.put(app, "user_name", "teacher2");
        SPUtil.put(app, "user_password", "pass2");
        int deadPort;
        // Binding to port 0 gets a free port, and try-with-resources closes the socket again, so
        // nothing listens there and connections to it are refused quickly.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        String base = "http://127.0.0.1:" + deadPort;
        // Every base URL points at the dead port, so the portal config call fails before any saved
        // login could be tried.
        MyApplication.setInternetMode(new InternetModeEntity("down", base + "/web/#", base + "/opent/api/",
                base + "/uc/", base + "/alone-hss/api/"));
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), splashRoute(offline).getComponent().getClassName());
        // User 1002 stays offline, which shows the saved login was skipped and not merely failed
        // later.
        assertFalse(Rtm.isOnline("1002"));
    }

    @Test
    public void loginRunsTheWholeChainAndOpensLessonList() {
        LoginActivity login = loginScreen();
        tickAgreement(login);
        type(login, "teacher1", "pass1");
        // The login record count is taken before the click, so the wait below looks for exactly
        // one new record.
        long logins = userLogs("login", "1001");
        click(login, R.id.tv_login);
        // The jump to the lesson list is asserted before the saved values, because the chain
        // finishes asynchronously after the click.
        Intent next = waitForNextActivity(login);
        assertEquals(LessonListActivity.class.getName(), next.getComponent().getClassName());
        waitFor(login::isFinishing);  // the last step answers on the RTM thread, which starts the next screen first
        assertTrue((boolean) SPUtil.get(app, "login_success", false));
        assertFalse(((String) SPUtil.get(app, "access_token", "")).isEmpty());
        // Area 2809 reads back as 台州 only if the chain stored the base data in the local database.
        assertEquals("台州", DaoUtilsStore.getInstance().getAreaDaoUtil().queryById(2809).getName());
        waitFor(() -> userLogs("login", "1001") == logins + 1);
        assertTrue(Rtm.isOnline("1001"));
        // showing returns null once no LoadingDialog is shown any more.
        waitFor(() -> showing(LoadingDialog.class) == null);  // the loading dialog closes
    }

    @Test
    public void loginRefusesUntickedAgreementEmptyFieldsAndWrongPassword() {
        LoginActivity login = loginScreen();
        type(login, "teacher1", "pass1");
        // The fields are valid here, so the agreement toast shows that the agreement check comes
        // before the field checks.
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.agreement_not_checked), lastToast());
        tickAgreement(login);
        type(login, "", "pass1");
        click(login, R.id.tv_login);
        // This toast is asserted right after the click, because the empty field check answers on
        // the main thread, which click has already idled.
        assertEquals("用户名不能为空", lastToast());
        type(login, "teacher1", "");
        click(login, R.id.tv_login);
        assertEquals("密码不能为空", lastToast());
        type(login, "teacher1", "wrong");
        click(login, R.id.tv_login);
        // The wrong password is refused only by the server, so this toast is awaited instead of
        // read at once.
        waitFor(() -> toastShown("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The default is true, so this passes only if the key exists and holds false.
        assertFalse((boolean) SPUtil.get(app, "login_success", true));
    }

    @Test
    public void userWithoutRoleGetsLoginTips() {
        LoginActivity login = loginScreen();
        tickAgreement(login);
        // guest1 logs in successfully but has no role, which leads to the tips dialog instead of
        // the lesson list.
        type(login, "guest1", "pass3");
        click(login, R.id.tv_login);
        waitFor(() -> dialogText().contains("您的账号暂未开通使用权限"));
        assertTrue(dialogText().contains("台州"));  // area names from the base data the chain stored
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse((boolean) SPUtil.get(app, "login_success", true));
    }

    @Test
    public void rememberedPasswordAgreementAndEyeIcon() {
        LoginActivity login = loginScreen();
        tickAgreement(login);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        type(login, "teacher1", "pass1");
        click(login, R.id.tv_login);
        waitForNextActivity(login);

        // A fresh screen reads the saved values on create, which shows what the first login
        // stored.
        LoginActivity again = loginScreen();
        assertEquals("teacher1", text(again, R.id.et_account));
        assertEquals("pass1", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_agreement)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember)).isChecked());

        EditText password = again.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap on the right icon toggles between the hidden and the plain password, as the
        // three asserts trace.
        tapRightIcon(password);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tapRightIcon(password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ((CheckBox) again.findViewById(R.id.cb_remember)).setChecked(false);
        LoginActivity third = loginScreen();
        assertEquals("teacher1", text(third, R.id.et_account));
        assertEquals("", text(third, R.id.et_password));
    }

    @Test
    public void helpDialogAndAccountTypeSwitch() {
        // Without the reset, a list left by an earlier test would end the wait below before the
        // splash had loaded its own.
        MyApplication.setListConfig(null);  // an earlier test's list would not wait for the splash's
        Robolectric.buildActivity(SplashActivity.class).setup();  // the splash loads the portal list
        waitFor(() -> MyApplication.getListConfig() != null);
        // The list object is kept so that later waits can detect a reload by identity, since a new
        // answer replaces the object.
        Object splashList = MyApplication.getListConfig();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        // the screen loads the list again and makes its first entry current: that answer comes before the switch
        waitFor(() -> MyApplication.getListConfig() != splashList);
        // This opens the help dialog, whose text dialogText collects.
        click(login, R.id.ll_reminder);
        assertTrue(dialogText().contains("账号和密码与教研平台一致"));

        assertEquals("ptr", MyApplication.getCurrentConfig().getId());
        assertEquals("使用其他账号登录", text(login, R.id.tv_login_other));
        click(login, R.id.tv_login_other);
        // Switching to another account clears the current config and changes both the button and
        // the title text.
        assertNull(MyApplication.getCurrentConfig());
        assertEquals("使用精准教研账号登录", text(login, R.id.tv_login_other));
        assertEquals("登录通用工具", text(login, R.id.tv_title));
        // the screen comes back (as from the scanner) and loads the list again: the switch holds
        Object switchedList = MyApplication.getListConfig();
        // pause then resume makes the screen reload the list, as it does on return from the
        // scanner; the switch must survive that reload.
        screen.pause().resume();
        waitFor(() -> MyApplication.getListConfig() != switchedList);
        assertNull(MyApplication.getCurrentConfig());
        // Switching back makes the first entry, ptr, current again.
        click(login, R.id.tv_login_other);
        assertEquals("ptr", MyApplication.getCurrentConfig().getId());
        assertEquals("使用其他账号登录", text(login, R.id.tv_login_other));
        assertEquals("登录精准教研", text(login, R.id.tv_title));
    }

    @Test
    public void agreementLinksAndCustomerServiceOpenWebPages() {
        LoginActivity login = loginScreen();
        TextView agreement = login.findViewById(R.id.tv_login_agreement);
        // The spans come back in text order: index 0 opens the privacy policy and index 1 opens
        // the user agreement.
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        spans[0].onClick(agreement);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("file:///android_asset/html/privacy_policy.html", privacy.getStringExtra("url"));
        // launch builds the WebViewActivity from the intent, so the title and the loaded URL are
        // checked on the real page.
        WebViewActivity page = launch(privacy);
        assertEquals("隐私政策", text(page, R.id.tv_web_title));
        assertEquals("file:///android_asset/html/privacy_policy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view_page)).getLastLoadedUrl());
        spans[1].onClick(agreement);
        assertEquals("file:///android_asset/html/user_agreement.html",
                shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        click(login, R.id.rl_customer);
        Intent customer = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), customer.getComponent().getClassName());
        // The customer service link opens the same web page activity with an external URL.
        assertTrue(customer.getStringExtra("url").startsWith("https://wpa1.qq.com/"));
    }

    @Test
    public void scanOpensScannerAndShowsItsResult() {
        LoginActivity login = loginScreen();
        // the user refuses the camera: no scanner
        click(login, R.id.ll_scan);
        // The recorded request supplies the code and permissions that the denial below answers.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Robolectric records the permission prompt as a started activity; reading it also takes
        // it off the queue, so the null check below sees only later starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        // The denial is fed in by hand because no user is there to answer the prompt.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Posted work runs now, so any activity the denial started would already be queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // With the camera granted up front, the second click starts the scanner without asking
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(login, R.id.ll_scan);
        Intent scan = waitForNextActivity(login);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the scanner stand-in (no camera) ends with no result: nothing is shown
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertTrue(scanner.isFinishing());
        String before = lastToast();
        // The scanner's own result code and intent are handed back, and the unchanged last toast
        // shows that an empty result is ignored.
        shadowOf(login).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(before, lastToast());
        // a scanned code that comes back is shown
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "L101"));
        assertEquals("L101", lastToast());
    }

    @Test
    public void deleteIconInACardOffsetFromTheScreenEdge() {
        LoginActivity login = loginScreen();
        // The card sits 200 px from the left edge and the field fills it, so the field spans
        // screen x 200 to 600 and a screen x maps to field x minus 200.
        FrameLayout root = new FrameLayout(login);
        FrameLayout card = new FrameLayout(login);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(400, 100);
        cardParams.leftMargin = 200;
        root.addView(card, cardParams);
        EditTextWithDel field = new EditTextWithDel(login);
        card.addView(field, new FrameLayout.LayoutParams(400, 100));
        field.setCompoundDrawables(null, null, login.getDrawable(R.drawable.shape_icon_delete), null);
        field.setText("teacher1");
        login.setContentView(root);
        // Idling the looper lets layout run, so the views have their bounds before any touch is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        // Screen x 400 becomes field x 200, the middle of the text, which must leave the text
        // unchanged.
        tap(root, 400);  // on the text, the field's middle
        assertEquals("teacher1", field.getText().toString());
        // Screen x 590 becomes field x 390, within the icon at the 400 px field's right end, which
        // clears the text.
        tap(root, 590);  // on the icon at the field's right end
        assertEquals("", field.getText().toString());
    }

    // ---- helpers ----

    private Intent splashRoute(SplashActivity splash) {
        // Each poll first runs idleFor(3000) and then checks whether the splash has finished, so
        // work the splash posts with a delay gets its chance to run between checks.
        waitFor(() -> {
            idleFor(3000);
            return splash.isFinishing();
        });
        return waitForNextActivity(splash);
    }

    /**
     * setup takes the activity through create, start and resume; each call builds a new screen
     * that reads the saved values again.
     */
    static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void tickAgreement(LoginActivity login) {
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    /**
     * Both fields are always set, so passing an empty string clears a field instead of keeping its
     * old text.
     */
    static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    /** A tap; the looper runs after it, so ButterKnife's debouncing lets the next tap through. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EditText is a TextView, so the same helper reads input fields as well as labels.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the dialogs showing: the update check of the screen may show its own beside the one looked for. */
    private static String dialogText() {
        // Only dialogs that are showing and have a tv_dialog_content view add text, and the texts
        // are joined with no separator, so callers test with contains.
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.isShowing() ? dialog.findViewById(R.id.tv_dialog_content) : null;
            if (content != null) text.append(content.getText());
        }
        return text.toString();
    }

    /** A finger down and up at this x of the screen, in the middle of the row. */
    private static void tap(View root, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down and event time, and y 50 is half of the 100 px row height
            // set in the delete icon test.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
            // Dispatching from the root makes each parent shift x into its child's coordinates
            // before the field sees the event.
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void tapRightIcon(EditText field) {
        long now = SystemClock.uptimeMillis();
        // Only an UP is sent, straight to onTouchEvent, with x at getRight(), the field's right
        // edge in its parent's coordinates, where the eye icon sits.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight(), 1, 0);
        field.onTouchEvent(up);
        up.recycle();
    }
}
