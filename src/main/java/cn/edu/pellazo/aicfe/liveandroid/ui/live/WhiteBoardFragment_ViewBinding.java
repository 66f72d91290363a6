/*
 * Connects WhiteBoardFragment's view fields to the views in its layout and routes clicks on six
 * controls to the fragment's onViewClicked. The constructor looks up nineteen views by id and
 * assigns them to the fragment, then attaches a debouncing click listener to the previous, next,
 * add, bold, size and color controls, keeping a reference to each so unbind can detach it. unbind
 * reverses all of this, clearing every field and listener, and may be called only once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class WhiteBoardFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the binding as already released.
     */
    private WhiteBoardFragment target;
    /**
     * These six references exist only so unbind can remove the listeners; the fragment has no
     * fields for these controls.
     */
    private View prevView;
    private View nextView;
    private View addView;
    private View boldView;
    private View sizeView;
    private View colorView;

    /**
     * Each lookup throws if the id is missing from source or the view has another type, so a
     * layout change that drops or retypes a view fails here instead of later when the field is
     * used.
     */
    public WhiteBoardFragment_ViewBinding(final WhiteBoardFragment target, View source) {
        this.target = target;

        target.rlGlobal = Utils.findRequiredViewAsType(source, R.id.rl_global, "field 'rlGlobal'", RelativeLayout.class);
        target.flWhiteBoard = Utils.findRequiredViewAsType(source, R.id.fl_white_board, "field 'flWhiteBoard'", FrameLayout.class);
        target.etPage = Utils.findRequiredViewAsType(source, R.id.et_page, "field 'etPage'", EditText.class);
        target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
        target.rvTools = Utils.findRequiredViewAsType(source, R.id.rv_tools, "field 'rvTools'", RecyclerView.class);
        target.llTurnPage = Utils.findRequiredViewAsType(source, R.id.ll_turn_page, "field 'llTurnPage'", LinearLayout.class);
        target.tvCurrentPage = Utils.findRequiredViewAsType(source, R.id.tv_current_page, "field 'tvCurrentPage'", TextView.class);
        target.tvTotalPage2 = Utils.findRequiredViewAsType(source, R.id.tv_total_page2, "field 'tvTotalPage2'", TextView.class);
        target.llPage = Utils.findRequiredViewAsType(source, R.id.ll_page, "field 'llPage'", LinearLayout.class);
        target.rlAllTextTool = Utils.findRequiredViewAsType(source, R.id.rl_all_text_tools, "field 'rlAllTextTool'", RelativeLayout.class);
        target.tvBold = Utils.findRequiredViewAsType(source, R.id.tv_bold, "field 'tvBold'", TextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.tvSizeNumber = Utils.findRequiredViewAsType(source, R.id.tv_size_number, "field 'tvSizeNumber'", TextView.class);
        target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
        // Bound as a plain View with no type check, so any view carrying this id is accepted.
        target.lineColor = Utils.findRequiredView(source, R.id.line_color, "field 'lineColor'");
        target.rvSize = Utils.findRequiredViewAsType(source, R.id.rv_text_size, "field 'rvSize'", RecyclerView.class);
        target.rlSize = Utils.findRequiredViewAsType(source, R.id.rl_text_size, "field 'rlSize'", RelativeLayout.class);
        target.rvColor = Utils.findRequiredViewAsType(source, R.id.rv_text_color, "field 'rvColor'", RecyclerView.class);
        target.rlColor = Utils.findRequiredViewAsType(source, R.id.rl_text_color, "field 'rlColor'", RelativeLayout.class);

        // One reused variable: each control is found, remembered in its own field and given its
        // listener in turn.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onViewClicked'");
        prevView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its pending reset
        // on the main thread runs, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six controls call the same method with the clicked view, so the fragment
                // must tell them apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bold, "method 'onViewClicked'");
        boldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_size, "method 'onViewClicked'");
        sizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_color, "method 'onViewClicked'");
        colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WhiteBoardFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a second call throw above instead of running
        // again.
        this.target = null;

        // Drops the fragment's references to this layout's views, so the fragment no longer keeps
        // them alive after the view is torn down.
        target.rlGlobal = null;
        target.flWhiteBoard = null;
        target.etPage = null;
        target.tvTotalPage = null;
        target.rvTools = null;
        target.llTurnPage = null;
        target.tvCurrentPage = null;
        target.tvTotalPage2 = null;
        target.llPage = null;
        target.rlAllTextTool = null;
        target.tvBold = null;
        target.tvSize = null;
        target.tvSizeNumber = null;
        target.tvColor = null;
        target.lineColor = null;
        target.rvSize = null;
        target.rlSize = null;
        target.rvColor = null;
        target.rlColor = null;

        // Listeners are removed before the references are dropped; each anonymous listener holds
        // the fragment, so leaving them attached would keep it reachable from the views.
        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        addView.setOnClickListener(null);
        addView = null;
        boldView.setOnClickListener(null);
        boldView = null;
        sizeView.setOnClickListener(null);
        sizeView = null;
        colorView.setOnClickListener(null);
        colorView = null;
    }
}
