/*
 * Shows video channels as a text list, highlighting the selected one and tagging channels whose
 * type is not 1 as offline. Clicking a row moves the selection to it across all of getData(),
 * refreshes the list, and then, if a callback is set, decides whether to report the click. Only a
 * channel of type 1 and status 1 can pass; otherwise a toast is shown. Such a channel passes if it
 * has no schedule entries, if no entry applies to the current day, or if an applicable entry's
 * time window contains the current time. When entries apply to today but none contains the current
 * time, a toast is shown instead.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.bean.VideoManagerSwitch;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoPlayListAdapter extends BaseAdapter<VideoInfo> {

    private BaseActivity activity;
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public VideoPlayListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder<VideoInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new VideoGroundHolder(parent, viewType);
    }

    class VideoGroundHolder extends BaseViewHolder<VideoInfo> {
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_set_time)
        TextView tvSetTime;

        public VideoGroundHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_video_play_list);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void setData(final VideoInfo data, final int position) {
            try {
                // Types other than 1 get a parenthesised offline suffix after the channel name.
                tvTitle.setText(data.getChannelName() + (data.getType() != 1 ? "(离线)" : ""));
                // The selected channel's title is orange and all others are black, so the colour
                // follows the selected flag set on click.
                tvTitle.setTextColor(data.isSelected() ? activity.getResources().getColor(R.color.text_orange) : activity.getResources().getColor(R.color.black));
                tvSetTime.setVisibility(View.GONE);
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every item's flag before setting this one's, so at most one item
                        // is selected after a click.
                        List<VideoInfo> videoInfos = getData();
                        int itemCount = videoInfos.size();
                        for (int i = 0; i < itemCount; i++) {
                            VideoInfo videoInfo = videoInfos.get(i);
                            videoInfo.setSelected(false);
                        }
                        data.setSelected(true);
                        notifyDataSetChanged();
                        // Without a callback the gating and its toasts are skipped entirely; only
                        // the selection changes.
                        if (onItemClick != null) {
                            if (data.getType() == 1) {
                                if (data.getStatus() == 1) {
                                    List<VideoManagerSwitch> managerSwitch = data.getVideoManagerSwitch();
                                    int size = managerSwitch.size();
                                    // A channel with no schedule entries is treated as always
                                    // open.
                                    if (size == 0) {
                                        onItemClick.onItemClick(data, position);
                                    } else {
                                        // Becomes true when some entry applies to the current day
                                        // but its window does not contain the current time.
                                        boolean hasTodayPlan = false;
                                        for (int i = 0; i < size; i++) {
                                            VideoManagerSwitch videoManagerSwitch = managerSwitch.get(i);
                                            String startDate = videoManagerSwitch.getStartDate();
                                            String endDate = videoManagerSwitch.getEndtDate();
                                            Date date = new Date();
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                            String today = format.format(date);
                                            // Each entry's times are joined to today's date and
                                            // parsed, so windows are compared within the current
                                            // day only. For example, with a start of 08:00:00, an
                                            // end of 17:00:00 and a current time of 10:00, the
                                            // click is reported.
                                            Date start = DateUtil.parse(today + " " + startDate, "yyyy-MM-dd HH:mm:ss");
                                            Date end = DateUtil.parse(today + " " + endDate, "yyyy-MM-dd HH:mm:ss");

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(start);
                                            long startTime = calendar.getTimeInMillis();
                                            calendar.setTime(end);
                                            long endTime = calendar.getTimeInMillis();
                                            long current = date.getTime();

                                            int weekDay = videoManagerSwitch.getWeekDay();
                                            int dayofweek = DateUtil.getDayofweek("");
                                            // When dayofweek is 1, entries with weekDay 7 or 0
                                            // apply.
                                            if (dayofweek == 1) {
                                                if (weekDay == 7 || weekDay == 0) {
                                                    if (startTime <= current && current <= endTime) {
                                                        onItemClick.onItemClick(data, position);
                                                        return;
                                                    }else{
                                                        hasTodayPlan = true;
                                                    }
                                                }
                                            } else {
                                                // For any other dayofweek, an entry applies when its
                                                // weekDay equals dayofweek - 1 or is 0. For example,
                                                // dayofweek 3 matches weekDay 2 or 0.
                                                if ((dayofweek - 1) == weekDay || weekDay== 0) {
                                                    hasTodayPlan = true;
                                                    if (startTime <= current && current <= endTime) {
                                                        onItemClick.onItemClick(data, position);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                        // The loop returns as soon as any applicable entry's
                                        // window contains the current time. Reaching here means
                                        // none did, so entries for today block the click, while
                                        // entries for other days only let it through.
                                        if (hasTodayPlan) {
                                            activity.showShortToast("不在开放时间段");
                                        } else {
                                            onItemClick.onItemClick(data, position);
                                        }
                                    }
                                } else {
                                    activity.showShortToast("设备未开启");
                                }
                            } else {
                                activity.showShortToast("设备不在线");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e("VideoGroundAdapter.java", "setData(行数：72)-->>[data, position]" + e);
            }
        }
    }

    public interface OnItemClick {
        void onItemClick(VideoInfo data, int position);
    }
}
