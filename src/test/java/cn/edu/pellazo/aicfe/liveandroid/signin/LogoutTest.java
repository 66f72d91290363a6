/*
 * Logs in through LoginScreenTest's helpers to reach the lesson list, then checks each way that
 * session can end: the drawer button, the page's invalidToken called from another thread, and an
 * RTM token that cannot be renewed. assertLoggedOut is the shared check that the login screen
 * opened with the expected toast, that every screen finished, that login_success is false and that
 * the user is offline in RTM. The last test calls the APIs directly to show that a 401 gets a new
 * token from the saved name and password and is retried once, and that it is returned as it is
 * when that login fails.
 */
package cn.edu.pellazo.aicfe.liveandroid.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.CurrentUserResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserLoginAuthorityResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import io.agora.rtm.RtmClient;
import retrofit2.Response;
import wendu.dsbridge.DWebView;

/** Log out from the lesson list (drawer, the page's invalidToken, RTM token renewal failure) and the 401 re-login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerLogoutReturnsToLoginScreen() {
        LessonListActivity list = loggedIn("teacher1", "pass1");
        // Counts are taken before the logout, and offline is the index the first new onlineStatus
        // record will have.
        long logouts = userLogs("logout", "1001");
        int offline = backend.getRecords("users/onlineStatus").size();
        LoginScreenTest.click(list, R.id.iv_mine);
        LoginScreenTest.click(list, R.id.tv_logout);
        assertLoggedOut(list, "1001", "退出登录成功");
        waitFor(() -> userLogs("logout", "1001") == logouts + 1);
        waitFor(() -> backend.getRecords("users/onlineStatus").size() > offline);
        // The first record after the logout carries status false, which marks the user as offline.
        assertEquals("false", backend.getRecords("users/onlineStatus").get(offline).get("status").getAsString());
    }

    @Test
    public void pageInvalidTokenLogsOutFromTheBridgeThread() throws Exception {
        LessonListActivity list = loggedIn("teacher2", "pass2");
        DWebView web = findWebView(list.findViewById(R.id.fl_container));
        // This is the object the lesson list registered on the web view, read with a null key.
        Object jsApi = web.getJavascriptObject(null);
        // The method is found by reflection because its class is not visible here, and
        // setAccessible lets it be called anyway.
        Method invalidToken = jsApi.getClass().getMethod("invalidToken", Object.class);
        invalidToken.setAccessible(true);
        // The call runs on a separate thread named JavaBridge, as a web page call arrives off the
        // main thread, so logout has to cope with being started there.
        Thread bridge = new Thread(() -> {
            try {
                invalidToken.invoke(jsApi, "{}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, "JavaBridge");
        bridge.start();
        // join makes sure the call has returned before the logout is checked.
        bridge.join();
        assertLoggedOut(list, "1002", "token过期，请重新登录");
    }

    @Test
    public void rtmTokenThatCannotBeRenewedLogsOut() {
        LessonListActivity list = loggedIn("teacher1", "pass1");
        // the session ends on the server: the access token expired and the password was changed elsewhere
        SPUtil.put(app, "access_token", "expired");
        SPUtil.put(app, "user_password", "changed");
        // The expired RTM token needs renewal, which in turn needs a new access token, and the
        // changed password makes that login fail.
        RtmClient.expireToken("1001");
        // Each poll advances the clock by one second of idle time before it checks whether the
        // list has finished.
        waitFor(() -> {
            idleFor(1000);
            return list.isFinishing();
        });
        assertLoggedOut(list, "1001", "agora token过期，请重新登录。");
    }

    @Test
    public void expiredAccessTokenIsRenewedWithSavedLoginAndRetriedOnce() throws Exception {
        SPUtil.put(app, "user_name", "teacher1");
        SPUtil.put(app, "user_password", "pass1");
        SPUtil.put(app, "access_token", "expired");
        Response<CurrentUserResult> user = ServiceGenerator.createService(UserApi.class).currentUser().execute();
        assertEquals("1001", user.body().getId());
        // priorResponse is the 401 received before the retry, which shows the first attempt was
        // refused and retried once.
        assertEquals(401, user.raw().priorResponse().code());
        String renewed = (String) SPUtil.get(app, "access_token", "");
        assertNotEquals("expired", renewed);
        // The token is expired again so that the PTR service is shown to renew and retry in the
        // same way.
        SPUtil.put(app, "access_token", "expired");
        Response<UserLoginAuthorityResult> authority =
                ServiceGenerator.createPtrService(PtrApi.class).userLoginAuthority().execute();
        assertTrue(authority.body().isHasRole());

        // a saved password the server no longer accepts: no retry without a new token, the 401 comes back
        SPUtil.put(app, "user_password", "changed");
        SPUtil.put(app, "access_token", "expired");
        Response<CurrentUserResult> refused = ServiceGenerator.createService(UserApi.class).currentUser().execute();
        assertEquals(401, refused.code());
        // No prior response and the token left as expired show that the failed login stopped the
        // retry.
        assertNull(refused.raw().priorResponse());
        assertEquals("expired", SPUtil.get(app, "access_token", ""));
    }

    // ---- helpers ----

    /** Logs in through the login screen and opens the lesson list it leads to. */
    private LessonListActivity loggedIn(String user, String password) {
        LoginActivity login = LoginScreenTest.loginScreen();
        LoginScreenTest.tickAgreement(login);
        LoginScreenTest.type(login, user, password);
        LoginScreenTest.click(login, R.id.tv_login);
        // launch builds the lesson list from the intent the login screen started.
        return launch(waitForNextActivity(login));
    }

    private void assertLoggedOut(LessonListActivity list, String userId, String toast) {
        Intent next = waitForNextActivity(list);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> toastShown(toast));
        assertTrue(list.isFinishing());
        // The app's activity stack is empty, so no screen is left above the login screen.
        assertNull(AppManager.getAppManager().currentActivity());  // every other screen finished too
        assertFalse((boolean) SPUtil.get(app, "login_success", true));
        assertFalse(Rtm.isOnline(userId));
    }

    /**
     * Only the direct children of the group are searched, and the test fails when none of them is
     * a DWebView.
     */
    private static DWebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DWebView) {
                return (DWebView) child;
            }
        }
        throw new AssertionError("no web view");
    }
}
