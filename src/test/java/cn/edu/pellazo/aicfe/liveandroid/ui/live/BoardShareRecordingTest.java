/*
 * Drives the live room's whiteboard, screen share and recording through the UI as the speaker or
 * as a member, with Peer clients playing the other parties in the channel. Each test enters
 * through the base class and then taps views with tap and tapItem, which advance the main looper
 * around every click. Device SDK callbacks are replayed on a separate thread through fromDevice.
 * The tests check the results in the board room's member state, in the view pager page, in
 * messages the peers receive and in records the backend holds.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.ImageInformationWithUrl;
import com.herewhite.sdk.domain.MemberState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.UploadOssEntity;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.UploadTask;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.ss.ScreenSharingClient;

/** Lesson L101: teacher1, its creator, is the main speaker; teacher2 a member. */
@RunWith(RobolectricTestRunner.class)
public class BoardShareRecordingTest extends BoardVideoTestBase {

    /** teacher1 enters and acknowledges the lesson notice, which starts the recording. */
    private LiveActivity enterAsSpeaker() {
        // The dialog's centre button must be clicked before the room is used, because
        // acknowledging the notice is what starts the recording.
        login("teacher1", "pass1");
        LiveActivity room = enter(LiveActivity.class, "L101").get();
        clickInDialog(R.id.tv_dialog_center);
        return room;
    }

    private static void tap(View view) {
        // Idling before the click lets pending layout and posted work settle, and idling after it
        // lets the click's own posted work run before the caller asserts.
        run(100);
        view.performClick();
        run(100);
    }

    private static void tapItem(Activity room, int list, int position) {
        // The list must have laid out first, or findViewHolderForAdapterPosition returns null and
        // the call below throws.
        run(100);
        tap(((RecyclerView) room.findViewById(list)).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Picks the file in the gallery that the image tool opens. */
    private static void pickPicture(LiveActivity room, File picture) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Robolectric resolves no activity for an intent unless one is registered, so this entry
        // lets the image tool's pick intent find a gallery.
        shadowOf(room.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // Tool position 3 opens the gallery, and the result handed back carries the file's Uri as
        // if the user had chosen it.
        tapItem(room, R.id.rv_tools, 3);
        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static File picture(LiveActivity room, String name) throws Exception {
        File file = new File(room.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is 200 by 100 pixels, which is where the inserted image's expected width
            // and height in the first test come from.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A callback of a device's SDK, which comes on the SDK's own thread. */
    private static void fromDevice(Runnable callback) throws Exception {
        // Starting and joining the thread makes the callback run off the main thread and finish
        // before the test goes on, so any UI change must come from the app's own hop back to the
        // main thread.
        Thread sdk = new Thread(callback);
        sdk.start();
        sdk.join();
    }

    private static void shareVideo(LiveActivity room, int state, int reason) throws Exception {
        // The handler is read from Live2Fragment's private field and given video state changes for
        // remote uid 5.
        IRtcEngineEventHandler rtc = (IRtcEngineEventHandler) field(fragment(room, Live2Fragment.class), "eventHandler");
        fromDevice(() -> rtc.onRemoteVideoStateChanged(5, state, reason, 0));
    }

    @Test
    public void speakerOpensTheBoardDrawsAndClosesIt() throws Exception {
        // The member peer joins the channel before the speaker enters, so it receives the message
        // types the app sends when the board opens and closes.
        Peer member = new Peer("1002", 12, 1103);
        LiveActivity room = enterAsSpeaker();
        tap(room.findViewById(R.id.tv_board));
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        until(board::isConnect);
        assertEquals(2, room.viewPager.getCurrentItem());
        // The speaker opening the board must be announced to the channel as message type 140.
        member.awaitMessage(140);
        Room white = (Room) field(board, "room");
        MemberState tool = white.getMemberState();
        assertTrue(white.getWritable());
        assertEquals("pencil", tool.getCurrentApplianceName());
        assertArrayEquals(new int[]{255, 0, 0}, tool.getStrokeColor());

        // Positions in the tool list, as checked here: 0 selector, 2 text, 5 eraser, 3 image; 4
        // and 6 each leave no inserted images, 7 folds the list to one item and 0 restores all 8.
        tapItem(room, R.id.rv_tools, 0);
        assertEquals("selector", tool.getCurrentApplianceName());
        tapItem(room, R.id.rv_tools, 2);
        assertEquals("text", tool.getCurrentApplianceName());
        tap(room.findViewById(R.id.ll_bold));
        // Choosing bold sets the stroke width to 12.
        assertEquals(12d, tool.getStrokeWidth(), 0);
        tap(room.findViewById(R.id.ll_size));
        tapItem(room, R.id.rv_text_size, 3);
        assertEquals(24d, tool.getTextSize(), 0);
        tapItem(room, R.id.rv_tools, 2);
        tap(room.findViewById(R.id.ll_color));
        tapItem(room, R.id.rv_text_color, 2);
        assertArrayEquals(new int[]{0, 0, 255}, tool.getStrokeColor());
        tapItem(room, R.id.rv_tools, 5);
        assertEquals("eraser", tool.getCurrentApplianceName());

        pickPicture(room, picture(room, "photo.png"));
        until(() -> white.getInsertedImages().size() == 1);
        ImageInformationWithUrl image = white.getInsertedImages().get(0);
        assertEquals(200d, image.getWidth(), 0);
        assertEquals(100d, image.getHeight(), 0);
        // The key is the part of the URL after the marker, whose 14 characters are skipped; for
        // example, ".../board-bucket/a/b.jpg" gives "a/b.jpg".
        String key = image.getUrl().substring(image.getUrl().indexOf("/board-bucket/") + 14);
        assertEquals((byte) 0xFF, backend.getOssObject("board-bucket", key)[0]); // the compressed JPEG
        tapItem(room, R.id.rv_tools, 4);
        assertTrue(white.getInsertedImages().isEmpty());
        pickPicture(room, picture(room, "photo2.png"));
        until(() -> white.getInsertedImages().size() == 1);
        tapItem(room, R.id.rv_tools, 6);
        assertTrue(white.getInsertedImages().isEmpty());

        tap(room.findViewById(R.id.iv_add));
        TextView page = room.findViewById(R.id.tv_current_page);
        // Adding a page moves to it, so the counter reads "2" of "/2" before going back with prev
        // shows "1".
        until(() -> "2".contentEquals(page.getText())
                && "/2".contentEquals(((TextView) room.findViewById(R.id.tv_total_page)).getText()));
        tap(room.findViewById(R.id.iv_prev));
        until(() -> "1".contentEquals(page.getText()));
        tapItem(room, R.id.rv_tools, 7);
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.rv_tools)).getAdapter().getItemCount());
        tapItem(room, R.id.rv_tools, 0);
        assertEquals(8, ((RecyclerView) room.findViewById(R.id.rv_tools)).getAdapter().getItemCount());

        Thread.sleep(1000); // the board button takes no second tap within a second
        tap(room.findViewById(R.id.tv_board));
        // Closing the board returns the pager to page 1, disconnects the board and sends type 141
        // to the channel.
        until(() -> !board.isConnect() && room.viewPager.getCurrentItem() == 1);
        member.awaitMessage(141);
    }

    @Test
    public void textToolTappedBeforeTheBoardIsJoinedOpensNoStylePanel() throws Exception {
        LiveActivity room = enterAsSpeaker();
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        View panel = board.getView().findViewById(R.id.rl_all_text_tools);
        // With no board room yet, selecting text joins the board instead of showing the style
        // panel.
        tapItem(room, R.id.rv_tools, 0);
        tapItem(room, R.id.rv_tools, 2); // text, with no room yet: the board joins
        assertEquals(View.GONE, panel.getVisibility());
        until(board::isConnect);
        // Once connected, selecting text again shows the panel, and its bold control reaches the
        // room's member state.
        tapItem(room, R.id.rv_tools, 2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(room.findViewById(R.id.ll_bold));
        assertEquals(12d, ((Room) field(board, "room")).getMemberState().getStrokeWidth(), 0);
    }

    @Test
    public void anUploadEndingAfterTheScreenClosedIsDropped() throws Exception {
        login("teacher1", "pass1");
        ActivityController<LiveActivity> screen = enter(LiveActivity.class, "L101");
        LiveActivity room = screen.get();
        clickInDialog(R.id.tv_dialog_center);
        tap(room.findViewById(R.id.tv_board));
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        until(board::isConnect);
        // The fragment's private upload listener is swapped, by reflection, for a wrapper that
        // calls the app's listener first and only then marks done.
        Field listener = WhiteBoardFragment.class.getDeclaredField("uploadListener");
        listener.setAccessible(true);
        UploadTask.UploadListener app = (UploadTask.UploadListener) listener.get(board);
        boolean[] done = new boolean[1];
        listener.set(board, new UploadTask.UploadListener() { // the app's listener, and a mark once it is through
            public void onPreUpload(int type, String path) { }
            public void onUploadFail(int type, String path) { app.onUploadFail(type, path); done[0] = true; }
            public void onUploadSuccess(int type, UploadOssEntity result, String path) { app.onUploadSuccess(type, result, path); done[0] = true; }
        });
        pickPicture(room, picture(room, "late.png"));
        screen.pause().stop().destroy(); // the screen closes while the upload runs
        // The wait passes once the app's success or failure handler has returned without throwing
        // after the activity was destroyed.
        until(() -> done[0]);
    }

    @Test
    public void memberFollowsTheBoardButCannotWrite() throws Exception {
        login("teacher2", "pass2");
        // The board is created through the lesson API before entering, so the speaker's board
        // exists for the member to join.
        ServiceGenerator.createService(LessonApi.class).whiteboardCreate("L101").execute(); // the speaker's board
        Peer speaker = new Peer("1001", 11, 1101);
        LiveActivity room = enter(LiveActivity.class, "L101").get();
        // Messages from the speaker only reach the app after its client has joined the channel, so
        // the test waits until the speaker lists member 1002.
        until(() -> speaker.members().contains("1002"));

        // Type 140 from the speaker makes the member join the board, read-only, with the tool list
        // and page turning hidden.
        speaker.send(140);
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        until(board::isConnect);
        assertEquals(2, room.viewPager.getCurrentItem());
        assertFalse(((Room) field(board, "room")).getWritable());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.rv_tools).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.ll_turn_page).getVisibility());
        // The app is expected to answer type 102 with type 104.
        speaker.send(102);
        speaker.awaitMessage(104);

        speaker.send(141);
        until(() -> !board.isConnect() && room.viewPager.getCurrentItem() == 1);
    }

    @Test
    public void uploadTheStandInRefusesInsertsNothing() throws Exception {
        LiveActivity room = enterAsSpeaker();
        tap(room.findViewById(R.id.tv_board));
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        until(board::isConnect);

        // No file exists at this path, so the upload fails, the failure toast shows and nothing is
        // inserted on the board.
        pickPicture(room, new File(room.getExternalFilesDir(null), "gone.png")); // a gallery entry whose file is gone
        until(() -> toastShown("资源上传失败，请重试"));
        assertTrue(((Room) field(board, "room")).getInsertedImages().isEmpty());
    }

    @Test
    public void shareIsShownWhileUid5SharesAndStoppedForTheBoard() throws Exception {
        // The sharer joins with id 1003, and the video events below come from remote uid 5.
        Peer sharer = new Peer("1003", 13, 1103);
        LiveActivity room = enterAsSpeaker();
        ViewGroup shareView = fragment(room, LiveShareFragment.class).getView().findViewById(R.id.fl_video);
        // The app is expected to answer type 144 with type 145.
        sharer.send(144);
        sharer.awaitMessage(145);

        // State 2 brings the share onto page 0 with a SurfaceView inside, and state 0 with reason
        // 7 returns to page 1 and empties the container.
        shareVideo(room, 2, 0);
        until(() -> room.viewPager.getCurrentItem() == 0);
        assertTrue(shareView.getChildAt(0) instanceof SurfaceView);
        shareVideo(room, 0, 7);
        until(() -> room.viewPager.getCurrentItem() == 1 && shareView.getChildCount() == 0);

        shareVideo(room, 2, 6);
        until(() -> room.viewPager.getCurrentItem() == 0);
        // Tapping the board during a share opens a dialog; its left button sends type 143 to the
        // sharer, and the board opens on page 2 only after the share's stop arrives.
        tap(room.findViewById(R.id.tv_board));
        clickInDialog(R.id.tv_dialog_left);
        sharer.awaitMessage(143);
        Thread.sleep(1000); // the sharer stops a moment later
        shareVideo(room, 0, 5);
        WhiteBoardFragment board = fragment(room, WhiteBoardFragment.class);
        until(() -> board.isConnect() && room.viewPager.getCurrentItem() == 2);
        assertEquals(0, shareView.getChildCount());
    }

    @Test
    public void recordingIsStoppedAndItsReplayPostedWhenTheLessonEnds() throws Exception {
        LiveActivity room = enterAsSpeaker();
        // The recording manager and its resource id appear asynchronously after the notice is
        // acknowledged.
        until(() -> room.recordingManager != null && room.recordingManager.getResourceId() != null);
        String resourceId = room.recordingManager.getResourceId();
        // Ten seconds of looper time pass, and then the wait goes on until the backend holds a
        // playback record with a non-empty status for this resource.
        run(10_000);
        until(() -> replay(resourceId, "status") != null);

        ScreenSharingClient.IStateListener screen =
                (ScreenSharingClient.IStateListener) field(ScreenSharingClient.getInstance(), "listener");
        // The screen sharing client's private listener is taken and given error 109 from another
        // thread before the lesson is ended.
        fromDevice(() -> screen.onError(109)); // the screen capture ends: token expired
        tap(room.findViewById(R.id.tv_end));
        clickInDialog(R.id.tv_dialog_right);
        until(room::isFinishing);
        // The finishing screen returns the resource id, and the replay record later reaches the
        // "uploaded" status.
        assertEquals(resourceId, shadowOf(room).getResultIntent().getStringExtra("resourceId"));
        until(() -> "uploaded".equals(replay(resourceId, "uploadingStatus")));
    }

    /** A field of the replay last posted to room/playback for the recording, or null. */
    private static String replay(String resourceId, String name) {
        // Every record is scanned and the last match wins; records for another resource, without a
        // serverResponse, or with an empty value are skipped. With two matches whose status is "a"
        // and then "b", "b" is returned, and with none the result is null.
        String value = null;
        for (JsonObject replay : backend.getRecords("room/playback")) {
            JsonObject server = replay.getAsJsonObject("serverResponse");
            if (resourceId.equals(replay.get("resourceId").getAsString()) && server != null && server.has(name)
                    && !server.get(name).getAsString().isEmpty()) value = server.get(name).getAsString();
        }
        return value;
    }
}
