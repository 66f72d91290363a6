/*
 * Hosts a shared whiteboard that uses the herewhite SDK inside a WebView, for either LiveActivity
 * or CoachActivity, and adds a tool rail, text-style panels and page controls. Most actions work
 * only once a Room exists. When it is missing they call whiteboardGet, which asks the lesson
 * server for a board id and token, creates a board if the user is the main teacher, and hands off
 * to joinRoom. After the join, the callback sets role-based view mode and pen colour, makes sure
 * the scene directory has a first page, and refreshes the page counters. Picked images are
 * compressed, uploaded, and inserted at the board's centre through MyHandler. Room state changes,
 * scene queries and uploads all come back asynchronously and report to the page views and the host
 * activity.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseFragment;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.WhiteBoardToolsEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.WhiteBoardResult;
import cn.edu.pellazo.aicfe.liveandroid.listener.CompressInterface;
import cn.edu.pellazo.aicfe.liveandroid.listener.OnItemClickListener;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.UploadOssEntity;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.UploadTask;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.CompressImageUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.DensityUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.HandlerSafe;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.WhiteBoardWebView;

import com.herewhite.sdk.CommonCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomListener;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.EventEntry;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.ImageInformationWithUrl;
import com.herewhite.sdk.domain.MemberState;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The argument type picks the host activity for every role check, user lookup, room id and menu
 * toggle. A value of 5001 means LiveActivity; any other value means CoachActivity. Each host field
 * is set only for its own type, so the other one stays null.
 */
public class WhiteBoardFragment extends BaseFragment {
    @BindView(R.id.rl_global)
    RelativeLayout rlGlobal;
    @BindView(R.id.tv_total_page2)
    TextView tvTotalPage2;
    @BindView(R.id.tv_current_page)
    TextView tvCurrentPage;
    @BindView(R.id.tv_total_page)
    TextView tvTotalPage;
    @BindView(R.id.fl_white_board)
    FrameLayout flWhiteBoard;
    @BindView(R.id.et_page)
    EditText etPage;
    @BindView(R.id.tv_bold)
    TextView tvBold;
    @BindView(R.id.line_color)
    View lineColor;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_size_number)
    TextView tvSizeNumber;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.ll_page)
    LinearLayout llPage;
    @BindView(R.id.rv_text_color)
    RecyclerView rvColor;
    @BindView(R.id.rv_text_size)
    RecyclerView rvSize;
    @BindView(R.id.rl_text_color)
    RelativeLayout rlColor;
    @BindView(R.id.rl_text_size)
    RelativeLayout rlSize;
    @BindView(R.id.rl_all_text_tools)
    RelativeLayout rlAllTextTool;
    @BindView(R.id.ll_turn_page)
    LinearLayout llTurnPage;
    @BindView(R.id.rv_tools)
    RecyclerView rvTools;

    /**
     * This is static, so it is shared by every instance, and onCreate overwrites it with "/" plus
     * the room id. The most recently created fragment decides the scene directory used by all of
     * them.
     */
    private static String SCENE_DIR = "/dir";

    /**
     * This single collapsed entry is the only item listTool holds while the toolbar is closed.
     */
    private WhiteBoardToolsEntity toolOpen;
    /**
     * Holds the full expanded tool set. Selection flags live on these entity objects, so listTool
     * reuses them and a tool's highlight survives collapse and re-expand.
     */
    private List<WhiteBoardToolsEntity> listOpenTool = new ArrayList<>();
    private List<WhiteBoardToolsEntity> listTool = new ArrayList<>();
    /**
     * Indexes into listTool. In the expanded list, 0 is select, 1 is pen, 2 is text and 5 is
     * eraser, and onSingleTap depends on these positions.
     */
    private int selectedIndex = -1;
    /**
     * Starts null. insertText builds it through initTextState, and after that the size, colour and
     * bold controls edit this one object and resend it to the room.
     */
    MemberState textState;

    /**
     * True when the local user may draw. It is set only through enableLocalOperation and controls
     * whether the page-turn bar appears and how taps are handled.
     */
    private boolean whiteEnable = false;
    private LiveActivity mLiveActivity;
    private CoachActivity mCoachActivity;
    /**
     * Set once whiteboardCreate gets a successful response; nothing in this class reads it.
     */
    private boolean isCreate = false;

    private boolean isConnect = false;
    /**
     * Defaults to 5001 when no argument is given.
     */
    private int type = Constants.LiveType.LIVE;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Room
     * callbacks and upload results post here so the page and image work runs on that looper.
     */
    private MyHandler handler = new MyHandler(WhiteBoardFragment.this);

    /**
     * Static, and it holds the fragment only weakly, so a queued message cannot keep a destroyed
     * fragment alive. Messages that arrive after collection are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Fragment> reference;

        public MyHandler(Fragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WhiteBoardFragment fragment = (WhiteBoardFragment) reference.get();
            if (fragment != null) {
                // An upload-success message carries the uploaded image URL in obj, and it is
                // inserted at the board centre. A page message re-queries the room for the current
                // index and scene count.
                if (msg.what == MSG_UPLOAD_IMAGE_SUCCESS) {
                    if (msg.obj != null) {
                        String url = (String) msg.obj;
                        fragment.setImageInfoWithUrl(url);
                    }
                } else if (msg.what == MSG_WHITE_SET_PAGE) {
                    fragment.setPage();
                }
            }

        }
    }

    /**
     * Stores the host type under "live_type". onCreate reads it back and casts mContext to the
     * matching activity.
     */
    public static WhiteBoardFragment getInstance(int type) {
        WhiteBoardFragment fragment = new WhiteBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("live_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                type = getArguments().getInt("live_type", Constants.LiveType.LIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mContext comes from BaseFragment and must really be the activity that matches type, or
        // the cast throws. The scene directory comes from that activity's room id.
        if (type == Constants.LiveType.LIVE) {
            mLiveActivity = (LiveActivity) mContext;
            SCENE_DIR = "/" + mLiveActivity.getRoomId();
        } else {
            mCoachActivity = (CoachActivity) mContext;
            SCENE_DIR = "/" + mCoachActivity.getRoomId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: binding must come before init, which adds the WebView to flWhiteBoard.
        // init must come before initTools, which notifies the adapter that init creates.
        View view = inflater.inflate(R.layout.fragment_white_board, container, false);
        ButterKnife.bind(this, view);
        init();
        initTools();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("whiteBoardFragment onHiddenChanged:" + hidden);
    }

    private WhiteBoardWebView whiteBoard;
    private WhiteSdk whiteSdk;
    private Room room;
    private String roomToken;
    private String boardId;
    private WhiteBoardToolsAdapter toolsAdapter;
    final String EVENT_NAME = "WhiteCommandCustomEvent";

    /**
     * Builds the board WebView in code, fills the frame with it and sets its file-access options
     * and alert handler before the SDK is attached in initWhiteSdk.
     */
    private void init() {
        whiteBoard = new WhiteBoardWebView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flWhiteBoard.addView(whiteBoard, params);
        whiteBoard.setTapListener(tapListener);
        whiteBoard.getSettings().setAllowUniversalAccessFromFileURLs(true);
        whiteBoard.getSettings().setSavePassword(false);
        whiteBoard.getSettings().setAllowFileAccess(false);
        whiteBoard.getSettings().setAllowFileAccessFromFileURLs(false);
        whiteBoard.setWebChromeClient(mWebChromeClient);

        rvTools.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        toolsAdapter = new WhiteBoardToolsAdapter(mContext, listTool, onItemClickListener);
        rvTools.setAdapter(toolsAdapter);
        // The page box takes a one-based page number. For example, typing 3 and pressing Done
        // calls nextScene(2). Text that is not a number throws inside the try and is only logged.
        // Returning false lets the IME keep its default Done handling.
        etPage.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    nextScene(Integer.parseInt(etPage.getText().toString()) - 1);
                    etPage.clearFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });

    }

    /**
     * The rail starts collapsed, showing only toolOpen. Pen (index 1) is pre-selected in the
     * expanded list to match the pen appliance that joinRoom sets up.
     */
    private void initTools() {
        toolOpen = new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_OPEN, R.mipmap.icon_board_open, "展开工具栏");
        listTool.add(toolOpen);
        toolsAdapter.notifyDataSetChanged();

        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_SELECT, R.mipmap.icon_board_select, R.mipmap.icon_board_select_selected, "选择"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_PEN, R.mipmap.icon_board_pen, R.mipmap.icon_board_pen_select, R.mipmap.icon_board_pen_off, "画笔"));
        selectedIndex = 1;
        listOpenTool.get(selectedIndex).setSelected(true);
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_TEXT, R.mipmap.icon_board_text, R.mipmap.icon_board_text_select, "插入文本"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_PIC, R.mipmap.icon_board_pic, "插入图片"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_UNDO, R.mipmap.icon_board_redo, "撤销"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_RUBBER, R.mipmap.icon_board_rubber, R.mipmap.icon_board_rubber_select, "橡皮擦"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_CLEAR, R.mipmap.icon_board_clear, "清屏"));
        listOpenTool.add(new WhiteBoardToolsEntity(WhiteBoardToolsEntity.ToolType.TYPE_CLOSED, R.mipmap.icon_board_close, "收起工具栏"));

        initTextSize();
        initTextColor();
    }

    private void initTextSize() {
        // The callback ignores sizes of 8 or less, though every preset here is larger. Whatever is
        // tapped, it closes the text panel and resets the size tab to its deselected colour.
        List<Integer> listTextSize = Arrays.asList(12, 14, 18, 24, 36, 48, 64, 80);
        TextSizeAdapter sizeAdapter = new TextSizeAdapter(mContext, listTextSize, (int position, int textSize) -> {
            if (textSize > 8) {
                tvSizeNumber.setText(String.valueOf(textSize));
                textState.setTextSize(textSize);
                room.setMemberState(textState);
            }
            rlAllTextTool.setVisibility(View.GONE);
            tvSize.setSelected(false);
            tvSize.setTextColor(Color.parseColor("#43495B"));
            rlSize.setVisibility(View.GONE);
        });
        // Pre-highlights 14, which matches the text size initTextState gives textState.
        sizeAdapter.setSize(14);
        rvSize.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvSize.setAdapter(sizeAdapter);
    }

    private void initTextColor() {
        List<TextColorAdapter.TextColorEntity> listTextColor = new ArrayList<>();
        // These RGB triples are the swatches. Index 0 is pure red and index 2 is pure blue, the
        // same strokes pen and joinRoom give the main teacher and other users.
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{255, 0, 0}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{230, 115, 69}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{0, 0, 255}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{244, 173, 71}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{105, 170, 93}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{158, 81, 181}));
        listTextColor.add(new TextColorAdapter.TextColorEntity(new int[]{0, 0, 0}));
        TextColorAdapter colorAdapter = new TextColorAdapter(mContext, listTextColor, (int position, TextColorAdapter.TextColorEntity color) -> {
            if (color != null) {
                // Only a colour with at least three components updates the swatch line, but the
                // full array is still sent as the stroke colour.
                if (color.getColor().length >= 3) {
                    int r = color.getColor()[0];
                    int g = color.getColor()[1];
                    int b = color.getColor()[2];
                    lineColor.setBackgroundColor(Color.rgb(r, g, b));
                }
                textState.setStrokeColor(color.getColor());
                room.setMemberState(textState);
                rlAllTextTool.setVisibility(View.GONE);
                tvColor.setSelected(false);
                tvColor.setTextColor(Color.parseColor("#43495B"));
                rlColor.setVisibility(View.GONE);

            }
        });
        // Highlights the swatch that matches the role's default pen colour: red (index 0) for the
        // main teacher, blue (index 2) otherwise.
        colorAdapter.setSelected(isMainTeacher() ? 0 : 2);
        rvColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(colorAdapter);
        lineColor.setBackgroundColor(Color.parseColor(isMainTeacher() ? "#ff0000" : "#0000ff"));
    }

    /**
     * Reached only from whiteboardGet, when the main teacher finds no usable board. Any failure,
     * whether HTTP, empty body, missing id or token, or network error, hides the loader, toasts
     * and tells the host activity.
     */
    private void whiteboardCreate() {
        ServiceGenerator.createService(LessonApi.class).whiteboardCreate(getRoomId())
                .enqueue(new retrofit2.Callback<WhiteBoardResult>() {
                    @Override
                    public void onResponse(Call<WhiteBoardResult> call, Response<WhiteBoardResult> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            dismissLoadingDialog(false);
                            ToastUtil.getInstance().showToast("白板房间创建失败，请稍后重试。");
                            joinWhiteBoardFailed();
                            return;
                        }
                        // This is set as soon as a body arrives, even if the id or token then
                        // turns out to be empty.
                        isCreate = true;
                        WhiteBoardResult result = response.body();
                        if (TextUtils.isEmpty(result.getBoardId()) || TextUtils.isEmpty(result.getRoomToken())) {
                            dismissLoadingDialog(false);
                            ToastUtil.getInstance().showToast("白板房间创建失败，请稍后重试。");
                            joinWhiteBoardFailed();
                        } else {
                            boardId = result.getBoardId();
                            roomToken = result.getRoomToken();
                            joinRoom();
                        }
                    }

                    @Override
                    public void onFailure(Call<WhiteBoardResult> call, Throwable t) {
                        dismissLoadingDialog(false);
                        ToastUtil.getInstance().showToast("白板房间创建失败，请稍后重试。");
                        joinWhiteBoardFailed();
                    }
                });
    }

    /**
     * Passes the failure to whichever host activity this fragment serves, chosen by type.
     */
    private void joinWhiteBoardFailed() {
        if (type == Constants.LiveType.LIVE) {
            mLiveActivity.joinWhiteBoardFailed();
        } else {
            mCoachActivity.joinWhiteBoardFailed();
        }
    }

    /**
     * 获取房间的Token
     */
    public void whiteboardGet() {
        // Three guards stop repeat fetches: an existing room, a second call too close in time
        // under the "white_board_get" key, and an empty room id. Every action that finds room null
        // ends up here, and the action that triggered it is not replayed after the join.
        if (room != null) {
            return;
        }
        if (ClickUtil.isDoubleClick("white_board_get")) {
            return;
        }
        if (TextUtils.isEmpty(getRoomId())) {
            return;
        }
        showLoadingDialog();
        ServiceGenerator.createService(LessonApi.class).whiteboardGet(getRoomId())
                .enqueue(new retrofit2.Callback<WhiteBoardResult>() {
                    @Override
                    public void onResponse(Call<WhiteBoardResult> call, Response<WhiteBoardResult> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            dismissLoadingDialog(false);
                            ToastUtil.getInstance().showCenterMessage(R.string.live_manage_white_empty);
                            joinWhiteBoardFailed();
                            return;
                        }
                        WhiteBoardResult result = response.body();
                        if (TextUtils.isEmpty(result.getBoardId()) || TextUtils.isEmpty(result.getRoomToken())) {
                            // An answer without an id or token means no board exists yet. Only the
                            // main teacher creates one; everyone else is told the board is empty.
                            if (isMainTeacher()) {
                                whiteboardCreate();
                            } else {
                                dismissLoadingDialog(false);
                                ToastUtil.getInstance().showCenterMessage(R.string.live_manage_white_empty);
                                joinWhiteBoardFailed();
                            }
                        } else {
                            boardId = result.getBoardId();
                            roomToken = result.getRoomToken();
                            joinRoom();
                        }
                    }

                    @Override
                    public void onFailure(Call<WhiteBoardResult> call, Throwable t) {
                        // A failed fetch is handled like a missing board, so the main teacher
                        // still tries to create one.
                        if (isMainTeacher()) {
                            whiteboardCreate();
                        } else {
                            dismissLoadingDialog(false);
                            ToastUtil.getInstance().showCenterMessage(R.string.live_manage_white_empty);
                            joinWhiteBoardFailed();
                        }
                    }
                });
    }

    /**
     * With no id or token, this goes back through whiteboardGet, which calls joinRoom again once
     * the server returns credentials. The SDK is created lazily on the first real join, and the
     * user id comes from the host activity.
     */
    public void joinRoom() {
        if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(roomToken)) {
            room = null;
            whiteboardGet();
            return;
        }
        LogUtil.e("room uuid: " + boardId);
        if (null == whiteSdk) {
            initWhiteSdk();
        }
        RoomParams params = new RoomParams(boardId, roomToken, type == Constants.LiveType.LIVE ? mLiveActivity.getMUser().getId() : mCoachActivity.getMUser().getId());
        final Date joinDate = new Date();
        LogUtil.e("native join " + joinDate);
        whiteSdk.joinRoom(params, roomListener, new Promise<Room>() {
            @Override
            public void then(Room wRoom) {
                dismissLoadingDialog(false);
                // Join time in seconds, logged only. For example, 1500 ms elapsed gives 1.5s.
                float allTime = (float) (System.currentTimeMillis() - joinDate.getTime()) / 1000f;
                LogUtil.e("native join in room duration: " + allTime + "s");
                room = wRoom;
                // setConnect(true) only stores the connected and shown flags. The disconnect
                // branch there runs only for false.
                setConnect(true);
                if (room != null) {
                    if (type == Constants.LiveType.LIVE) {
                        mLiveActivity.getMUser().setOpenBoard(whiteEnable);
                    }
                    // On a coach host, drawing is always enabled. On a live host, it is enabled
                    // only for users that LiveUtil.isManager accepts. Because room is already set,
                    // enableLocalOperation takes its setWritable path and does not rejoin.
                    enableLocalOperation(type != Constants.LiveType.LIVE || LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser()));
                    addCustomEventListener();
                    room.disableSerialization(false);
                    room.getScenePathType(SCENE_DIR, new Promise<WhiteScenePathType>() {
                        @Override
                        public void then(WhiteScenePathType whiteScenePathType) {
                            LogUtil.eJson("WhiteBoardFragment joinRoom getScenePathType then whiteScenePathType:", whiteScenePathType);
                            // An empty scene directory means this room has no pages yet, so the
                            // SDK's "/init" scene is moved in as page1. insertNewScene and
                            // nextScene then count pages from that directory.
                            if (whiteScenePathType == WhiteScenePathType.Empty) {
                                room.moveScene("/init", SCENE_DIR + "/page1");
                            }
                        }

                        @Override
                        public void catchEx(SDKError t) {
                            LogUtil.e("WhiteBoardFragment joinRoom getScenePathType catchEx error:", t.toString());
                            t.printStackTrace();
                        }
                    });
                    // The main teacher sends an RTM channel message with code 140, broadcasts the
                    // view, allows camera moves and centres on half the screen size with a red
                    // pen. Others follow the broadcaster with the camera locked and a blue pen.
                    if (isMainTeacher()) {
                        UserInfo mUser = type == Constants.LiveType.LIVE ? mLiveActivity.getMUser() : mCoachActivity.getMUser();
                        RtmMessageEntity rtmMessage = new RtmMessageEntity(mUser, MessageType.WHITE_BOARD_CONNECT);
                        AgoraRtmManager.getInstance().sendChannelMessage(mContext, getRoomId(), rtmMessage, null);
                        room.setViewMode(ViewMode.Broadcaster);
                        room.disableCameraTransform(false);
                        room.moveCameraToContainer(new RectangleConfig((double) (MeasureUtils.getScreenDisplayMetricsWidth((Activity) mContext) / 2), MeasureUtils.getScreenDisplayMetricsHeight((Activity) mContext) / 2d));

                        MemberState memberState = new MemberState();
                        memberState.setStrokeColor(new int[]{255, 0, 0});
                        LogUtil.e("joinRoom isMainTeacher = true 画笔红色");
                        room.setMemberState(memberState);
                    } else {
                        room.setViewMode(ViewMode.Follower);
                        room.disableCameraTransform(true);
                        MemberState memberState = new MemberState();
                        memberState.setStrokeColor(new int[]{0, 0, 255});
                        LogUtil.e("joinRoom isMainTeacher = false 画笔蓝色");
                        room.setMemberState(memberState);
                    }
                    // setPage reads the current index and scene count, and then the host is told
                    // the board UI is ready.
                    setPage();
                    if (onUpdate != null) {
                        onUpdate.onUpdateBoardUI(true);
                    }


                } else {
                    ToastUtil.getInstance().showToast("加入白板房间失败，请重试。");
                    joinWhiteBoardFailed();
                    LogUtil.e("WhiteBoardFragment joinRoom room=null");
                }
            }

            @Override
            public void catchEx(SDKError t) {
                dismissLoadingDialog(false);
                ToastUtil.getInstance().showToast("加入白板房间失败，请重试。");
                joinWhiteBoardFailed();
                LogUtil.e("WhiteBoardFragment joinRoom catchEx error:" + t.toString());
                t.printStackTrace();
            }
        });
    }

    private void initWhiteSdk() {
        // Creates the SDK with an app identifier, shows user cursors and maps one font name to a
        // downloadable font file. The callbacks only pass URLs through unchanged and log setup
        // failures.
        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration("YOUR_WHITE_APP_ID", true);
        configuration.setUserCursor(true);
        Map<String, String> map = new HashMap<>();
        map.put("宋体", "https://your-cdn.com/Songti.ttf");
        configuration.setFonts(map);
        whiteSdk = new WhiteSdk(whiteBoard, mContext, configuration, new CommonCallbacks() {
            @Override
            public void onMessage(JSONObject jsonObject) {

            }

            @Override
            public String urlInterrupter(String sourceUrl) {
                return sourceUrl;
            }

            @Override
            public void sdkSetupFail(SDKError error) {
                Log.e("ROOM_ERROR", error.toString());
            }

            @Override
            public void onPPTMediaPlay() {

            }

            @Override
            public void onPPTMediaPause() {

            }

            @Override
            public void throwError(Object o) {

            }
        });
    }
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.e("WhiteBoardFragment onJsAlert message:" + message);
            return true;
        }
    };


    private RoomListener roomListener = new RoomListener() {
        @Override
        public void onPhaseChanged(RoomPhase phase) {
            LogUtil.eJson("WhiteBoardFragment onPhaseChanged phase:", phase);
        }

        @Override
        public void onDisconnectWithError(Exception e) {
            LogUtil.e("WhiteBoardFragment onDisconnectWithError");
            e.printStackTrace();
        }

        @Override
        public void onKickedWithReason(String reason) {
            LogUtil.e("WhiteBoardFragment onKickedWithReason reason=", reason);
        }

        @Override
        public void onRoomStateChanged(RoomState modifyState) {
            LogUtil.eJson("WhiteBoardFragment onRoomStateChanged modifyState:", modifyState);
            // When the change carries a page state, the one-based index and the length go straight
            // to the counters. For example, index 0 of 3 shows 1 and /3. Otherwise a message asks
            // the handler to re-query the room.
            if (modifyState != null && modifyState.getPageState() != null) {
                setPage(modifyState.getPageState().getIndex() + 1);
                setTotalPage(modifyState.getPageState().getLength());
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_WHITE_SET_PAGE);
                }
            }
            // A new camera scale is stored only while zoomScale is non-zero. setImageInfoWithUrl
            // divides the inserted image size by it so images keep the same on-screen size at any
            // zoom.
            if (modifyState != null && modifyState.getCameraState() != null && zoomScale != 0d) {
                zoomScale = modifyState.getCameraState().getScale();
            }
        }

        @Override
        public void onCanUndoStepsUpdate(long canUndoSteps) {
            LogUtil.e("WhiteBoardFragment onCanUndoStepsUpdate canUndoSteps=", canUndoSteps);
        }

        @Override
        public void onCanRedoStepsUpdate(long canRedoSteps) {
            LogUtil.e("WhiteBoardFragment onCanRedoStepsUpdate canRedoSteps=", canRedoSteps);
        }

        @Override
        public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
            LogUtil.e("WhiteBoardFragment onCatchErrorWhenAppendFrame userId=", userId);
            error.printStackTrace();
        }
    };

    /**
     * Moves the highlight within listTool. The old entry is cleared only when its index is still
     * in range, because the collapsed list holds one item while selectedIndex may point into the
     * expanded list.
     */
    private void updateSelected(int position) {
        if (position == selectedIndex) {
            return;
        }
        if (selectedIndex < listTool.size()) {
            listTool.get(selectedIndex).setSelected(false);
            toolsAdapter.notifyItemChanged(selectedIndex);
        }
        selectedIndex = position;
        listTool.get(selectedIndex).setSelected(true);
        toolsAdapter.notifyItemChanged(selectedIndex);
    }

    /**
     * Rebuilds listTool from scratch: the full tool set when opening, or just toolOpen when
     * closing, which also hides the text panel. The page-turn bar shows only when the rail is open
     * and drawing is enabled, and llPage is always shown exactly when that bar is hidden.
     */
    private void openOrClosedTools(boolean isVisible) {
        listTool.clear();
        toolsAdapter.notifyDataSetChanged();
        if (isVisible) {
            listTool.addAll(listOpenTool);
        } else {
            listTool.add(toolOpen);
            rlAllTextTool.setVisibility(View.GONE);
        }
        llTurnPage.setVisibility((isVisible && whiteEnable) ? View.VISIBLE : View.INVISIBLE);
        llPage.setVisibility(llTurnPage.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        toolsAdapter.notifyDataSetChanged();
    }

    /**
     * A fresh MemberState carries only the fields set here: the role colour, pencil and width 4.
     * The pen therefore does not inherit text size or bold from textState.
     */
    private void pen() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        MemberState memberState = new MemberState();
        if ((isMainTeacher())) {
            memberState.setStrokeColor(new int[]{255, 0, 0}); // 设置画笔颜色
            LogUtil.e("pen isMainTeacher = true 画笔红色");
        } else {
            memberState.setStrokeColor(new int[]{0, 0, 255});
            LogUtil.e("pen isMainTeacher = false 画笔蓝色");
        }
        memberState.setCurrentApplianceName("pencil");
        memberState.setStrokeWidth(4d);
        room.setMemberState(memberState);
    }

    public void selector() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        MemberState memberState = new MemberState();
        memberState.setCurrentApplianceName("selector");
        room.setMemberState(memberState);
    }

    /**
     * Text starts at size 14 and stroke width 4, which is the unbolded width, in the role's
     * default colour. The size and colour presets are highlighted to match.
     */
    void initTextState() {
        textState = new MemberState();
        textState.setCurrentApplianceName("text");
        textState.setTextSize(14d);
        textState.setStrokeWidth(4d);
        if (isMainTeacher()) {
            textState.setStrokeColor(new int[]{255, 0, 0});
            LogUtil.e("pen isMainTeacher = true 画笔红色");
        } else {
            textState.setStrokeColor(new int[]{0, 0, 255});
            LogUtil.e("pen isMainTeacher = false 画笔蓝色");
        }

    }

    public void insertText() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        if (textState == null) {
            initTextState();
        }
        room.setMemberState(textState);
    }


    /**
     * Opens the gallery only if some activity can handle the pick intent. The result comes back to
     * onActivityResult with request code 1003.
     */
    private void intentPicture() {
        Intent intentPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentPic.setType("image/*");
        if ((mContext.getPackageManager().resolveActivity(intentPic, PackageManager.MATCH_DEFAULT_ONLY) != null)) {
            startActivityForResult(intentPic, RequestCode.REQUEST_CODE_PICTURE);
        }
    }

    public void undoOperation() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        // Turns serialization back on before undo, as joinRoom and enableLocalOperation also do.
        room.disableSerialization(false);
        room.undo();
    }

    public void rubber() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        MemberState memberState = new MemberState();
        memberState.setCurrentApplianceName("eraser"); // 橡皮擦
        memberState.setStrokeWidth(4d);
        room.setMemberState(memberState);
    }

    public void cleanScene() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        // Passing false clears the current scene.
        room.cleanScene(false);
    }


    /**
     * A one-based index is shown, and the total is written only when the scene array is present.
     */
    private void setPage(SceneState sceneState) {
        if (sceneState != null) {
            setPage(sceneState.getIndex() + 1);
            if (sceneState.getScenes() != null) {
                tvTotalPage.setText(String.format("/%d", sceneState.getScenes().length));
                tvTotalPage2.setText(String.format("/%d", sceneState.getScenes().length));
            }
        }
    }

    private void setPage(int page) {
        etPage.setText(String.valueOf(page));
        tvCurrentPage.setText(String.valueOf(page));
    }

    private void setTotalPage(int total) {
        tvTotalPage.setText("/" + total);
        tvTotalPage2.setText("/" + total);
    }

    /**
     * Two independent queries: the current index fills the page box and label, and the scene count
     * fills both total labels. Errors leave the previous values in place.
     */
    private void setPage() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        room.getSceneState(new Promise<SceneState>() {
            @Override
            public void then(SceneState sceneState) {
                setPage(sceneState.getIndex() + 1);
            }

            @Override
            public void catchEx(SDKError t) {
            }
        });
        room.getScenes(new Promise<Scene[]>() {
            @Override
            public void then(Scene[] scenes) {
                tvTotalPage.setText(String.format("/%d", scenes.length));
                tvTotalPage2.setText(String.format("/%d", scenes.length));
            }

            @Override
            public void catchEx(SDKError t) {
            }
        });
    }


    /**
     * Listens on the shared custom event name; each payload is only logged.
     */
    private void addCustomEventListener() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        room.addMagixEventListener(EVENT_NAME, new EventListener() {
            @Override
            public void onEvent(EventEntry eventEntry) {
                LogUtil.e("customEvent payload: " + eventEntry.getPayload().toString());
            }
        });
    }

    /**
     * Does nothing when there is no room. Otherwise it disconnects, but the room reference is
     * kept.
     */
    public void leaveRoom() {
        if (room == null) {
            return;
        }
        room.disconnect();
    }

    /**
     * Records the flag, copies it into a live host's user, and applies it to the room. With no
     * room yet, it starts a join. With a room, it sets writability, and a successful writable
     * change selects the pen at index 1. It also shows or hides the tool rail and opens or
     * collapses it. Turning drawing off for a non-main-teacher also puts them back into locked
     * follower mode.
     */
    public void enableLocalOperation(boolean localWhiteEnable) {
        whiteEnable = localWhiteEnable;
        if (type == Constants.LiveType.LIVE) {
            try {
                mLiveActivity.getMUser().setOpenBoard(localWhiteEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (room == null) {
            joinRoom();
        } else {
            room.setWritable(localWhiteEnable, new Promise<Boolean>() {
                @Override
                public void then(Boolean aBoolean) {
                    if (aBoolean) {
                        updateSelected(1);
                        pen();
                    }
                }

                @Override
                public void catchEx(SDKError t) {
                }
            });
        }
        if (rvTools != null) {
            rvTools.setVisibility(localWhiteEnable ? View.VISIBLE : View.INVISIBLE);
        }
        openOrClosedTools(localWhiteEnable);
        if (localWhiteEnable && room != null) {
            room.disableSerialization(false);
        } else if (!localWhiteEnable && room != null && !isMainTeacher()) {
            room.setViewMode(ViewMode.Follower);
            room.disableCameraTransform(true);
        }
    }

    WhiteBoardWebView.SingleTapListener tapListener = new WhiteBoardWebView.SingleTapListener() {
        @Override
        public void onSingleTap() {
            // When drawing is off, or the selected tool is not select (0), text (2) or eraser (5),
            // a tap toggles the host's menu. With one of those tools active, a tap may only hide a
            // shown menu, so the tap can edit the board instead.
            if (!whiteEnable || (selectedIndex != 0 && selectedIndex != 2 && selectedIndex != 5)) {
                if (type == Constants.LiveType.LIVE) {
                    mLiveActivity.setMenu(!mLiveActivity.isMenuShow());
                } else {
                    mCoachActivity.setMenu(!mCoachActivity.isMenuShow());
                }
            } else {
                if (type == Constants.LiveType.LIVE) {
                    if (mLiveActivity.isMenuShow()) {
                        mLiveActivity.setMenu(false);
                    }
                } else {
                    if (mCoachActivity.isMenuShow()) {
                        mCoachActivity.setMenu(false);
                    }
                }
            }
        }

        @Override
        public void onPageChange() {

        }
    };

    // 1 展开, 2 画笔, 3 文本, 4 图片, 5 撤销, 6 橡皮擦, 7 清屏, 8 收起, 9 选择
    private OnItemClickListener onItemClickListener = position -> {

        // Dispatches on the entity type, not the list position. This is needed because the same
        // position means different tools in the collapsed and expanded lists. Image, undo and
        // clear run once and do not move the highlight.
        if (position >= listTool.size() || listTool.get(position) == null) {
            return;
        }
        switch (listTool.get(position).getType()) {
            case WhiteBoardToolsEntity.ToolType.TYPE_OPEN:
                openOrClosedTools(true);
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_CLOSED:
                openOrClosedTools(false);
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_SELECT:
                updateSelected(position);
                selector();
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_PEN:
                updateSelected(position);
                pen();
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_TEXT:
                updateSelected(position);
                insertText();
                // Choosing text selects the tool and shows or hides the text style panel on each
                // tap, once the board is joined: insertText has then set up the textState the
                // panel edits.
                if (room == null) {
                    return;
                }
                rlAllTextTool.setVisibility(rlAllTextTool.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_PIC:
                intentPicture();
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_UNDO:
                undoOperation();
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_RUBBER:
                updateSelected(position);
                rubber();
                break;
            case WhiteBoardToolsEntity.ToolType.TYPE_CLEAR:
                cleanScene();
                break;
        }
    };

    /**
     * The message codes that MyHandler checks; onDestroy removes both.
     */
    private static final int MSG_UPLOAD_IMAGE_SUCCESS = 2008;
    private static final int MSG_WHITE_SET_PAGE = 2009;
    /**
     * These default insert sizes are overwritten by getImageRect for each picked image.
     */
    private double imageWidth = 320d;
    private double imageHeight = 160d;
    private Double zoomScale = 1d;
    private UploadTask.UploadListener uploadListener = new UploadTask.UploadListener() {
        @Override
        public void onPreUpload(int taskId, String filePath) {

        }

        @Override
        public void onUploadSuccess(int taskId, UploadOssEntity uploadOssEntity, String filePath) {
            dismissLoadingDialog(false);
            if (uploadOssEntity == null || TextUtils.isEmpty(uploadOssEntity.getUploadUrl())) {
                ToastUtil.getInstance().showToast("资源上传失败，请重试");
            } else {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_IMAGE_SUCCESS;
                msg.obj = uploadOssEntity.getUrl();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onUploadFail(int taskId, String filePath) {
            dismissLoadingDialog(false);
            ToastUtil.getInstance().showToast("资源上传失败，请重试");
        }
    };

    /**
     * The upload runs asynchronously, and its result returns through uploadListener.
     */
    private void upLoadMediaFile(String imagePath) {
        UploadTask uploadTask = new UploadTask();
        uploadTask.setListener(uploadListener);
        uploadTask.setPath(imagePath);
        uploadTask.execute();
    }

    /**
     * Converts the board's pixel centre through DensityUtils.px2dip into a world point and inserts
     * the image there. The size is divided by zoomScale. For example, a width of 320 at scale 2
     * becomes 160 world units. An empty URL inserts nothing.
     */
    private void setImageInfoWithUrl(String url) {
        if (room == null) {
            whiteboardGet();
            return;
        }

        final double toAddCenterX = DensityUtils.px2dip(whiteBoard.getWidth() / 2f);
        final double toAddCenterY = DensityUtils.px2dip(whiteBoard.getHeight() / 2f);
        if (!TextUtils.isEmpty(url)) {
            room.convertToPointInWorld(toAddCenterX, toAddCenterY, new Promise<Point>() {
                @Override
                public void then(Point point) {
                    room.insertImage(new ImageInformationWithUrl(point.getX(), point.getY(), imageWidth / zoomScale, imageHeight / zoomScale, url));
                }

                @Override
                public void catchEx(SDKError t) {
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches and destroys the WebView, then removes pending handler messages so no queued
        // upload or page refresh runs after teardown; a later upload result or room change finds
        // no handler and posts nothing.
        if (null != whiteBoard) {
            whiteBoard.loadUrl(null);
            if (null != flWhiteBoard) {
                flWhiteBoard.removeView(whiteBoard);
            }
            whiteBoard.destroy();
            whiteBoard = null;
        }
        HandlerSafe.removeMessages(mActivity, handler, MSG_UPLOAD_IMAGE_SUCCESS, MSG_WHITE_SET_PAGE);
        handler = null;
    }

    @OnClick({R.id.iv_next, R.id.iv_prev, R.id.ll_bold, R.id.ll_color, R.id.ll_size, R.id.iv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_next:
                if (room == null) {
                    whiteboardGet();
                    return;
                }
                // Moves one scene past the current index. nextScene shows the last-page toast if
                // that index equals the scene count.
                room.getSceneState(new Promise<SceneState>() {
                    @Override
                    public void then(SceneState sceneState) {
                        nextScene(sceneState.getIndex() + 1);
                    }

                    @Override
                    public void catchEx(SDKError t) {

                    }
                });
                break;
            case R.id.iv_prev:
                if (room == null) {
                    whiteboardGet();
                    return;
                }
                // Moves one scene back. nextScene shows the first-page toast if the index drops
                // below zero.
                room.getSceneState(new Promise<SceneState>() {
                    @Override
                    public void then(SceneState sceneState) {
                        nextScene(sceneState.getIndex() - 1);
                    }

                    @Override
                    public void catchEx(SDKError t) {

                    }
                });
                break;
            case R.id.ll_bold:
                tvBold.setSelected(!tvBold.isSelected());
                tvBold.setTextColor(tvBold.isSelected() ? Color.parseColor("#28A0F7") : Color.parseColor("#43495B"));
                // Bold switches the text stroke width between 12 and 4 and resends textState.
                textState.setStrokeWidth(tvBold.isSelected() ? 12d : 4d);
                room.setMemberState(textState);
                break;
            // The colour and size panels exclude each other. Opening one deselects the other tab
            // and hides its panel.
            case R.id.ll_color:
                tvSize.setSelected(false);
                tvSize.setTextColor(Color.parseColor("#43495B"));
                rlSize.setVisibility(View.GONE);

                tvColor.setSelected(true);
                tvColor.setTextColor(Color.parseColor("#28A0F7"));
                rlColor.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_size:
                tvColor.setSelected(false);
                tvColor.setTextColor(Color.parseColor("#43495B"));
                rlColor.setVisibility(View.GONE);

                tvSize.setSelected(true);
                tvSize.setTextColor(Color.parseColor("#28A0F7"));
                rlSize.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_add:
                insertNewScene();
                break;
        }
    }

    public void insertNewScene() {
        if (room == null) {
            whiteboardGet();
            return;
        }
        try {
            room.getScenes(new Promise<Scene[]>() {
                @Override
                public void then(Scene[] scenes) {
                    if (room == null) {
                        whiteboardGet();
                        return;
                    }
                    // Names the new scene from the current count and appends it at
                    // Integer.MAX_VALUE, which is the end of the list, then jumps to it. For
                    // example, with 3 scenes it adds and opens SCENE_DIR/page4.
                    room.putScenes(SCENE_DIR, new Scene[]{new Scene("page" + (scenes.length + 1))}, Integer.MAX_VALUE);
                    room.setScenePath(SCENE_DIR + "/page" + (scenes.length + 1));
                }

                @Override
                public void catchEx(SDKError t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a zero-based target index. Below zero shows the first-page toast. Equal to the scene
     * count shows the last-page toast. Above it only refreshes. Otherwise it jumps, and the box
     * shows page+1 whether or not the jump succeeds. For example, with 3 scenes, page 3 gives the
     * last-page toast and page 1 opens the second scene.
     */
    public void nextScene(final int page) {
        if (room == null) {
            whiteboardGet();
            return;
        }
        if (page < 0) {
            ToastUtil.getInstance().showToast("已经是第一页");
            setPage();
            return;
        }
        room.getScenes(new Promise<Scene[]>() {
            @Override
            public void then(Scene[] scenes) {
                int length = scenes.length;
                if (page == length) {
                    ToastUtil.getInstance().showToast("已经是最后一页");
                    setPage();
                } else if (page > length) {
                    setPage();
                } else {
                    room.setSceneIndex(page, new Promise<Boolean>() {
                        @Override
                        public void then(Boolean aBoolean) {
                            setPage(page + 1);
                        }

                        @Override
                        public void catchEx(SDKError t) {
                            setPage(page + 1);
                        }
                    });
                }
            }

            @Override
            public void catchEx(SDKError t) {
            }
        });
    }

    public boolean isWhiteEnable() {
        return whiteEnable;
    }

    /**
     * Returns an empty string if the host lookup throws, and whiteboardGet treats that as no room.
     */
    private String getRoomId() {
        String mRoomId = "";
        try {
            mRoomId = type == Constants.LiveType.LIVE ? mLiveActivity.getRoomId() : mCoachActivity.getRoomId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRoomId;
    }

    /**
     * Main teacher means a live host user with room role 1101, or a type 5002 host whose activity
     * reports it is not the creator. Any other type is never main teacher.
     */
    private Boolean isMainTeacher() {
        return (type == Constants.LiveType.LIVE && mLiveActivity.getMUser().getRoomRole() == MessageType.RoleType.MAIN_SPEAKER)
                || (type == Constants.LiveType.COACH && !mCoachActivity.isCreator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful result with data is treated as a
        // picked image. A second resolver is tried when the first path lookup returns empty.
        if (resultCode == Activity.RESULT_OK && data != null) {
            showLoadingDialog();
            Uri uri = data.getData();
            String path = FilePathUtil.getPathByUrikitkat(mContext, uri);
            if (TextUtils.isEmpty(path)) {
                path = FilePathUtil.getFilePathFromURI(mContext, uri);
            }
            if (path != null && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                // The extension is the lower-cased text after the last dot. For example,
                // "IMG_1.JPG" gives "jpg". A path without a dot uses the whole path, which fails
                // the check.
                String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                String name = file.getName();
                if (!TextUtils.equals("jpg", suffix) && !TextUtils.equals("gif", suffix) &&
                        !TextUtils.equals("png", suffix) && !TextUtils.equals("jpeg", suffix) &&
                        !TextUtils.equals("bmp", suffix)) {
                    dismissLoadingDialog(false);
                    ToastUtil.getInstance().showToast("请选择图片格式文件上传");
                } else {
                    String compressPath = FilePathUtil.getWhiteBoardImagePath() + "/" + name;
                    CompressImageUtil compressImageUtil = new CompressImageUtil();
                    // Compresses into the whiteboard image folder under the original file name,
                    // with 1024 as the limit argument. Success and failure both upload and measure
                    // the path the listener provides.
                    compressImageUtil.customCompress(path, compressPath, 1024, new CompressInterface.CompressListener() {
                        @Override
                        public void onCompressSuccess(String imgPath) {
                            upLoadMediaFile(imgPath);
                            getImageRect(imgPath);
                        }

                        @Override
                        public void onCompressFailed(String imgPath, String errorMsg) {
                            upLoadMediaFile(imgPath);
                            getImageRect(imgPath);
                        }
                    });
                }
            } else {
                ToastUtil.getInstance().showToast("文件上传失败");
                dismissLoadingDialog(false);
            }


        }
    }

    /**
     * 获取图片的宽高
     *
     * @param imgPath
     */
    private void getImageRect(String imgPath) {
        // Shrinks only, never enlarges, keeping the aspect ratio so the bitmap fits the board. For
        // example, a 2160x1080 bitmap on a 1080x720 board gets min(0.5, 0.667) = 0.5, giving
        // 1080x540 px before px2dip. setImageInfoWithUrl reads the stored values.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        double scale = 1;
        try {
            if (whiteBoard != null && bitmap != null && whiteBoard.getWidth() > 0 && bitmap.getWidth() > 0 &&
                    whiteBoard.getHeight() > 0 && bitmap.getHeight() > 0) {
                LogUtil.e(String.format("WhiteBoardFragment whiteBoard.getWidth()=%1$s bitmap.getWidth()=%2$s", String.valueOf(whiteBoard.getWidth()), String.valueOf(bitmap.getWidth())));
                LogUtil.e(String.format("WhiteBoardFragment whiteBoard.getHeight()=%1$s bitmap.getHeight()=%2$s", String.valueOf(whiteBoard.getHeight()), String.valueOf(bitmap.getHeight())));
                if (bitmap.getWidth() > whiteBoard.getWidth() || bitmap.getHeight() > whiteBoard.getHeight()) {
                    scale = Math.min((double) whiteBoard.getWidth() / (double) bitmap.getWidth(), (double) whiteBoard.getHeight() / (double) bitmap.getHeight());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that does not decode keeps the previous insert size.
        if (bitmap == null) {
            return;
        }
        imageWidth = DensityUtils.px2dip((float) (scale * bitmap.getWidth()));
        imageHeight = DensityUtils.px2dip((float) (scale * bitmap.getHeight()));
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Stores the flag and mirrors it into isShow. Going false disconnects the room, reports
     * onUpdateBoardUI(false) whether the disconnect succeeds or fails, switches drawing off and
     * collapses the rail.
     */
    public void setConnect(boolean connected) {
        this.isConnect = connected;
        setShow(connected);
        if (!isConnect) {
            room.disconnect(new Promise<Object>() {
                @Override
                public void then(Object o) {
                    LogUtil.e("setConnect=false room.disconnect");
                    if (onUpdate != null) {
                        onUpdate.onUpdateBoardUI(false);
                    }
                }

                @Override
                public void catchEx(SDKError t) {
                    if (onUpdate != null) {
                        onUpdate.onUpdateBoardUI(false);
                    }
                }
            });
            enableLocalOperation(false);
            openOrClosedTools(false);
        }
    }

    private boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        this.isShow = show;
    }

    public void keyboardClosed(boolean isClose) {

    }

    private OnUpdateMainUI onUpdate;

    public void setOnUpdate(OnUpdateMainUI onUpdate) {
        this.onUpdate = onUpdate;
    }

    /**
     * The host implements this. It gets true after a successful join and false after a disconnect
     * through setConnect.
     */
    public interface OnUpdateMainUI {
        void onUpdateBoardUI(boolean isUpdate);
    }
}
