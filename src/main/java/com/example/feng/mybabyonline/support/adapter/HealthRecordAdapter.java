/*
 * Binds health-check records into one row type. Height, weight, vision and teeth are joined into a
 * two-line summary, and the date and doctor's text are shown as given.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.HealthRecordInfo;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

/**
 * Health checks: date, height, weight, vision, teeth and the doctor's words.
 */
public class HealthRecordAdapter extends BaseAdapter<HealthRecordInfo> {

    @Override
    public BaseViewHolder<HealthRecordInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new HealthRecordHolder(parent);
    }

    class HealthRecordHolder extends BaseViewHolder<HealthRecordInfo> {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_info)
        TextView tvInfo;

        HealthRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_health_record);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HealthRecordInfo data, int position) {
            tvDate.setText(data.getCheckDate());
            // Builds two lines. The first has height in cm and weight in kg, and the second has
            // vision and teeth. The values are inserted exactly as the getters return them.
            tvContent.setText("身高 " + data.getHeight() + " cm    体重 " + data.getWeight() + " kg\n视力 "
                    + data.getVision() + "    牙齿 " + data.getTeeth());
            tvInfo.setText(data.getInfo());
        }
    }
}
