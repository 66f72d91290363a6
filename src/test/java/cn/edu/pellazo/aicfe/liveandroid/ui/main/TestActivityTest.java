/*
 * Robolectric tests of TestActivity, which pings two hosts: the API row (netList 0) and the Agora
 * row (netList 1). It rates each time and checks three permissions. Once the radar view is hidden,
 * it shows either the ok panel or the failure panel with its reason. ShadowPingNetUtil takes the
 * place of PingNetUtil.ping: a host listed in times gets the listed time without pinging,
 * localhost first waits on gate, and any other host goes to the real method. Both fields are
 * static and outlive a test, so realPings resets them before each test.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.PingNetEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.TestEntity;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.PingNetUtil;

/**
 * Device check (TestActivity): pings, permissions, one verdict. The stand-in environment points both ping targets at
 * 127.0.0.1; the rating test feeds chosen ping times through a shadow of PingNetUtil instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestActivityTest.ShadowPingNetUtil.class,
        instrumentedPackages = "cn.edu.pellazo.aicfe.liveandroid.util.PingNetUtil")
public class TestActivityTest extends AppTestBase {
    /**
     * Same order as permissionList: the permission test reads rows 0, 1 and 2 as camera,
     * microphone and storage.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * An empty times sends every host to the real ping, and a latch with a count of zero lets
     * await return at once.
     */
    @Before
    public void realPings() {
        ShadowPingNetUtil.times.clear();
        ShadowPingNetUtil.gate = new CountDownLatch(0);
    }

    @Test
    public void pingsThisMachineAndPasses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        waitFor(() -> verdictShown(test));

        // row.getSpeed() is the assertion message, so a failed rating shows the time that was
        // measured.
        for (TestEntity row : test.netList) {
            assertEquals("127.0.0.1", row.getIp());
            assertEquals(row.getSpeed(), "优", row.getResult());
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_ok).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.ll_no).getVisibility());
    }

    @Test
    public void ratesEachLatencyAndWaitsForBothPings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        InternetModeEntity mode = new InternetModeEntity("ping", "http://127.0.0.1/", "http://127.0.0.1/",
                "http://127.0.0.1/", "http://127.0.0.1/");
        mode.setAgoraUrl("http://localhost/");
        MyApplication.setInternetMode(mode);

        // 10 ms on the API row rates 优 and 50 ms on the Agora row rates 良好; with both rated, the
        // ok panel shows.
        TestActivity ok = check("10", "50");
        assertRatings(ok, "优", "良好");
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_ok).getVisibility());

        // the second ping is held back: no verdict until it is in
        ShadowPingNetUtil.gate = new CountDownLatch(1);
        // The API row answers 100 at once; the Agora row's 0 is set but held until the gate opens.
        ShadowPingNetUtil.times.put("127.0.0.1", "100");
        ShadowPingNetUtil.times.put("localhost", "0");
        TestActivity poor = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Row 0 is done, yet after a further 500 ms the radar still shows and no ok panel has
        // appeared: the verdict waits for both rows.
        waitFor(() -> poor.netList.get(0).isCompleted());
        idleFor(500);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.radar_view).getVisibility());
        assertEquals(View.GONE, poor.findViewById(R.id.ll_ok).getVisibility());
        // Releases the localhost ping waiting in await.
        ShadowPingNetUtil.gate.countDown();
        waitFor(() -> verdictShown(poor));
        // 100 rates 较差 on the API row and 0 rates 差 on the Agora row; with these ratings the
        // failure panel gives the no-network reason.
        assertRatings(poor, "较差", "差");
        assertNoPanel(poor, R.string.test_no_net);

        // A null time (none read) rates 差 on the API row, and 100.5 rates 差 on the Agora row; the
        // gate was already counted down to zero, so localhost is not held.
        TestActivity unreadable = check(null, "100.5");
        assertRatings(unreadable, "差", "差");
        assertNoPanel(unreadable, R.string.test_no_net);
    }

    @Test
    public void missingPermissionIsAskedForAndFails() {
        // Storage is not granted, so the screen requests it as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();

        // the user refuses storage in the request the screen makes
        ShadowActivity.PermissionsRequest request = shadowOf(test).getLastRequestedPermission();
        // Answers are matched by name, not by position, so storage is refused however many
        // permissions the request lists.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        test.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        waitFor(() -> verdictShown(test));

        // Rows follow PERMISSIONS: camera and microphone show 开启, storage shows 未开启, and the
        // failure panel gives the permission reason.
        assertEquals("开启", test.permissionList.get(0).getResult());
        assertEquals("开启", test.permissionList.get(1).getResult());
        assertEquals("未开启", test.permissionList.get(2).getResult());
        assertNoPanel(test, R.string.test_no_permission);
    }

    /**
     * Sets both hosts' times, builds the screen and waits for its verdict; gate must be open, or
     * the localhost ping never returns.
     */
    private static TestActivity check(String apiTime, String agoraTime) {
        ShadowPingNetUtil.times.put("127.0.0.1", apiTime);
        ShadowPingNetUtil.times.put("localhost", agoraTime);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        waitFor(() -> verdictShown(test));
        return test;
    }

    /**
     * The radar view hides when the check ends, so GONE marks that a verdict is on screen.
     */
    private static boolean verdictShown(TestActivity test) {
        return test.findViewById(R.id.radar_view).getVisibility() == View.GONE;
    }

    private static void assertRatings(TestActivity test, String api, String agora) {
        assertEquals(api, test.netList.get(0).getResult());
        assertEquals(agora, test.netList.get(1).getResult());
    }

    /**
     * Checks that the failure panel is shown, the ok panel hidden, and that tv_no carries the text
     * of the given string resource.
     */
    private static void assertNoPanel(TestActivity test, int text) {
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_no).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.ll_ok).getVisibility());
        assertEquals(test.getString(text), ((TextView) test.findViewById(R.id.tv_no)).getText().toString());
    }

    /** Answers pings of the hosts in times with the given time (null: no time read); others really ping. */
    @Implements(PingNetUtil.class)
    public static class ShadowPingNetUtil {
        /**
         * Keyed by host as getIp gives it; a key with a null value still counts, so check(null, …)
         * sets a null ping time rather than pinging.
         */
        static final Map<String, String> times = new HashMap<>();
        /**
         * Written by the test thread and read by the thread that pings, hence volatile.
         */
        static volatile CountDownLatch gate;

        @Implementation
        protected static PingNetEntity ping(PingNetEntity entity) throws InterruptedException {
            // The reflector's @Direct call runs PingNetUtil's own ping rather than this shadow, so
            // it does not loop back here.
            if (!times.containsKey(entity.getIp())) {
                return reflector(PingNetUtilReflector.class).ping(entity);
            }
            // Only localhost waits, so the API row can finish while the Agora row is held.
            if (entity.getIp().equals("localhost")) {
                gate.await();
            }
            entity.setPingTime(times.get(entity.getIp()));
            return entity;
        }
    }

    @ForType(PingNetUtil.class)
    interface PingNetUtilReflector {
        @Static
        @Direct
        PingNetEntity ping(PingNetEntity entity);
    }
}
