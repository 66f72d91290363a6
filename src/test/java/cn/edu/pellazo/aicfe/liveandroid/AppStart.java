package cn.edu.pellazo.aicfe.liveandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;

/**
 * The README's start command (not a test: surefire does not pick this class by itself). Under Robolectric it starts
 * the backend stand-in, points the app at it, launches the manifest's launcher activity, logs in on the login screen
 * with the first account of stubs/backend/data.json and prints each screen it reaches and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

    private int toasts;

    @Test
    public void start() throws IOException {
        JsonObject account;
        try (Reader data = new FileReader("stubs/backend/data.json")) {
            account = new Gson().fromJson(data, JsonObject.class).getAsJsonArray("accounts").get(0).getAsJsonObject();
        }
        print("backend stand-in at " + backend.getRootUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = launch(intent);
            print("screen: " + screen.getClass().getName());
            if (screen instanceof LoginActivity) {
                String user = account.get("userName").getAsString();
                print("log in as " + user);
                ((EditText) screen.findViewById(R.id.et_account)).setText(user);
                ((EditText) screen.findViewById(R.id.et_password)).setText(account.get("password").getAsString());
                ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
                screen.findViewById(R.id.tv_login).performClick();
            }
            intent = nextScreen(screen);
        }
        print("no further screen: the app stays on this one");
    }

    /** Lets the main looper, its clock and the network run for up to 15 s; the intent of the next screen, or null. */
    private Intent nextScreen(Activity screen) {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            printToasts();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
