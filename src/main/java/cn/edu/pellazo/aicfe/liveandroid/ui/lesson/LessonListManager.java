/*
 * Keeps periodic study-time reports going for three kinds of live session (coaching, course and
 * course check) while a DSBridge web page is open. The public entry points pass each start, stop
 * or leave event to a JavaScript handler in the shared DWebView. Unless the user is the creator or
 * the called party, they then post a delayed message to the static Handler. That Handler calls the
 * matching keep method, which sends a progress request through the Retrofit PtrApi service and
 * reposts itself every 90 seconds, until a stop event, a leave event or destroy removes the
 * pending messages. All three loops share lastTime as the start of the span each report covers,
 * and a stop sends one final report without rescheduling.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.lesson;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CoachProgressRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseCheckRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseProgressBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseRes;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wendu.dsbridge.DWebView;

/**
 * Lazily created singleton. The constructor is public too, and every construction replaces the
 * shared static handler.
 */
public class LessonListManager {
    /**
     * Static, so every instance shares it. destroy sets it to null, and the entry points rebuild
     * it through initData before posting.
     */
    private static Handler handler;
    /**
     * Message codes, one per timer loop. handlerRemoveAll clears all three, so stopping or leaving
     * any session also cancels the other two loops.
     */
    private static final int MSG_KEEP_COACHING = 1004;//辅导
    private static final int MSG_KEEP_LESSON = 1005;//课程
    private static final int MSG_KEEP_CHECK_LESSON = 1006;//检课
    /**
     * 90 000 ms is 90 s, which is also the fixed duration coachingKeep sends for a non-final tick.
     */
    private static final long WAIT_TIME = 90000;
    /**
     * Start of the span the next report covers, in epoch milliseconds. It is stamped when a
     * session starts and reset after responses, so a failed report leaves it earlier and the next
     * report covers the missed time as well.
     */
    private long lastTime = 0;
    private static LessonListManager instance;
    /**
     * Static and set only while null, so the first web view passed in is kept until destroy clears
     * it.
     */
    private static DWebView mWebView;

    /**
     * After destroy sets instance to null, the next call builds a fresh manager and with it a new
     * handler.
     */
    public static LessonListManager getInstance() {
        if (instance == null) {
            synchronized (LessonListManager.class) {
                if (instance == null) {
                    instance = new LessonListManager();
                }
            }
        }
        return instance;
    }

    public void setMWebView(DWebView webView){
        LogUtil.e("LessonListManager setMWebView mWebView == null" + (webView == null) );
        // Later calls with another web view are ignored until destroy has cleared the field.
        if (mWebView == null) {
            mWebView = webView;
            LogUtil.e("LessonListManager setMWebView LessonListManager.mWebView == null" + (LessonListManager.mWebView == null) );
        }
    }

    public LessonListManager() {
        initData();
    }

    private void initData() {
        // A Handler built without a Looper argument binds to the creating thread's looper, so
        // ticks run on that thread, and the keep methods repost to the same handler.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each branch passes isFinish false, which makes the keep method report and then
                // repost itself. Exceptions are printed, and a tick that throws before its repost
                // ends that loop.
                if (msg.what == MSG_KEEP_COACHING) {
                    //辅导
                    try {
                        coachingKeep((String) msg.obj , false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (msg.what == MSG_KEEP_LESSON) {
                    //课程
                    try {
                        courseKeep((String) msg.obj , false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (msg.what == MSG_KEEP_CHECK_LESSON) {
                    //检课
                    try {
                        courseCheckKeep((String) msg.obj , false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Cached lectureCourse result. Once it holds a positive id and entry time, courseKeep reports
     * straight from it instead of asking again; manageTime clears it whenever a course starts.
     */
    private CourseRes courseRes;
    /**
     * Cached lessonsDetails result. It is reused only when its id matches, and manageTimeCheck
     * clears it whenever a check session starts.
     */
    private CourseCheckRes courseCheckRes;
    /**
     * Tells the page it is offline and cancels every loop without sending a final report.
     */
    public void handleOffline(){
        if (mWebView != null) {
            mWebView.callHandler("handleOffline", new Object[]{});
            LogUtil.e("handleOffline ");
        }
        handlerRemoveAll();
    }

    /**
     * Course timing entry point, which does nothing at all without a web view. Status true starts
     * the loop and status false sends the closing report.
     */
    public void manageTime(String id, boolean isCreator, boolean status){
        if (mWebView != null) {
            Map map = new HashMap<String,Object>();
            map.put("id", id);
            map.put("isCreator", isCreator);
            map.put("status", status);
            map.put("platform", "android");
            mWebView.callHandler("manageTime", new Object[]{ModelParser.toJson(map)});
            LogUtil.eJson("LessonListManager manageTime:", map);
            // Creators are still reported to the page but are never timed.
            if (isCreator) {
                LogUtil.e("LessonListManager manageTime: isCreator 不计时");
                return;
            }
            // The handler is null after destroy, so it is rebuilt before posting.
            if (handler == null) {
                initData();
            }
            if (handler != null) {
                // Example: a start at t = 0 gives ticks at 90 s, 180 s and so on. A stop at 200 s
                // cancels the queued 270 s tick, and the final courseKeep then covers the time
                // since the last successful report.
                if (status) {
                    lastTime = System.currentTimeMillis();
                    // Clearing the cache makes the first tick look up this course again.
                    courseRes = null;
                    Message message = new Message();
                    message.obj = id;
                    message.what = MSG_KEEP_LESSON;
                    handler.sendMessageDelayed(message, WAIT_TIME);
                    LogUtil.e("LessonListManager manageTime: MSG_KEEP_LESSON DELAY 90s");
                } else {
                    handlerRemoveAll();
                    courseKeep(id, true);
                    LogUtil.e("LessonListManager manageTime: finish");
                }
            }
        }
    }

    /**
     * Same flow as manageTime but for course checks. The page receives the id under the lessonId
     * key, and ticks use the check loop's message code.
     */
    public void manageTimeCheck(String id, boolean isCreator, boolean status){
        if (mWebView != null) {
            Map map = new HashMap<String,Object>();
            map.put("lessonId", id);
            map.put("isCreator", isCreator);
            map.put("status", status);
            map.put("platform", "android");
            mWebView.callHandler("manageTimeCheck", new Object[]{ModelParser.toJson(map)});
            LogUtil.eJson("LessonListManager 检课 manageTimeCheck:", map);
            if (isCreator) {
                LogUtil.e("LessonListManager manageTimeCheck: isCreator 不计时");
                return;
            }
            if (handler == null) {
                initData();
            }
            if (handler != null) {
                if (status) {
                    lastTime = System.currentTimeMillis();
                    // Clearing the cache forces the first tick to look up lessonsDetails again, so
                    // the entry time comes from the current lesson.
                    if (courseCheckRes != null) {
                        courseCheckRes = null;
                    }
                    Message message = new Message();
                    message.obj = id;
                    message.what = MSG_KEEP_CHECK_LESSON;
                    handler.sendMessageDelayed(message, WAIT_TIME);
                    LogUtil.e("LessonListManager manageTimeCheck: MSG_KEEP_CHECK_LESSON DELAY 90s");
                } else {
                    handlerRemoveAll();
                    courseCheckKeep(id, true);
                    LogUtil.e("LessonListManager manageTimeCheck: finish");
                }
            }
        }
    }

    /**
     * Coaching entry point. Notifying the page needs the web view, but the timing part below runs
     * even without one.
     */
    public void coaching(String id, boolean status, String code, String guidetorId){
        LogUtil.e("LessonListManager coaching mWebView==null:" + (mWebView == null));
        if (mWebView != null) {
            try {
                //被呼叫方收到开始辅导时不处理
                if (status && TextUtils.equals(guidetorId, MyApplication.getUserInfo().getId())) {
                    LogUtil.e("LessonListManager coaching 开始辅导 被呼叫不处理");
                    return;
                }
                LogUtil.e("LessonListManager coaching 辅导开始：" + status);
                Map map = new HashMap<String,Object>();
                map.put("id", id);
                map.put("status", status);
                map.put("code", code);
                map.put("guidetorId", guidetorId);
                try {
                    // isTeacher is true when guidetorId equals the current user's id, and it falls
                    // back to false if reading the user info throws.
                    map.put("isTeacher", TextUtils.equals(guidetorId, MyApplication.getUserInfo().getId()));
                } catch (Exception e) {
                    map.put("isTeacher", false);
                }
                map.put("platform", "android");
                LogUtil.eJson("LessonListManager coaching:", map);
                mWebView.callHandler("coaching", new Object[]{ModelParser.toJson(map)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A user whose id equals guidetorId is never timed, whether the event is a start or a
        // stop, so no final coaching report is sent for that user.
        if (TextUtils.equals(guidetorId, MyApplication.getUserInfo().getId())) {
            return;
        }
        if (handler == null) {
            initData();
        }
        if (handler != null) {
            // A start stamps lastTime, and the first coachingKeep runs 90 s later. A stop cancels
            // all loops and reports the seconds elapsed since lastTime.
            if (status) {
                lastTime = System.currentTimeMillis();
                Message message = new Message();
                message.obj = id;
                message.what = MSG_KEEP_COACHING;
                handler.sendMessageDelayed(message, WAIT_TIME);
                LogUtil.e("LessonListManager coaching MSG_KEEP_COACHING DELAY 90s");
            } else {
                handlerRemoveAll();
                coachingKeep(id, true);
                LogUtil.e("LessonListManager coaching finish");
            }
        }
    }

    /**
     * Starts or stops the coaching loop from an entity, without notifying the page or stamping
     * lastTime. Stopping here cancels all loops and sends no final report.
     */
    public void startCoachingSuccess(CoachingEntity entity){
        if (handler == null) {
            initData();
        }
        if (handler != null) {
            if (entity.isStatus()) {
                Message message = new Message();
                message.obj = entity.getId();
                message.what = MSG_KEEP_COACHING;
                handler.sendMessageDelayed(message, WAIT_TIME);
            } else {
                handlerRemoveAll();
            }
        }
    }

    /**
     * Sends the leave reason to the page and stops every loop without a final report. It does
     * nothing without a web view or with a null or empty course id.
     */
    public void leaveLiveReason(String courseId,int reasonCode){
        if (mWebView != null && !TextUtils.isEmpty(courseId)) {
            Map map = new HashMap<String,Object>();
            map.put("userId", MyApplication.getUserInfo().getId());
            map.put("reasonCode", reasonCode);
            map.put("courseId", courseId);
            mWebView.callHandler("recvMessage", new Object[]{ModelParser.toJson(map)});
            handlerRemoveAll();
        }
    }

    /**
     * Check-session counterpart of leaveLiveReason. It has no guard on the id and also cancels
     * every loop.
     */
    public void leaveLiveCheckReason(int checkId,int reasonCode){
        if (mWebView != null) {
            Map map = new HashMap<String,Object>();
            map.put("userId", MyApplication.getUserInfo().getId());
            map.put("reasonCode", reasonCode);
            map.put("lessonCheckId", checkId);
            map.put("action", 2);//2代表离开
            mWebView.callHandler("recvMessageCheck", new Object[]{ModelParser.toJson(map)});
            handlerRemoveAll();
        }
    }

    /**
     * Forwards the two values to the page's saveLiveUrl handler, with hrefUrl under the courseId
     * key, and cancels every loop.
     */
    public void saveLiveUrl(String hrefUrl,String courseCode){
        if (mWebView != null) {
            Map map = new HashMap<String,Object>();
            map.put("courseId", hrefUrl);
            map.put("courseCode", courseCode);
            mWebView.callHandler("saveLiveUrl", new Object[]{ModelParser.toJson(map)});
            handlerRemoveAll();
        }
    }

    /**
     * Pending ticks are removed before the handler reference is dropped. Otherwise they would stay
     * queued on the looper and keep reposting.
     */
    public void destroy() {
        LogUtil.e("LessonListManager destroy mWebView = null");
        mWebView = null;
        handlerRemoveAll();
        handler = null;
        instance = null;
    }

    /**
     * Removes only the three timer codes and leaves any other messages on the handler untouched.
     */
    public void handlerRemoveAll() {
        LogUtil.e("LessonListManager handlerRemoveAll");
        if (handler != null) {
            handler.removeMessages(MSG_KEEP_COACHING);
            handler.removeMessages(MSG_KEEP_LESSON);
            handler.removeMessages(MSG_KEEP_CHECK_LESSON);
        }
    }

    /**
     * Reports coaching time through guidesProgress. A non-final call sends a fixed 90. A final
     * call sends the whole seconds since lastTime: with lastTime at 100 000 ms and a stop at 145
     * 500 ms, (45 500) / 1000 gives 45.
     */
    private void coachingKeep(String id, boolean isFinish) {
        LogUtil.e("LessonListManager coachingKeep id=@ 结束：@",id,isFinish);
        ServiceGenerator.createPtrService(PtrApi.class)
                .guidesProgress(id, isFinish ? (int) ((System.currentTimeMillis() - lastTime) / 1000) : 90, isFinish)
                .enqueue(new Callback<CoachProgressRes>() {
                    @Override
                    public void onResponse(Call<CoachProgressRes> call, Response<CoachProgressRes> response) {
                        // A successful tick restarts the span, so a later final report counts only
                        // the time after it.
                        lastTime = System.currentTimeMillis();
                        LogUtil.e("LessonListManager coachingKeep onResponse");
                    }

                    @Override
                    public void onFailure(Call<CoachProgressRes> call, Throwable t) {
                        LogUtil.e("LessonListManager coachingKeep onFailure");
                    }
                });
        // The repost happens right away and does not wait for the request to finish. Stop paths
        // cancel queued ticks first and then pass true, so nothing is rescheduled.
        if (!isFinish) {
            Message message = new Message();
            message.obj = id;
            message.what = MSG_KEEP_COACHING;
            handler.sendMessageDelayed(message, WAIT_TIME);
            LogUtil.e("LessonListManager coachingKeep MSG_KEEP_COACHING DELAY 90s");
        }
    }

    /**
     * Reports course time directly when the cache is usable, otherwise only after the lookup
     * answers. isFinish only decides whether to repost, and the report itself is built the same
     * way in both cases.
     */
    private void courseKeep(String id, boolean isFinish) {
        if (courseRes != null && courseRes.getId() > 0 && courseRes.getEntryTime() > 0) {
            //进度接口
            courseProgress("course", String.valueOf(courseRes.getId()), courseRes.getEntryTime());
            LogUtil.e("LessonListManager courseKeep 已有参数");
        } else {
            // No usable cache. The lookup result is cached even when its id or entry time is not
            // positive, in which case the next tick fetches again.
            LogUtil.e("LessonListManager courseKeep lectureCourse 接口请求失败");
            //先获取课程信息
            ServiceGenerator.createPtrService(PtrApi.class)
                    .lectureCourse(id)
                    .enqueue(new Callback<CourseRes>() {
                        @Override
                        public void onResponse(Call<CourseRes> call, Response<CourseRes> response) {
                            // Retrofit gives a null body for non-2xx replies, which leaves the
                            // cache unchanged and sends no report.
                            if (response.body() != null) {
                                courseRes = response.body();
                                courseProgress("course", String.valueOf(courseRes.getId()), courseRes.getEntryTime());
                                LogUtil.e("LessonListManager courseKeep onResponse 接口已响应");
                            }
                        }

                        @Override
                        public void onFailure(Call<CourseRes> call, Throwable t) {
                            LogUtil.e("LessonListManager courseKeep onFailure 接口请求失败");
                        }
                    });
        }
        // Reposted immediately, whether or not the lookup succeeds.
        if (!isFinish) {
            Message message = new Message();
            message.obj = id;
            message.what = MSG_KEEP_LESSON;
            handler.sendMessageDelayed(message, WAIT_TIME);
            LogUtil.e("LessonListManager courseKeep: MSG_KEEP_LESSON DELAY 90s 名师讲堂");
        }
    }

    /**
     * The cached check is reused only if it has a nested check with a positive id and entry time
     * and its outer id equals the requested id. The report uses the nested check's id as the
     * object id.
     */
    private void courseCheckKeep(String id, boolean isFinish) {
        if (courseCheckRes != null && courseCheckRes.getCheck() != null && courseCheckRes.getCheck().getId() > 0 && courseCheckRes.getCheck().getEntryTime() > 0 && TextUtils.equals(id, courseCheckRes.getId())) {
            //进度接口
            courseProgress("course_check", String.valueOf(courseCheckRes.getCheck().getId()), courseCheckRes.getCheck().getEntryTime());
            LogUtil.e("LessonListManager courseCheckKeep 检课 已有参数 id=" + id + " courseCheckRes.getId()=" + courseCheckRes.getId());
        } else {
            LogUtil.e("LessonListManager courseCheckKeep 检课 lessonsDetails 请求接口");
            ServiceGenerator.createPtrService(PtrApi.class)
                    .lessonsDetails(id)
                    .enqueue(new Callback<CourseCheckRes>() {
                        @Override
                        public void onResponse(Call<CourseCheckRes> call, Response<CourseCheckRes> response) {
                            LogUtil.e("LessonListManager courseCheckKeep 检课 lessonsDetails onResponse");
                            if (response.body() != null) {
                                courseCheckRes = response.body();
                                LogUtil.eJson("LessonListManager courseCheckKeep 检课 lessonsDetails onResponse courseCheckRes：", courseCheckRes);
                                if (courseCheckRes.getCheck() != null) {
                                    //进度接口
                                    courseProgress("course_check", String.valueOf(courseCheckRes.getCheck().getId()), courseCheckRes.getCheck().getEntryTime());
                                    LogUtil.e("LessonListManager courseCheckKeep 检课 lessonsDetails onResponse 调用进度接口");
                                }
                            }
                            // lastTime is reset after the lookup on both success and failure.
                            // courseProgress has already built its body from the older value, so
                            // this only moves the start of the next span.
                            lastTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onFailure(Call<CourseCheckRes> call, Throwable t) {
                            lastTime = System.currentTimeMillis();
                            LogUtil.e("LessonListManager courseCheckKeep 检课 lessonsDetails onFailure 接口请求失败");
                        }
                    });
        }
        if (!isFinish) {
            Message message = new Message();
            message.obj = id;
            message.what = MSG_KEEP_CHECK_LESSON;
            handler.sendMessageDelayed(message, WAIT_TIME);
            LogUtil.e("LessonListManager courseCheckKeep: MSG_KEEP_CHECK_LESSON DELAY 90s 名师讲堂");
        }
    }

    /**
     * Builds a progress body in seconds measured from entryTime, which is treated as epoch
     * milliseconds. Example: entryTime 1 000 000, lastTime 1 090 000 and now 1 180 000 give
     * startPoint 90, endPoint 180 and studyProgress 90.
     */
    private void courseProgress(String module, String id, long entryTime) {
        LogUtil.e("courseProgress module:" + module + " id=" + id + " entryTime=" + entryTime);
        CourseProgressBody body = new CourseProgressBody();
        body.setModule(module);
        body.setObjectId(id);
        body.setPointTime(System.currentTimeMillis());
        body.setResourceProgress(0);
        // Both points are clamped to at least 0, so an entryTime later than lastTime gives
        // startPoint 0 instead of a negative offset.
        body.setStartPoint(Math.max((int) ((lastTime - entryTime) / 1000), 0));
        body.setEndPoint(Math.max((int) ((System.currentTimeMillis() - entryTime) / 1000), 0));
        body.setStudyProgress(body.getEndPoint() - body.getStartPoint());
        ServiceGenerator.createPtrService(PtrApi.class)
                .resourcesProgress(module, id, body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a successful report moves the span start. After a failure, the next
                        // report starts from the older lastTime and so includes the unreported
                        // interval.
                        lastTime = System.currentTimeMillis();
                        LogUtil.e("LessonListManger courseProgress onResponse :");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.e("LessonListManger courseProgress onFailure :");
                    }
                });
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing LessonListManager. Its fields
     * mirror the keys coaching sends, but startCoachingSuccess reads only id and status.
     */
    public class CoachingEntity{
        private String id;
        private boolean status;
        private String code;
        private String guidetorId;
        private boolean isTeacher;
        private String platform;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGuidetorId() {
            return guidetorId;
        }

        public void setGuidetorId(String guidetorId) {
            this.guidetorId = guidetorId;
        }

        public boolean isTeacher() {
            return isTeacher;
        }

        public void setTeacher(boolean teacher) {
            isTeacher = teacher;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
