package com.example.feng.mybabyonline.support.other;

/**
 * The callbacks of the dialogs of ShowDialogUtil.
 */
public interface OnDialogSelectListener {

    /**
     * The dialog was cancelled.
     */
    interface OnDissmissListener {
        void onDissmissListener();
    }

    /**
     * The dialog was confirmed.
     */
    interface OnSubmitListener {
        void onSubmitListener();
    }

    /**
     * A choice was picked; position counts from 1.
     */
    interface OnSelectListener {
        void onSelectListener(int position);
    }
}
