/*
 * Keeps the app's open activities as a stack: BaseActivity pushes each one in onCreate and
 * removes it in onDestroy, so the top is the most recently created activity still alive. Dialogs
 * and launches that have no activity at hand (RTM calls, version checks) take currentActivity.
 */
package cn.edu.pellazo.aicfe.liveandroid.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    /**
     * Stack is synchronized, so the RTM threads that read currentActivity see a consistent stack.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity（不结束它）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前Activity（栈顶），栈为空时为null
     */
    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    /**
     * 结束当前Activity（栈顶）
     */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    /**
     * 结束指定的Activity; it leaves the stack at once, so currentActivity already names the one
     * below it while this one is still finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        }
    }
}
