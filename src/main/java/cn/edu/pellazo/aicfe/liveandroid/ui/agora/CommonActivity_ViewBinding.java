/*
 * Looks up each view of a CommonActivity layout by resource id and stores it in the activity's
 * fields. Clicks on eight of those views are sent to the activity's single onViewClicked. The
 * one-argument constructor binds against the window's decor view, so it must run after the content
 * view is set; the two-argument form accepts any root view. The eight clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after the activity fields
 * are cleared. unbind may run only once; a second call throws.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.agora;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.widget.EmotionPickerView;
import cn.edu.pellazo.aicfe.liveandroid.widget.RecyclerViewMaxHeight;
import cn.edu.pellazo.aicfe.liveandroid.widget.TextViewWithDrawableTop;

public class CommonActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private CommonActivity target;

  /**
   * This field and the seven like it below keep each clickable view, so unbind can still reach it
   * after nulling the activity's field.
   */
  private View rlGlobalView;

  private View ivKeyboardView;

  private View tvChatView;

  private View tvAudioView;

  private View tvVideoView;

  private View tvBoardView;

  private View tvEndView;

  private View llChangeView;

  /**
   * Binding starts at the decor view, so every id below must be found somewhere in the window's
   * whole view tree.
   */
  public CommonActivity_ViewBinding(CommonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws if the id is missing or the view
   * has another type. The quoted field text names the culprit in that error, so one absent id
   * aborts the whole binding.
   */
  public CommonActivity_ViewBinding(final CommonActivity target, View source) {
    this.target = target;

    // Temporary reused for each clickable view: it is found once, cast into the activity field,
    // kept in this object's field, then given its listener.
    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    target.flMedia = Utils.findRequiredViewAsType(source, R.id.fl_media, "field 'flMedia'", FrameLayout.class);
    target.flWaiting = Utils.findRequiredViewAsType(source, R.id.fl_waiting, "field 'flWaiting'", FrameLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.dot1 = Utils.findRequiredView(source, R.id.dot1, "field 'dot1'");
    // Field dot2 maps to id dot_2 while dot1 maps to dot1, so field names and ids do not follow
    // one pattern here.
    target.dot2 = Utils.findRequiredView(source, R.id.dot_2, "field 'dot2'");
    view = Utils.findRequiredView(source, R.id.rl_global, "field 'rlGlobal' and method 'onViewClicked'");
    target.rlGlobal = Utils.castView(view, R.id.rl_global, "field 'rlGlobal'", RelativeLayout.class);
    rlGlobalView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call this same method, so the activity must tell the source apart
        // from the view it is passed.
        target.onViewClicked(p0);
      }
    });
    target.etTalk = Utils.findRequiredViewAsType(source, R.id.et_talk, "field 'etTalk'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'ivKeyboard' and method 'onViewClicked'");
    target.ivKeyboard = Utils.castView(view, R.id.iv_keyboard, "field 'ivKeyboard'", ImageView.class);
    ivKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAsk = Utils.findRequiredViewAsType(source, R.id.ll_ask, "field 'llAsk'", LinearLayout.class);
    // sbAsk is bound as a Switch but gets no listener from this binding.
    target.sbAsk = Utils.findRequiredViewAsType(source, R.id.sb_ask, "field 'sbAsk'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_chat, "field 'tvChat' and method 'onViewClicked'");
    target.tvChat = Utils.castView(view, R.id.tv_chat, "field 'tvChat'", TextViewWithDrawableTop.class);
    tvChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onViewClicked'");
    target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextViewWithDrawableTop.class);
    tvAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'tvVideo' and method 'onViewClicked'");
    target.tvVideo = Utils.castView(view, R.id.tv_video, "field 'tvVideo'", TextViewWithDrawableTop.class);
    tvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_board, "field 'tvBoard' and method 'onViewClicked'");
    target.tvBoard = Utils.castView(view, R.id.tv_board, "field 'tvBoard'", TextViewWithDrawableTop.class);
    tvBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvManager has the same type as the four buttons above but, unlike them, gets no click
    // listener here.
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextViewWithDrawableTop.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.emojiView = Utils.findRequiredViewAsType(source, R.id.emoji_view, "field 'emojiView'", EmotionPickerView.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rvChat'", RecyclerViewMaxHeight.class);
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    tvEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tcTime = Utils.findRequiredViewAsType(source, R.id.tc_time, "field 'tcTime'", TextClock.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_change, "field 'llChange' and method 'onViewClicked'");
    target.llChange = Utils.castView(view, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    llChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.tvRtmDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_rtm_disconnect, "field 'tvRtmDisconnect'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonActivity target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even if a later step throws, another call still hits
    // the guard above.
    this.target = null;

    // Nulling every bound field drops the activity's references into the view tree it was bound
    // to.
    target.viewPager = null;
    target.flMedia = null;
    target.flWaiting = null;
    target.surfaceView = null;
    target.dot1 = null;
    target.dot2 = null;
    target.rlGlobal = null;
    target.etTalk = null;
    target.ivKeyboard = null;
    target.llAsk = null;
    target.sbAsk = null;
    target.tvChat = null;
    target.tvAudio = null;
    target.tvVideo = null;
    target.tvBoard = null;
    target.tvManager = null;
    target.tvInvite = null;
    target.llNormal = null;
    target.rlBottom = null;
    target.emojiView = null;
    target.rvChat = null;
    target.tvEnd = null;
    target.tcTime = null;
    target.rlTop = null;
    target.llChange = null;
    target.tvChange = null;
    target.tvRtmDisconnect = null;

    // Each listener captured target, so the views held the activity. Detaching the listeners and
    // dropping the view fields breaks that link in both directions.
    rlGlobalView.setOnClickListener(null);
    rlGlobalView = null;
    ivKeyboardView.setOnClickListener(null);
    ivKeyboardView = null;
    tvChatView.setOnClickListener(null);
    tvChatView = null;
    tvAudioView.setOnClickListener(null);
    tvAudioView = null;
    tvVideoView.setOnClickListener(null);
    tvVideoView = null;
    tvBoardView.setOnClickListener(null);
    tvBoardView = null;
    tvEndView.setOnClickListener(null);
    tvEndView = null;
    llChangeView.setOnClickListener(null);
    llChangeView = null;
  }
}
