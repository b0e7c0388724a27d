// Stand-in for the ActionSheetDialog of the popmenu library (cn.imtianx.popmenu): a sheet of
// choices at the bottom of the screen, built in code, with a cancel item below them.
package cn.imtianx.popmenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private final Context context;
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean built;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    /** Adds a choice; its listener gets the choice's number, counting from 1. */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(text, color, listener));
        return this;
    }

    public ActionSheetDialog build() {
        if (dialog == null) {
            builder();
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EFEFF4"));
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            final int which = i + 1;
            TextView itemView = newItemView(item.text, item.color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 1;
            root.addView(itemView, params);
        }
        TextView cancelView = newItemView("取消", SheetItemColor.Blue);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancelView, cancelParams);

        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        built = true;
        return this;
    }

    public void show() {
        if (!built) {
            build();
        }
        dialog.show();
    }

    private TextView newItemView(String text, SheetItemColor color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.parseColor(color.getName()));
        view.setBackgroundColor(Color.WHITE);
        view.setMinHeight(dp(45));
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static class SheetItem {
        final String text;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
