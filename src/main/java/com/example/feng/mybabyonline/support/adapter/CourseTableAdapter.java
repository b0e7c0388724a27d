/*
 * Binds course lessons into one simple row type. The week day number is turned into a Chinese day
 * character and combined with the lesson number, and time and name are shown as given.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.CourseInfo;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

/**
 * Lessons of the week, in the order given: week day and lesson number, time, name.
 */
public class CourseTableAdapter extends BaseAdapter<CourseInfo> {

    @Override
    public BaseViewHolder<CourseInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(parent);
    }

    class CourseHolder extends BaseViewHolder<CourseInfo> {
        @BindView(R.id.tv_lesson)
        TextView tvLesson;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_name)
        TextView tvName;

        CourseHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_table);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(CourseInfo data, int position) {
            // The day character is picked with weekDay - 1 as an index into "一二三四五六日". weekDay
            // must be 1 to 7, where 1 gives 周一 and 7 gives 周日. For example, weekDay 3 with
            // lessonNo 2 reads "周三 第2节".
            tvLesson.setText("周" + "一二三四五六日".charAt(data.getWeekDay() - 1) + " 第" + data.getLessonNo() + "节");
            tvTime.setText(data.getTime());
            tvName.setText(data.getName());
        }
    }
}
