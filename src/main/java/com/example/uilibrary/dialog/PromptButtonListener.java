package com.example.uilibrary.dialog;

/**
 * Called when a {@link PromptButton} is tapped, after its dialog was dismissed.
 */
public interface PromptButtonListener {
    void onClick(PromptButton button);
}
