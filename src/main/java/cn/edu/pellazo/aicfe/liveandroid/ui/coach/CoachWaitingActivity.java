/*
 * Shows the coaching waiting screen: it supplies activity_coach_waiting as its layout, binds the
 * back icon with ButterKnife, and lets MeasureUtils pad the container's top. Tapping back just
 * calls onBackPressed.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;

/**
 * 辅导等待界面
 */
public class CoachWaitingActivity extends BaseActivity {
    private Unbinder unbind;

    /**
     * Starts the screen from the given activity, so the caller must pass a live Activity.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CoachWaitingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Unbinder is kept so onDestroy can release the click listener and the binding's
        // reference to this activity.
        unbind = ButterKnife.bind(this);
        MeasureUtils.setPaddingTop(this,R.id.container);
    }

    @OnClick({R.id.iv_back})
    public void onClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbind.unbind();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_coach_waiting;
    }
}
