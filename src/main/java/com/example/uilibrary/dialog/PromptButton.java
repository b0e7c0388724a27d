package com.example.uilibrary.dialog;

/**
 * A button of a {@link PromptDialog}: its text, look and listener.
 */
public class PromptButton {

    final String text;
    final PromptButtonListener listener;
    int textColor = 0xFF333333;
    float textSize = 16;
    int focusBacColor = 0xFFE5E5E5;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Background colour while the button is pressed.
     */
    public void setFocusBacColor(int focusBacColor) {
        this.focusBacColor = focusBacColor;
    }
}
