/*
 * Looks up the views of a RecordFragment's layout under a root view and stores them in the
 * fragment's fields, wiring three of them to the fragment's onViewClicked. The constructor does
 * every lookup at once and fails if any required view is missing or of the wrong type. unbind
 * reverses this by clearing those fields and detaching the three click listeners. The binding
 * keeps the target and the three clickable views so unbind can reach them, and it can run only
 * once per binding.
 */
package com.example.feng.mybabyonline.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.feng.mybabyonline.R;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

public class RecordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private RecordFragment target;

    /**
     * Kept only so unbind can remove this view's click listener; the two fields below serve the
     * same purpose for the other clickable views.
     */
    private View view2131755415;

    private View view2131755413;
    private View view2131755414;

    @UiThread
    public RecordFragment_ViewBinding(final RecordFragment target, View source) {
        this.target = target;
        View view;
        // Each required lookup throws, naming the quoted field, if source has no view with that id
        // or the view cannot be cast to the given class.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.frefreshLayout = Utils.findRequiredViewAsType(source, R.id.frefresh_layout, "field 'frefreshLayout'", FRefreshLayout.class);
        // For clickable views the plain View is fetched once, so the same object is cast into the
        // field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.fab_btn, "field 'fabBtn' and method 'onViewClicked'");
        target.fabBtn = Utils.castView(view, R.id.fab_btn, "field 'fabBtn'", ImageView.class);
        view2131755415 = view;
        // DebouncingOnClickListener ignores a click that follows too closely on an earlier one, so
        // a quick double tap reaches onViewClicked once; the clicked view is passed on so the
        // fragment can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.babyNameTv = Utils.findRequiredViewAsType(source, R.id.baby_name_tv, "field 'babyNameTv'", TextView.class);
        target.babyBirthdayTv = Utils.findRequiredViewAsType(source, R.id.baby_birthday_tv, "field 'babyBirthdayTv'", TextView.class);
        target.babyInfoLabel = Utils.findRequiredViewAsType(source, R.id.baby_info_label, "field 'babyInfoLabel'", LinearLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", NestedScrollView.class);
        target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
        target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", LinearLayout.class);
        target.bgImage = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgImage'", ImageView.class);
        // Same pattern as the first clickable view: one lookup feeds the field, the stored
        // reference and the listener.
        view = Utils.findRequiredView(source, R.id.out, "field 'out' and method 'onViewClicked'");
        target.out = Utils.castView(view, R.id.out, "field 'out'", FloatingActionButton.class);
        view2131755413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tj, "field 'tj' and method 'onViewClicked'");
        target.tj = Utils.castView(view, R.id.tj, "field 'tj'", FloatingActionButton.class);
        view2131755414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The field name differs from the id; the layout must define the id given here, not one
        // matching the field.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'ivBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordFragment target = this.target;
        // A second unbind throws instead of doing nothing, because the views were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field resets means any later unbind hits the check above.
        this.target = null;

        // Dropping the view references lets the fragment outlive its view hierarchy without
        // keeping those views alive.
        target.titleTv = null;
        target.toolbar = null;
        target.topBar = null;
        target.toolbarLayout = null;
        target.appbar = null;
        target.frefreshLayout = null;
        target.fabBtn = null;
        target.babyNameTv = null;
        target.babyBirthdayTv = null;
        target.babyInfoLabel = null;
        target.emptyLayout = null;
        target.infoTv = null;
        target.addBtn = null;
        target.bgImage = null;
        target.out = null;
        target.tj = null;
        target.ivBack = null;

        // The listeners capture target, so they are detached from the views as well as the stored
        // references being cleared.
        view2131755415.setOnClickListener(null);
        view2131755415 = null;
        view2131755413.setOnClickListener(null);
        view2131755413 = null;
        view2131755414.setOnClickListener(null);
        view2131755414 = null;
    }
}
