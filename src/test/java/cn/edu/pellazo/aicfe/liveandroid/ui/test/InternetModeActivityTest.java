/*
 * Robolectric test that checks the package has two launcher entries, SplashActivity first and
 * InternetModeActivity second, and that the default launch intent is the splash. It then opens the
 * picker through the second entry, expects three environments by name and taps the second. It
 * checks that the app's mode and BaseUrl's API URL follow the choice, that LoginActivity starts
 * next and that the picker finishes.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.net.BaseUrl;
import cn.edu.pellazo.aicfe.liveandroid.ui.SplashActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;

/**
 * Environment picker. Its entries name fixed outside addresses: the test only taps one with no saved login, whose
 * next screen (LoginActivity, not started here) needs no network, and puts the stand-in environment back at once.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetModeActivityTest extends AppTestBase {

    @Test
    public void tappingAnEnvironmentMakesItTheAppsOneAndGoesToLogin() {
        // a tester finds the picker as the package's second launcher entry; the first stays the splash
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) entries.add(info.activityInfo.name);
        // Entries are compared as an ordered list, so a picker listed before the splash also
        // fails.
        assertEquals(Arrays.asList(SplashActivity.class.getName(), InternetModeActivity.class.getName()), entries);
        // The launch intent is checked apart from the query, as the entry a plain app start uses.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        // The picker is started with the launcher intent aimed at the second entry, as tapping
        // that icon would.
        InternetModeActivity picker = Robolectric.buildActivity(InternetModeActivity.class,
                new Intent(launcher).setClassName(app, entries.get(1))).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Idling lets the list bind its rows, so findViewHolderForAdapterPosition finds them
        // below.
        idleFor(100);
        String[] names = {"18测试环境", "验证环境", "政务云环境"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_mode_name);
            assertEquals(names[i], name.getText().toString());
        }

        InternetModeEntity chosen;
        String apiUrl;
        // The tap changes the process-wide mode; values are read inside try and asserted only
        // after finally, so the mode is put back even when a check fails.
        try {
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            chosen = MyApplication.getInternetMode();
            apiUrl = BaseUrl.getInstance().getApiUrl();
        } finally {
            MyApplication.setInternetMode(environment());
        }
        assertEquals("验证环境", chosen.getName());
        assertEquals("http://verify.example/opent/api/", apiUrl);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }
}
