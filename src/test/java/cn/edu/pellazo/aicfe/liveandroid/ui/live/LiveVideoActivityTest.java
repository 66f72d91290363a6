/*
 * Tests the viewer screen LiveVideoActivity as teacher2, while a Peer sends the speaker's
 * messages. The tests follow the media player's open count for the lesson's stream and the waiting
 * and media views to check retries and playback. They also check the chat list, the member count
 * and its threads, the result the finishing screen returns, and member status on the backend. The
 * stream is set on and off the air through a static call on the media player kit, so it is put
 * back on the air after each test.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import io.agora.mediaplayer.AgoraMediaPlayerKit;

/** A viewer (teacher2) of lesson L101, whose stream address comes from its lecture info; teacher1 plays the speaker. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest extends BoardVideoTestBase {
    private static final String STREAM = "rtmp://127.0.0.1/live/L101";

    @After
    public void streamOnAir() {
        AgoraMediaPlayerKit.setOnAir(STREAM, true);
    }

    /**
     * Looks for a chat whose content equals the text exactly.
     */
    private static boolean chatHas(LiveVideoActivity screen, String text) {
        for (LiveChatEntity chat : screen.listChat) if (text.equals(chat.getContent())) return true;
        return false;
    }

    @Test
    public void viewerWatchesChatsAndLeavesWhenTheSpeakerEnds() throws Exception {
        login("teacher2", "pass2");
        // A chat saved before entering should show up in the screen's chat list, which is filled
        // from history.
        ServiceGenerator.createService(LessonApi.class).setChatSave("L101", "早上好", false).execute();
        Peer speaker = new Peer("1001", 11, 1101);
        // Open counts are compared against this baseline, since the count for the stream is not
        // reset between tests.
        int opens = AgoraMediaPlayerKit.getOpenCount(STREAM);
        LiveVideoActivity screen = enter(LiveVideoActivity.class, "L101").get();
        TextView count = screen.findViewById(R.id.tv_member_count);
        List<Thread> setters = new CopyOnWriteArrayList<>();
        // Records the thread behind each change to the member count text.
        count.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) { setters.add(Thread.currentThread()); }
            public void onTextChanged(CharSequence s, int start, int before, int after) { }
            public void afterTextChanged(Editable s) { }
        });

        until(() -> screen.findViewById(R.id.fl_waiting).getVisibility() == View.GONE);
        assertEquals(opens + 1, AgoraMediaPlayerKit.getOpenCount(STREAM));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_media).getVisibility());
        until(() -> chatHas(screen, "早上好"));
        // The count should show two viewers once both peers are in the channel.
        until(() -> "当前观课人数：2".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE);
        // the member list comes on the RTM thread; the count is set on the main thread
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(setters));
        assertTrue(speaker.members().contains("1002"));

        // A type 101 message carries the chat text.
        RtmMessageEntity chat = new RtmMessageEntity(speaker.user, 101);
        chat.setChat("请看黑板");
        speaker.send(chat);
        until(() -> chatHas(screen, "请看黑板"));

        // Type 115 from the speaker finishes the screen with RESULT_OK and leave reason 5, shows
        // the finish toast, and removes 1002 from the backend and the channel.
        speaker.send(115);
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(5, shadowOf(screen).getResultIntent().getIntExtra("leave_live_reason", 0));
        assertTrue(toastShown(screen.getString(R.string.live_finish)));
        int uid = backend.getUid("L101", "1002");
        until(() -> "none".equals(backend.getMemberStatus("L101", uid)));
        until(() -> !speaker.members().contains("1002"));
    }

    @Test
    public void streamOffTheAirIsReopenedEveryTenSecondsUntilItPlays() throws Exception {
        login("teacher2", "pass2");
        AgoraMediaPlayerKit.setOnAir(STREAM, false);
        int opens = AgoraMediaPlayerKit.getOpenCount(STREAM);
        LiveVideoActivity screen = enter(LiveVideoActivity.class, "L101").get();
        // Within half a second the screen opens the stream once and keeps the waiting view up
        // while it is off the air.
        run(500);
        assertEquals(opens + 1, AgoraMediaPlayerKit.getOpenCount(STREAM));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_waiting).getVisibility());

        // Each further ten seconds brings one reopen, and the third open plays once the stream is
        // back on the air. After that, 30 seconds pass with no further opens.
        run(10_000);
        assertEquals(opens + 2, AgoraMediaPlayerKit.getOpenCount(STREAM));
        AgoraMediaPlayerKit.setOnAir(STREAM, true);
        run(10_000);
        assertEquals(opens + 3, AgoraMediaPlayerKit.getOpenCount(STREAM));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_waiting).getVisibility());
        run(30_000);
        assertEquals(opens + 3, AgoraMediaPlayerKit.getOpenCount(STREAM));
    }

    @Test
    public void leavingEndsTheRetriesAndTheChannelMembership() throws Exception {
        login("teacher2", "pass2");
        Peer speaker = new Peer("1001", 11, 1101);
        AgoraMediaPlayerKit.setOnAir(STREAM, false);
        ActivityController<LiveVideoActivity> controller = enter(LiveVideoActivity.class, "L101");
        LiveVideoActivity screen = controller.get();
        until(() -> speaker.members().contains("1002"));

        // The end button and the dialog's right button leave with reason 1 and is_main_speaker
        // false, and the backend and the channel drop member 1002.
        screen.findViewById(R.id.tv_end).performClick();
        clickInDialog(R.id.tv_dialog_right);
        until(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("leave_live_reason", 0));
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("is_main_speaker", true));
        int uid = backend.getUid("L101", "1002");
        until(() -> "none".equals(backend.getMemberStatus("L101", uid)));
        until(() -> !speaker.members().contains("1002"));

        // After the screen is destroyed, 30 seconds pass without opening the off-air stream again.
        controller.pause().stop().destroy();
        int opens = AgoraMediaPlayerKit.getOpenCount(STREAM);
        run(30_000);
        assertEquals(opens, AgoraMediaPlayerKit.getOpenCount(STREAM));
    }
}
