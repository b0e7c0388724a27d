/*
 * Connects OrderTypeAvtivity's annotated view fields to their layout views by id. It sends clicks
 * on the back and confirm buttons to onViewClicked through debouncing listeners. The two click
 * views are kept in fields, and unbind nulls every field and removes those listeners, so the
 * binding can be cleared only once.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.support.customview.NoScrollListView;

public class OrderTypeAvtivity_ViewBinding implements Unbinder {
  private OrderTypeAvtivity target;

  private View confirmOrderView;

  private View backBtnView;

  @UiThread
  public OrderTypeAvtivity_ViewBinding(OrderTypeAvtivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderTypeAvtivity_ViewBinding(final OrderTypeAvtivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.lvOrderType = Utils.findRequiredViewAsType(source, R.id.lv_order_type, "field 'lvOrderType'", NoScrollListView.class);
    target.tvOrderTotal = Utils.findRequiredViewAsType(source, R.id.tv_order_total, "field 'tvOrderTotal'", TextView.class);
    View view;
    // The confirm button is both a field and a click target; keeping it in confirmOrderView lets
    // unbind detach its listener later.
    view = Utils.findRequiredView(source, R.id.tv_confirm_order, "field 'tvConfirmOrder' and method 'onViewClicked'");
    target.tvConfirmOrder = Utils.castView(view, R.id.tv_confirm_order, "field 'tvConfirmOrder'", TextView.class);
    confirmOrderView = view;
    // DebouncingOnClickListener drops clicks that come right after one another, so a double tap
    // does not start two orders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvOverdueDate = Utils.findRequiredViewAsType(source, R.id.tv_overdue_date, "field 'tvOverdueDate'", TextView.class);
    target.tv_parent_name = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tv_parent_name'", TextView.class);
    target.ivParentHead = Utils.findRequiredViewAsType(source, R.id.iv_parent_head, "field 'ivParentHead'", ImageView.class);
    target.lvOrderRecord = Utils.findRequiredViewAsType(source, R.id.lv_order_record, "field 'lvOrderRecord'", NoScrollListView.class);
    target.tvCashCouponDesc = Utils.findRequiredViewAsType(source, R.id.tv_cash_coupon_desc, "field 'tvCashCouponDesc'", TextView.class);
    target.tvCashCouponCount = Utils.findRequiredViewAsType(source, R.id.tv_cash_coupon_count, "field 'tvCashCouponCount'", TextView.class);
    // The back button is only a click target and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTypeAvtivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.lvOrderType = null;
    target.tvOrderTotal = null;
    target.tvConfirmOrder = null;
    target.tvOverdueDate = null;
    target.tv_parent_name = null;
    target.ivParentHead = null;
    target.lvOrderRecord = null;
    target.tvCashCouponDesc = null;
    target.tvCashCouponCount = null;

    // Removing the listeners drops their references to the activity along with the view
    // references.
    confirmOrderView.setOnClickListener(null);
    confirmOrderView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
