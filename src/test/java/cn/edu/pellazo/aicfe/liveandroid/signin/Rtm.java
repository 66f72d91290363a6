/*
 * Checks from a separate RTM client whether a given user id is logged in, so a test can see a
 * login from outside the app. isOnline creates an observer client whose listener ignores every
 * event, logs it in and queries the peer's online status. It then blocks for up to ten seconds on
 * the answer and logs out. Result turns each SDK callback into a CompletableFuture that can be
 * awaited, and turns an SDK failure into an AssertionError.
 */
package cn.edu.pellazo.aicfe.liveandroid.signin;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

/** Asks the RTM stand-in, as another party would, whether a user is logged in. */
final class Rtm {

    static boolean isOnline(String userId) {
        try {
            RtmClient observer = RtmClient.createInstance(null, "app", new Quiet());
            observer.login("token", "rtm-observer", new Result<>());
            Result<Map<String, Boolean>> answer = new Result<>();
            observer.queryPeersOnlineStatus(Collections.singleton(userId), answer);
            // A timeout, an SDK failure wrapped by get, or no entry for userId (unboxing a null
            // throws) all reach the catch below and fail the calling test.
            boolean online = answer.get(10, TimeUnit.SECONDS).get(userId);
            observer.logout(new Result<>());
            return online;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static class Result<T> extends CompletableFuture<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T value) {
            complete(value);
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            // The SDK's error description becomes the message, so the caller's get throws an
            // ExecutionException that carries it.
            completeExceptionally(new AssertionError(errorInfo.getErrorDescription()));
        }
    }

    private static class Quiet implements RtmClientListener {
        public void onConnectionStateChanged(int state, int reason) { }
        public void onMessageReceived(RtmMessage message, String peerId) { }
        public void onTokenExpired() { }
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) { }
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) { }
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) { }
    }
}
