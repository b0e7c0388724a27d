/*
 * RecyclerView adapter for the class teachers that keeps the checked state apart from the rows, in
 * a set of teacher ids. setSelected replaces that set and redraws the list. Each tap flips one id
 * and its checkbox, and getSelected reads the set back against the current data. The set is only
 * changed by these calls, not by data changes.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.TeacherInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.MyCommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Teachers of the class; a tap checks or unchecks one as a mail receiver.
 */
public class AddressBookAdapter extends BaseAdapter<TeacherInfo> {

    private Activity activity;
    /**
     * Ids rather than positions or objects, so a check follows a teacher across list order and
     * across new TeacherInfo instances.
     */
    private Set<Integer> selectIds = new HashSet<>();

    public AddressBookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks the teachers with these ids.
     */
    public void setSelected(List<TeacherInfo> teachers) {
        // Replaces rather than adds: teachers not in the list become unchecked, and null leaves
        // nothing checked.
        selectIds.clear();
        if (teachers != null) {
            for (TeacherInfo teacher : teachers) {
                selectIds.add(teacher.getId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checked teachers, in list order.
     */
    public ArrayList<TeacherInfo> getSelected() {
        ArrayList<TeacherInfo> selected = new ArrayList<>();
        // Walks the data, not the set, so the result follows list order and a checked id with no
        // row in the data is left out.
        for (TeacherInfo teacher : getData()) {
            if (selectIds.contains(teacher.getId())) {
                selected.add(teacher);
            }
        }
        return selected;
    }

    @Override
    public BaseViewHolder<TeacherInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new TeacherHolder(parent);
    }

    class TeacherHolder extends BaseViewHolder<TeacherInfo> {
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;

        TeacherHolder(ViewGroup parent) {
            super(parent, R.layout.item_address_book);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final TeacherInfo data, int position) {
            tvName.setText(MyCommonUtil.getTextString(data.getTeacherName()));
            tvPhone.setText(MyCommonUtil.getTextString(data.getPhone()));
            if (MyCommonUtil.isEmpty(data.getTeacherIcon())) {
                // An empty path drops a load still running for this recycled view.
                ShowImageUtil.showNomalHeadImage(activity, null, ivHead);
                ivHead.setImageResource(R.mipmap.ic_baby_head);
            } else {
                ShowImageUtil.showNomalHeadImage(activity, Constants.serverUrl() + "teacher/" + data.getTeacherIcon(), ivHead);
            }
            // Set on every bind because a recycled view keeps the check of the teacher it showed
            // before.
            cbSelect.setChecked(selectIds.contains(data.getId()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the id was not checked, so one call both unchecks
                    // and tells whether to check.
                    if (!selectIds.remove(data.getId())) {
                        selectIds.add(data.getId());
                    }
                    // Only this row's box is updated; no notify call redraws the list.
                    cbSelect.setChecked(selectIds.contains(data.getId()));
                }
            });
        }
    }
}
