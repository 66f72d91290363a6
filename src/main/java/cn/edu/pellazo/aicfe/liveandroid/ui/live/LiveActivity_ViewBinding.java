/*
 * Binds LiveActivity's own views on top of the bindings CommonActivity_ViewBinding makes, and
 * routes the clicks of the twelve views named in LiveActivity's @OnClick to its onViewClicked.
 * That annotation names the views by their raw resource ids, and so does this binding: each raw
 * id below is pinned in res/values/public.xml to the view named in the comment beside it. The
 * parent binding has already wired eight of these views to the same method; the listeners set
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

public class LiveActivity_ViewBinding extends CommonActivity_ViewBinding {
  private LiveActivity target;

  /**
   * One field per clicked view, named after its raw id, so unbind can clear each listener.
   */
  private View view7f0800c1;

  private View view7f080190;

  private View view7f08018a;

  private View view7f0801c0;

  private View view7f08018b;

  private View view7f0801a3;

  private View view7f080198;

  private View view7f080129;

  private View view7f080196;

  private View view7f0800cb;

  private View view7f08012b;

  private View view7f0800e0;

  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", Switch.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
    target.rgChatMute = Utils.findRequiredViewAsType(source, R.id.rg_chat_mute, "field 'rgChatMute'", RadioGroup.class);
    target.rbChatNo = Utils.findRequiredViewAsType(source, R.id.rb_chat_no, "field 'rbChatNo'", RadioButton.class);
    target.rbChatYes = Utils.findRequiredViewAsType(source, R.id.rb_chat_yes, "field 'rbChatYes'", RadioButton.class);
    target.sbChat = Utils.findRequiredViewAsType(source, R.id.sb_chat, "field 'sbChat'", Switch.class);
    // 2131230923 is iv_setting.
    view = Utils.findRequiredView(source, 2131230923, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, 2131230923, "field 'ivSetting'", ImageView.class);
    view7f0800cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231019 is rl_setting.
    view = Utils.findRequiredView(source, 2131231019, "field 'rlSetting' and method 'onViewClicked'");
    target.rlSetting = Utils.castView(view, 2131231019, "field 'rlSetting'", RelativeLayout.class);
    view7f08012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMuteAudio = Utils.findRequiredViewAsType(source, R.id.ll_mute_audio, "field 'llMuteAudio'", LinearLayout.class);
    target.lineMuteAudio = Utils.findRequiredViewAsType(source, R.id.line_mute_audio, "field 'lineMuteAudio'", View.class);
    // 2131230913 is iv_keyboard.
    view = Utils.findRequiredView(source, 2131230913, "method 'onViewClicked'");
    view7f0800c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231120 is tv_chat.
    view = Utils.findRequiredView(source, 2131231120, "method 'onViewClicked'");
    view7f080190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231114 is tv_audio.
    view = Utils.findRequiredView(source, 2131231114, "method 'onViewClicked'");
    view7f08018a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231168 is tv_video.
    view = Utils.findRequiredView(source, 2131231168, "method 'onViewClicked'");
    view7f0801c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231115 is tv_board.
    view = Utils.findRequiredView(source, 2131231115, "method 'onViewClicked'");
    view7f08018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231139 is tv_manager.
    view = Utils.findRequiredView(source, 2131231139, "method 'onViewClicked'");
    view7f0801a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231128 is tv_invite.
    view = Utils.findRequiredView(source, 2131231128, "method 'onViewClicked'");
    view7f080198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231017 is rl_global.
    view = Utils.findRequiredView(source, 2131231017, "method 'onViewClicked'");
    view7f080129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131231126 is tv_end.
    view = Utils.findRequiredView(source, 2131231126, "method 'onViewClicked'");
    view7f080196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131230944 is ll_change.
    view = Utils.findRequiredView(source, 2131230944, "method 'onViewClicked'");
    view7f0800e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    view7f0800c1.setOnClickListener(null);
    view7f0800c1 = null;
    view7f080190.setOnClickListener(null);
    view7f080190 = null;
    view7f08018a.setOnClickListener(null);
    view7f08018a = null;
    view7f0801c0.setOnClickListener(null);
    view7f0801c0 = null;
    view7f08018b.setOnClickListener(null);
    view7f08018b = null;
    view7f0801a3.setOnClickListener(null);
    view7f0801a3 = null;
    view7f080198.setOnClickListener(null);
    view7f080198 = null;
    view7f080129.setOnClickListener(null);
    view7f080129 = null;
    view7f080196.setOnClickListener(null);
    view7f080196 = null;
    view7f0800cb.setOnClickListener(null);
    view7f0800cb = null;
    view7f08012b.setOnClickListener(null);
    view7f08012b = null;
    view7f0800e0.setOnClickListener(null);
    view7f0800e0 = null;

    // The parent's unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
