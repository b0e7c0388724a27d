/*
 * Runs a membership-purchase screen for the default baby. It lists the order types that can be
 * bought, lets the user pick one and shows a total reduced by the parent's coupon. It also lists
 * past order records, each of which can be deleted. initData starts asynchronous POST requests
 * whose callbacks fill the shared fields and adapters. Confirming needs selectedBean and a numeric
 * gradeId, and then either finishes the purchase with coupons alone or turns the returned order id
 * into a WeChat payment. An RxBus event with code 27 later runs queryPayStatus, which refreshes
 * the screen.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.CouponBean;
import com.example.feng.mybabyonline.bean.OrderRecordBean;
import com.example.feng.mybabyonline.bean.OrderTypeResBean;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.CommonAdapter;
import com.example.feng.mybabyonline.support.CommonViewHolder;
import com.example.feng.mybabyonline.support.customview.NoScrollListView;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.IpUtils;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.uilibrary.utils.DateUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTypeAvtivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.lv_order_type)
    NoScrollListView lvOrderType;
    @BindView(R.id.tv_order_total)
    TextView tvOrderTotal;
    @BindView(R.id.tv_confirm_order)
    TextView tvConfirmOrder;
    @BindView(R.id.tv_overdue_date)
    TextView tvOverdueDate;
    @BindView(R.id.tv_parent_name)
    TextView tv_parent_name;
    @BindView(R.id.iv_parent_head)
    ImageView ivParentHead;
    @BindView(R.id.lv_order_record)
    NoScrollListView lvOrderRecord;
    @BindView(R.id.tv_cash_coupon_desc)
    TextView tvCashCouponDesc;
    @BindView(R.id.tv_cash_coupon_count)
    TextView tvCashCouponCount;
    /**
     * Order types from GET_ALL_ORDER_TYPE, backing adapter; each item's isSelected flag mirrors
     * which row is highlighted.
     */
    private List<OrderTypeResBean.ResultDataBean> datas;
    private BaseAdapter adapter;
    private User user;
    private IWXAPI api;
    private BabyInfo defaultBaby;
    private int babyId;
    /**
     * Null until the user taps an order type; getPriceString and getOrderId both read it, so the
     * total and the order are only built after a tap.
     */
    private OrderTypeResBean.ResultDataBean selectedBean;
    /**
     * Raw response body of GET_GRADE_BY_CHILDID; stays null when the baby is not open, and
     * getOrderId parses it as an int.
     */
    private String gradeId;
    /**
     * Set from the BUY_ORDER_PARENTS response just before wxPay; queryPayStatus sends whatever
     * value it holds when the code-27 event arrives, 0 if no order was created.
     */
    private long orderId;
    private String ipAddress;
    private List<OrderRecordBean> orderRecordBeans;
    private BaseAdapter orderRecordAdapter;
    /**
     * Null until getCoupon answers, and also when the server returns none; null means the full
     * price is charged and no coupon fields are sent.
     */
    private CouponBean couponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("会员中心");
        datas = new ArrayList<>();
        adapter = new CommonAdapter<OrderTypeResBean.ResultDataBean>(this, datas, R.layout.item_lv_order_type) {
            @Override
            public void convert(CommonViewHolder holder, OrderTypeResBean.ResultDataBean resultDataBean) {
                holder.getTv(R.id.tv_order_title).setText(resultDataBean.getName());
                // The highlight is drawn from the bean's flag, so a redrawn row matches the data
                // instead of keeping a stale state.
                holder.getView(R.id.rl_bg).setSelected(resultDataBean.isSelected());
                holder.getTv(R.id.tv_order_explain).setText(resultDataBean.getInfo());
                holder.getTv(R.id.tv_price).setText("￥" + resultDataBean.getPrice());

            }
        };
        lvOrderType.setAdapter(adapter);
        lvOrderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous selection on both its row and its bean before marking the
                // new one, so at most one item stays selected.
                if (selectedBean != null) {
                    int indexOf = datas.indexOf(selectedBean);
                    parent.getChildAt(indexOf).findViewById(R.id.rl_bg).setSelected(false);
                    selectedBean.setSelected(false);
                }
                view.findViewById(R.id.rl_bg).setSelected(true);
                selectedBean = datas.get(position);
                selectedBean.setSelected(true);
                // The total is rebuilt on every tap because it depends on both the chosen price
                // and the coupon.
                SpannableString spannableString = getPriceString();
                tvOrderTotal.setText(spannableString);
            }
        });
        orderRecordBeans = new ArrayList<>();
        // Renders past orders; the delete listener is reattached on each convert so it always
        // refers to the bean currently shown in that row.
        orderRecordAdapter = new CommonAdapter<OrderRecordBean>(this, orderRecordBeans, R.layout.item_order_record) {
            @Override
            public void convert(CommonViewHolder holder, OrderRecordBean orderRecordBean) {
                holder.getTv(R.id.tv_titles).setText(orderRecordBean.getOrderType().getName());
                holder.getTv(R.id.tv_time_of_duration).setText(orderRecordBean.getOrderType().getInfo());
                holder.getTv(R.id.tv_order_number).setText(orderRecordBean.getOrderCode());
                holder.getTv(R.id.tv_order_price).setText("￥" + orderRecordBean.getOrderType().getPrice());
                // getPayEndTime is formatted through DateUtil as a full date and time after the
                // trade-time label.
                holder.getTv(R.id.tv_trade_time).setText("交易时间:" + DateUtil.getStrTime("yyyy-MM-dd HH:mm:ss",orderRecordBean.getPayEndTime()));
                holder.getView(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delOrderRecord(orderRecordBean);
                    }
                });
            }
        };
        lvOrderRecord.setAdapter(orderRecordAdapter);
    }

    @NonNull
    private SpannableString getPriceString() {
        SpannableString spannableString;
        if (couponBean == null) {
            spannableString = new SpannableString("总价￥" + selectedBean.getPrice());
        } else {
            boolean isPayedByCoupon;
            // Example: price 50, count 10, number 3 gives coupon value 30, which is below 50, so
            // the text is the label followed by 20.0. With price 25 the value 30 covers it and 0.0
            // is shown.
            isPayedByCoupon = couponBean.getCount() * couponBean.getNumber() >= selectedBean.getPrice();
            spannableString = new SpannableString("总价￥" + (isPayedByCoupon ? 0.0 : selectedBean.getPrice() - couponBean.getCount() * couponBean.getNumber()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6d54"));
            // The span starts at index 2, so the two label characters keep their colour and only
            // the currency sign and amount turn orange; without a coupon nothing is coloured.
            spannableString.setSpan(colorSpan, 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    protected int setRootViewId() {
        return R.layout.activity_order_type;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        // Code-27 events on RxBus trigger a payment-status check; the subscription is bound to
        // this activity's lifecycle through RxLifecycleCompact.
        RxBus.getDefault().toObservableWithCode(27, String.class).compose(RxLifecycleCompact.bind(this).withObservable()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                queryPayStatus();
            }
        });
        user = PreferencesUtil.getUser();
        // The WeChat API instance is created and registered here and is used later by wxPay to
        // send the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        defaultBaby = new PreferencesUtil(this).getDefaultBaby();
        // Without a default baby the screen closes and returns before any request is sent, so
        // babyId, gradeId and couponBean stay unset.
        if (defaultBaby == null) {
            showShortToast("您还未添加宝宝");
            finish();
            return;
        }
        babyId = defaultBaby.getId();
        // Grade and coupon are only fetched for a baby with isOpen equal to 1; onViewClicked
        // blocks ordering for any other value, so those fields are never needed then.
        if (defaultBaby.getIsOpen() == 1) {
            getGrade();
            getCoupon();
        }
        getParentInfo();
        getAllOrder();
        // Replaces the title set in onCreate.
        titleTv.setText(R.string.title_baby_order);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_ALL_ORDER_TYPE");
            OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (!TextUtils.isEmpty(s)) {
                        OrderTypeResBean orderTypeResBean = new Gson().fromJson(s, OrderTypeResBean.class);
                        // Results are appended without clearing, so datas grows each time this
                        // request succeeds.
                        datas.addAll(orderTypeResBean.getResult_data());
                        // The adapter refresh is posted to the UI thread explicitly before the
                        // list is redrawn.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取当前设备ip地址
        ipAddress = IpUtils.getIPAddress(this);
    }

    /**
     * Stores the response even when it is null, so a later empty answer removes a coupon shown
     * earlier.
     */
    private void getCoupon() {
        try {
            JSONObject js = new JSONObject();
            js.put("requestCode", "GET_PARENTS_COUPON");
            js.put("parentId", user.getId());
            OkGo.<CouponBean>post().upJson(js).execute(new MyCallback<CouponBean>() {
                @Override
                public void onSuccess(CouponBean couponBean, Call call, Response response) {
                    OrderTypeAvtivity.this.couponBean = couponBean;
                    if (couponBean != null) {
                        tvCashCouponDesc.setText(couponBean.getInfo() + "");
                        tvCashCouponCount.setText(couponBean.getNumber() + "张");
                        // Recomputes the total only if an order type is already selected, because
                        // getPriceString needs selectedBean.
                        if (selectedBean != null) {
                            tvOrderTotal.setText(getPriceString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGrade() {
        JSONObject json = new JSONObject();
        try {
            json.put("childId", babyId);
            json.put("requestCode", "GET_GRADE_BY_CHILDID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post().tag(getTagName()).upJson(json).execute(new MyCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The whole body is kept as the grade id without parsing; validation happens
                    // in getOrderId.
                    gradeId = s;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.back_btn, R.id.tv_confirm_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_confirm_order:
                // Orders are refused unless the baby's isOpen is 1, which is also the only case
                // where gradeId and couponBean were requested.
                if (defaultBaby.getIsOpen() != 1) {
                    showShortToast("宝宝还未入园");
                    return;
                }
                getOrderId();
                break;
        }
    }

    private void getOrderId() {
        // Nothing happens until an order type is selected; no toast is shown in that case.
        if (selectedBean != null) {
            try {
                JSONObject order = new JSONObject();
                order.put("orderTypeId", selectedBean.getId());
                // When gradeId is null or not numeric, parseInt throws NumberFormatException,
                // which is caught below and shown as an order failure.
                order.put("gradeId", Integer.parseInt(gradeId));
                if (couponBean == null) {
                    //没有代金券 不传优惠券id
                    order.put("couponCount", 0);
                    order.put("price", selectedBean.getPrice());
                } else {
                        //使用代金眷
                    boolean isPayedByCoupon = couponBean.getCount() * couponBean.getNumber() >= selectedBean.getPrice();
                    order.put("price", isPayedByCoupon ? 0.0 : selectedBean.getPrice() - couponBean.getCount() * couponBean.getNumber());
                    order.put("couponCount", isPayedByCoupon ? selectedBean.getPrice() / couponBean.getCount() : couponBean.getNumber());
                    order.put("userCouponId", couponBean.getId());
                }
                // phoneType 2 and the IP from initData go with every order.
                order.put("phoneType", 2);
                order.put("phoneIp", ipAddress);
                JSONObject json = new JSONObject();
                json.put("requestCode", "BUY_ORDER_PARENTS");
                // The order is sent as a JSON string nested under "object", not as a nested
                // object.
                json.put("object", order.toString());
                OkGo.<String>post().tag(getTagName()).upJson(json).execute(new MyCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The coupon-covered check is repeated with the current fields. An empty
                        // body in that case means the purchase is already done, so the screen
                        // refreshes without payment. Any other body is taken as the new order id.
                        if (couponBean != null && couponBean.getCount() * couponBean.getNumber() >= selectedBean.getPrice() && TextUtils.isEmpty(s)) {
                            showShortToast("支付成功,您的套餐时间增加了");
                            setResult(RESULT_OK);
                            getParentInfo();
                            getAllOrder();
                            getCoupon();
                        } else {
                            orderId = Long.parseLong(s);
                            wxPay(orderId);
                        }
                    }
                });
            } catch (JSONException | NumberFormatException e) {
                // 班级id未取到(为空)时不下单
                e.printStackTrace();
                showShortToast("下单失败");
            }
        }
    }

    /**
     * 获取微信支付信息
     */
    private void wxPay(long orderId) {
        // Asks the server to prepare the payment for orderId; type 0 is sent with it.
        JSONObject js = new JSONObject();
        try {
            js.put("orderId", orderId);
            js.put("requestCode", "PAY_ORDER");
            js.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post().tag(getTagName()).upJson(js).execute(new MyCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The server response supplies every PayReq field except packageValue and
                    // extData, which are set here.
                    JSONObject json = new JSONObject(s);
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");// 应用APPID
                    req.partnerId = json.getString("partnerid");// 商户号
                    req.prepayId = json.getString("prepayid");// 支付交易会话ID
                    req.nonceStr = json.getString("noncestr");// 随机字符串
                    req.timeStamp = json.getString("timestamp");// 时间戳
                    req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay
                    req.sign = json.getString("sign");// 签名
                    req.extData = "app data";
                    // Opens WeChat for payment; the result is checked in queryPayStatus when the
                    // code-27 RxBus event arrives.
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取支付状况
     */
    private void queryPayStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_ORDER_RSP");
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only "isPay" refreshes the expiry date, order list and coupons and sets
                // RESULT_OK; "notPay" and "paying" show a toast, and any other body is ignored.
                if ("isPay".equals(s)) {
                    setResult(RESULT_OK);
                    getParentInfo();
                    getAllOrder();
                    getCoupon();
                } else if ("notPay".equals(s)) {
                    showShortToast("未支付");
                } else if ("paying".equals(s)) {
                    showShortToast("支付状态待确认");
                }
            }
        });
    }

    /**
     * 请求家长信息
     */
    void getParentInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_BY_PARENTSID");
            // The user is read again from PreferencesUtil instead of the user field captured in
            // initData.
            jsonObject.put("parentId", PreferencesUtil.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject js = new JSONObject(s);
                        // endTime is read as epoch milliseconds and shown as a yyyy-MM-dd date.
                        long endTime = js.getLong("endTime");
                        String headUrl = js.getString("userIcon");
                        String userName = js.getString("userName");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String text = format.format(new Date(endTime));
                        tvOverdueDate.setText("到期时间:" + text);
                        tv_parent_name.setText(userName);
                        // The avatar URL is the server base URL plus "parents/" plus the file name
                        // from the response.
                        ShowImageUtil.showHeadImage(OrderTypeAvtivity.this, Constants.serverUrl() + "parents/" + headUrl, ivParentHead);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("Test", s);
            }
        });
    }

    //查询所有订单

    void getAllOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_ALL_ORDER");
            jsonObject.put("parentId", PreferencesUtil.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<List<OrderRecordBean>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<OrderRecordBean>>() {
            @Override
            public void onSuccess(List<OrderRecordBean> orderRecordBeen, Call call, Response response) {
                // A null response leaves the current list untouched; a non-null one replaces it
                // entirely.
                if (orderRecordBeen != null) {
                    orderRecordBeans.clear();
                    orderRecordBeans.addAll(orderRecordBeen);
                }
                orderRecordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    //删除订单
    private void delOrderRecord(final OrderRecordBean orderRecordBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "DELETE_ORDER");
            jsonObject.put("parentId", PreferencesUtil.getUser().getId());
            jsonObject.put("orderId", orderRecordBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any successful response is treated as a deletion; the record is removed locally
                // without reading the body.
                showShortToast("删除成功");
                orderRecordBeans.remove(orderRecordBean);
                orderRecordAdapter.notifyDataSetChanged();
            }
        });
    }
}
