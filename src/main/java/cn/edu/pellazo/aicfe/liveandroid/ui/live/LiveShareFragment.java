/*
 * Shows one remote user's video in a frame that fills the fragment. The uid can be set before or
 * after the view exists: it is stored, and onCreateView applies it again once ButterKnife has
 * bound the frame. isConnect records whether a video surface is currently attached.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseFragment;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtcManager;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

public class LiveShareFragment extends BaseFragment {

    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    private boolean isConnect = false;
    private int uid;

    /**
     * Factory that stores the given type in the fragment arguments under live_type.
     */
    public static LiveShareFragment getInstance(int type) {
        LiveShareFragment fragment = new LiveShareFragment();
        Bundle b = new Bundle();
        b.putInt("live_type", type);
        fragment.setArguments(b);
        return fragment;
    }

    public LiveShareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_share, container, false);
        ButterKnife.bind(this, root);
        // Applies a uid that was set before the view existed. Before any call uid is 0, so nothing
        // is attached.
        setRemoteUid(uid);
        return root;
    }

    /**
     * Only uid 5 with a bound frame gets a surface. Other uids are stored but leave the frame and
     * isConnect unchanged. Old views are removed first so surfaces do not stack.
     */
    public void setRemoteUid(int uid) {
        this.uid = uid;
        LogUtil.e("LiveFragment setUserInfo uid=", uid);
        try {
            if (flVideo != null && uid == 5) {
                flVideo.removeAllViews();
                // Add video render UI.
                SurfaceView videoSurface = AgoraRtcManager.getInstance().setupRemoteView(mContext, uid);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                flVideo.addView(videoSurface, params);
                isConnect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the frame and resets isConnect. flVideo must already be bound when this is called.
     */
    public void removeShare() {
        flVideo.removeAllViews();
        isConnect = false;
    }

    public boolean isConnect() {
        return isConnect;
    }
}
