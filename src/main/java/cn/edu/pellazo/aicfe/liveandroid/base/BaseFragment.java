/*
 * Base of the live screen's pages. mContext and mActivity are the host activity, set in onAttach,
 * so they are ready when a subclass's onCreate runs. The loading dialog is the host BaseActivity's
 * own, so a page and its host share one dialog.
 */
package cn.edu.pellazo.aicfe.liveandroid.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * 显示加载框; may be called from any thread.
     */
    public void showLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingDialog();
        }
    }

    /**
     * 隐藏加载框; may be called from any thread (the RTC callbacks call it).
     */
    public void dismissLoadingDialog(boolean finish) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissLoadingDialog(finish);
        }
    }
}
