package com.example.feng.mybabyonline.support.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of a field while the field has text, and hides it when it is empty.
 */
public class MyTextWatcher implements TextWatcher {
    private View cleanBtn;

    public MyTextWatcher(View cleanBtn) {
        this.cleanBtn = cleanBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        cleanBtn.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
