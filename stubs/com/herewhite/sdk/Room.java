/*
 * Stand-in for com.herewhite.sdk.Room of the Herewhite (Netless) whiteboard Android SDK 2.x: a room
 * with no other member. It keeps what it is given: the local tool (MemberState, merged as the SDK
 * does), the scene directories and the current scene ("/init" in the root at first), the writable
 * flag (true at first), the view mode, camera and serialization switches, and the images inserted
 * per scene. A read-only room ignores changes to scenes and images (setSceneIndex fails). Answers
 * and listener calls come on the main thread: every change of the current page or of the number
 * of pages in its directory is reported through onRoomStateChanged with a PageState, a camera zoom
 * with a CameraState. After disconnect, calls are ignored and promises fail. getWritable and
 * getMemberState answer as the SDK's do; getInsertedImages, for tests, lists the images still on
 * the board.
 */
package com.herewhite.sdk;

import android.os.Handler;

import com.herewhite.sdk.domain.CameraState;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.ImageInformationWithUrl;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.PageState;
import com.herewhite.sdk.domain.Point;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.WhiteScenePathType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {

    private final String uuid;
    private final String uid;
    private final WhiteboardView whiteboardView;
    private final RoomListener listener;
    private final Handler mainHandler;

    /**
     * Directory path -> its scenes in order.
     */
    private final Map<String, List<Scene>> scenes = new LinkedHashMap<>();
    /**
     * Scene path -> the images inserted in it.
     */
    private final Map<String, List<ImageInformationWithUrl>> images = new HashMap<>();
    /**
     * Every image still on the board, the latest last, for undo.
     */
    private final List<ImageInformationWithUrl> insertedImages = new ArrayList<>();
    private final Map<String, EventListener> magixEventListeners = new HashMap<>();
    private final MemberState memberState = new MemberState();
    private String scenePath = "/init";
    private boolean writable = true;
    private boolean serializationDisabled = true;
    private ViewMode viewMode;
    private boolean cameraTransformDisabled;
    private double cameraScale = 1d;
    private boolean disconnected;

    Room(String uuid, String uid, WhiteboardView whiteboardView, RoomListener listener, Handler mainHandler) {
        this.uuid = uuid;
        this.uid = uid;
        this.whiteboardView = whiteboardView;
        this.listener = listener;
        this.mainHandler = mainHandler;
        List<Scene> root = new ArrayList<>();
        root.add(new Scene("init"));
        scenes.put("/", root);
    }

    public boolean getWritable() {
        return writable;
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public List<ImageInformationWithUrl> getInsertedImages() {
        return new ArrayList<>(insertedImages);
    }

    public void setMemberState(MemberState state) {
        if (disconnected) return;
        if (state.getCurrentApplianceName() != null) memberState.setCurrentApplianceName(state.getCurrentApplianceName());
        if (state.getStrokeColor() != null) memberState.setStrokeColor(state.getStrokeColor());
        if (state.getStrokeWidth() != null) memberState.setStrokeWidth(state.getStrokeWidth());
        if (state.getTextSize() != null) memberState.setTextSize(state.getTextSize());
    }

    /**
     * Answers the new value of the writable flag.
     */
    public void setWritable(final boolean writable, final Promise<Boolean> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        this.writable = writable;
        thenLater(promise, writable);
    }

    public void disableSerialization(boolean disable) {
        if (disconnected) return;
        serializationDisabled = disable;
    }

    public void setViewMode(ViewMode viewMode) {
        if (disconnected) return;
        this.viewMode = viewMode;
    }

    public void disableCameraTransform(boolean disable) {
        if (disconnected) return;
        cameraTransformDisabled = disable;
    }

    /**
     * Zooms so that the rectangle fills the view (the smaller of the two ratios of view size, in
     * dp, to rectangle size); a view not laid out yet leaves the camera as it is.
     */
    public void moveCameraToContainer(RectangleConfig config) {
        if (disconnected) return;
        float density = whiteboardView.getResources().getDisplayMetrics().density;
        double viewWidth = whiteboardView.getWidth() / density;
        double viewHeight = whiteboardView.getHeight() / density;
        if (viewWidth <= 0 || viewHeight <= 0 || config.getWidth() <= 0 || config.getHeight() <= 0) return;
        cameraScale = Math.min(viewWidth / config.getWidth(), viewHeight / config.getHeight());
        final double scale = cameraScale;
        mainHandler.post(() -> listener.onRoomStateChanged(new RoomState(null, new CameraState(scale))));
    }

    /**
     * The world point under the view point (x, y), in dp from the view's top left corner; the
     * camera looks at the world's origin.
     */
    public void convertToPointInWorld(double x, double y, Promise<Point> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        float density = whiteboardView.getResources().getDisplayMetrics().density;
        double viewWidth = whiteboardView.getWidth() / density;
        double viewHeight = whiteboardView.getHeight() / density;
        thenLater(promise, new Point((x - viewWidth / 2) / cameraScale, (y - viewHeight / 2) / cameraScale));
    }

    public void insertImage(ImageInformationWithUrl imageInfo) {
        if (disconnected || !writable) return;
        List<ImageInformationWithUrl> list = images.get(scenePath);
        if (list == null) {
            list = new ArrayList<>();
            images.put(scenePath, list);
        }
        list.add(imageInfo);
        insertedImages.add(imageInfo);
    }

    /**
     * Removes the latest image still on the board; only while serialization is enabled.
     */
    public void undo() {
        if (disconnected || !writable || serializationDisabled || insertedImages.isEmpty()) return;
        ImageInformationWithUrl last = insertedImages.remove(insertedImages.size() - 1);
        for (List<ImageInformationWithUrl> list : images.values()) {
            list.remove(last);
        }
    }

    /**
     * Clears the images of the current scene.
     */
    public void cleanScene(boolean retainPpt) {
        if (disconnected || !writable) return;
        List<ImageInformationWithUrl> list = images.remove(scenePath);
        if (list != null) {
            insertedImages.removeAll(list);
        }
    }

    public void getScenePathType(String path, final Promise<WhiteScenePathType> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        WhiteScenePathType type;
        if (indexOf(path) >= 0) {
            type = WhiteScenePathType.Page;
        } else if (scenes.containsKey(path)) {
            type = WhiteScenePathType.Dir;
        } else {
            type = WhiteScenePathType.Empty;
        }
        thenLater(promise, type);
    }

    /**
     * Moves the scene at source into the directory target names, or, when target names no
     * directory, to the path target (renaming it). The current scene follows the move.
     */
    public void moveScene(String source, String target) {
        if (disconnected || !writable) return;
        int index = indexOf(source);
        if (index < 0) return;
        String sourceDir = dirOf(source);
        List<Scene> sourceList = scenes.get(sourceDir);
        sourceList.remove(index);
        if (sourceList.isEmpty()) {
            scenes.remove(sourceDir);
        }
        String targetDir = scenes.containsKey(target) ? target : dirOf(target);
        String name = scenes.containsKey(target) ? nameOf(source) : nameOf(target);
        List<Scene> targetList = scenes.get(targetDir);
        if (targetList == null) {
            targetList = new ArrayList<>();
            scenes.put(targetDir, targetList);
        }
        targetList.add(new Scene(name));
        String newPath = pathOf(targetDir, name);
        List<ImageInformationWithUrl> moved = images.remove(source);
        if (moved != null) {
            images.put(newPath, moved);
        }
        String currentDir = dirOf(scenePath);
        if (source.equals(scenePath)) {
            scenePath = newPath;
            reportPage();
        } else if (currentDir.equals(sourceDir) || currentDir.equals(targetDir)) {
            reportPage();
        }
    }

    /**
     * Inserts the scenes into dir at index (at its end when index is past it).
     */
    public void putScenes(String dir, Scene[] newScenes, int index) {
        if (disconnected || !writable) return;
        List<Scene> list = scenes.get(dir);
        if (list == null) {
            list = new ArrayList<>();
            scenes.put(dir, list);
        }
        int at = Math.max(0, Math.min(index, list.size()));
        for (Scene scene : newScenes) {
            list.add(at++, new Scene(scene.getName()));
        }
        if (dir.equals(dirOf(scenePath))) {
            reportPage();
        }
    }

    /**
     * A path that names no scene is ignored.
     */
    public void setScenePath(String path) {
        if (disconnected || !writable || indexOf(path) < 0) return;
        scenePath = path;
        reportPage();
    }

    /**
     * Opens the scene at index in the current directory; fails when it is out of range or the
     * room is read-only.
     */
    public void setSceneIndex(Integer index, final Promise<Boolean> promise) {
        List<Scene> list = scenes.get(dirOf(scenePath));
        if (disconnected || !writable || index == null || index < 0 || index >= list.size()) {
            failLater(promise);
            return;
        }
        scenePath = pathOf(dirOf(scenePath), list.get(index).getName());
        reportPage();
        thenLater(promise, true);
    }

    public void getSceneState(final Promise<SceneState> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        thenLater(promise, new SceneState(currentScenes(), scenePath, indexOf(scenePath)));
    }

    /**
     * The scenes of the current directory.
     */
    public void getScenes(final Promise<Scene[]> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        thenLater(promise, currentScenes());
    }

    public void addMagixEventListener(String eventName, EventListener eventListener) {
        if (disconnected) return;
        magixEventListeners.put(eventName, eventListener);
    }

    public void disconnect() {
        disconnect(null);
    }

    public void disconnect(final Promise<Object> promise) {
        if (disconnected) {
            failLater(promise);
            return;
        }
        disconnected = true;
        mainHandler.post(() -> {
            listener.onPhaseChanged(RoomPhase.disconnecting);
            listener.onPhaseChanged(RoomPhase.disconnected);
            if (promise != null) {
                promise.then(null);
            }
        });
    }

    private Scene[] currentScenes() {
        List<Scene> list = scenes.get(dirOf(scenePath));
        Scene[] result = new Scene[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Scene(list.get(i).getName());
        }
        return result;
    }

    private void reportPage() {
        final PageState pageState = new PageState(indexOf(scenePath), scenes.get(dirOf(scenePath)).size());
        mainHandler.post(() -> listener.onRoomStateChanged(new RoomState(pageState, null)));
    }

    private <T> void thenLater(final Promise<T> promise, final T value) {
        mainHandler.post(() -> promise.then(value));
    }

    private void failLater(final Promise<?> promise) {
        if (promise == null) return;
        final SDKError error = new SDKError(disconnected ? "room disconnected" : "operation refused");
        mainHandler.post(() -> promise.catchEx(error));
    }

    /**
     * The index of the scene at path in its directory, or -1.
     */
    private int indexOf(String path) {
        List<Scene> list = scenes.get(dirOf(path));
        if (list == null) return -1;
        String name = nameOf(path);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    private static String dirOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private static String nameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String pathOf(String dir, String name) {
        return dir.equals("/") ? "/" + name : dir + "/" + name;
    }
}
