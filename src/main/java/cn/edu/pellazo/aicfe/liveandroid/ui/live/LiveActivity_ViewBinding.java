/*
 * Binds LiveActivity's own views on top of the bindings CommonActivity_ViewBinding makes, and
 * routes the clicks of the twelve views named in LiveActivity's @OnClick to its onViewClicked.
 * The parent binding has already wired eight of these views to the same method; the listeners set
 * here replace those. unbind clears this class's fields and listeners, then the parent's.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.CommonActivity_ViewBinding;

/**
 * The parent's bindings are made first and cleared last; each class keeps its own target reference
 * and its own set of stored views.
 */
public class LiveActivity_ViewBinding extends CommonActivity_ViewBinding {
  /**
   * Typed as LiveActivity so the subclass fields can be reached; it is independent of the parent's
   * target and is nulled by this class's unbind.
   */
  private LiveActivity target;

  /**
   * One field per clicked view, so unbind can clear each listener.
   */
  private View ivKeyboardView;

  private View tvChatView;

  private View tvAudioView;

  private View tvVideoView;

  private View tvBoardView;

  private View tvManagerView;

  private View tvInviteView;

  private View rlGlobalView;

  private View tvEndView;

  private View ivSettingView;

  private View rlSettingView;

  private View llChangeView;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set.
   */
  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    // super runs first on the same source. A View holds a single OnClickListener, so for any view
    // the parent also wires, the listener set below is the one that stays.
    super(target, source);

    this.target = target;

    View view;
    // The switches and the radio group are bound only as fields; nothing in this class listens to
    // their state changes.
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", Switch.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
    target.rgChatMute = Utils.findRequiredViewAsType(source, R.id.rg_chat_mute, "field 'rgChatMute'", RadioGroup.class);
    target.rbChatNo = Utils.findRequiredViewAsType(source, R.id.rb_chat_no, "field 'rbChatNo'", RadioButton.class);
    target.rbChatYes = Utils.findRequiredViewAsType(source, R.id.rb_chat_yes, "field 'rbChatYes'", RadioButton.class);
    target.sbChat = Utils.findRequiredViewAsType(source, R.id.sb_chat, "field 'sbChat'", Switch.class);
    // iv_setting and rl_setting are both bound to fields and wired for clicks, so each is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rlSetting' and method 'onViewClicked'");
    target.rlSetting = Utils.castView(view, R.id.rl_setting, "field 'rlSetting'", RelativeLayout.class);
    rlSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMuteAudio = Utils.findRequiredViewAsType(source, R.id.ll_mute_audio, "field 'llMuteAudio'", LinearLayout.class);
    target.lineMuteAudio = Utils.findRequiredViewAsType(source, R.id.line_mute_audio, "field 'lineMuteAudio'", View.class);
    // The ten views from iv_keyboard to ll_change are found only for their clicks. Each is kept in
    // its own field, the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "method 'onViewClicked'");
    ivKeyboardView = view;
    // Every listener forwards the clicked view to the same onViewClicked, which has to branch on
    // the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onViewClicked'");
    tvChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_audio, "method 'onViewClicked'");
    tvAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video, "method 'onViewClicked'");
    tvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_board, "method 'onViewClicked'");
    tvBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manager, "method 'onViewClicked'");
    tvManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite, "method 'onViewClicked'");
    tvInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_global is also wired by LiveFragment's binding, but that binding works on the fragment's
    // own view tree, not on this activity's source.
    view = Utils.findRequiredView(source, R.id.rl_global, "method 'onViewClicked'");
    rlGlobalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "method 'onViewClicked'");
    tvEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change, "method 'onViewClicked'");
    llChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Overrides the parent's unbind and must still call it, or the CommonActivity fields and
   * listeners would stay bound.
   */
  @Override
  public void unbind() {
    // Local copy, because this.target is nulled before the fields are cleared through it.
    LiveActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields this class bound are cleared here; the parent's fields are left to
    // super.unbind.
    target.sbAudio = null;
    target.tvMemberCount = null;
    target.rgChatMute = null;
    target.rbChatNo = null;
    target.rbChatYes = null;
    target.sbChat = null;
    target.ivSetting = null;
    target.rlSetting = null;
    target.llMuteAudio = null;
    target.lineMuteAudio = null;

    // The listeners hold the constructor's final target, so they must be removed explicitly;
    // nulling this.target alone would not stop clicks from reaching the activity.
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
    tvManagerView.setOnClickListener(null);
    tvManagerView = null;
    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
    rlGlobalView.setOnClickListener(null);
    rlGlobalView = null;
    tvEndView.setOnClickListener(null);
    tvEndView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    rlSettingView.setOnClickListener(null);
    rlSettingView = null;
    llChangeView.setOnClickListener(null);
    llChangeView = null;

    // The parent's unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
