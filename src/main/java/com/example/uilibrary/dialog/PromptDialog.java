/*
 * Builds each prompt's views in code and shows them in one Dialog per PromptDialog, which is
 * created on first use and then reused, so a new prompt replaces the content of the one showing.
 * Every prompt goes through show, which cancels a pending auto-dismiss, forgets the loading text,
 * skips finishing activities and records this object in dialogList. The dialog's dismiss listener
 * removes it again. showSuccess posts dismissRunnable on a main-looper handler, and any later show
 * or dismissImmediately cancels that post.
 */
package com.example.uilibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prompts of one activity, shown one at a time in a dialog built in code: a warning with
 * buttons, an action sheet, a loading box with text, and a success mark.
 * <p>
 * Tapping a button dismisses the dialog, then calls the button's listener.
 */
public class PromptDialog {

    /**
     * The prompts that are showing or were shown and not yet dismissed.
     */
    public static List<PromptDialog> dialogList = new CopyOnWriteArrayList<>();

    /**
     * Milliseconds a success prompt stays up before dismissRunnable closes it.
     */
    private static final long SUCCESS_DURATION = 1000;

    private final Activity activity;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the main thread whichever thread
     * posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    /**
     * Text view of the current loading box. It is set only after showLoading shows that box and
     * cleared by show and dismissImmediately, so showLoading updates it only while that box is the
     * one showing.
     */
    private TextView loadingText;

    /**
     * Posted only by showSuccess. Because show and dismissImmediately remove it, an old timer
     * cannot close a newer prompt.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissImmediately();
        }
    };

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A message with a row of buttons, e.g. cancel and confirm, left to right.
     */
    public void showWarnAlert(String text, PromptButton... buttons) {
        LinearLayout box = newBox(Color.WHITE);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(0xFF333333);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        // Uses dp, which truncates: 20 dp at density 2.625 is 52.5, so the padding becomes 52 px.
        int padding = dp(20);
        message.setPadding(padding, padding, padding, padding);
        box.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 shares the row equally. A one-pixel line goes before each
        // button except the first, so three buttons give two lines. No buttons leave the row
        // empty.
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) {
                row.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            row.addView(buttonView(buttons[i]), new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        box.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Four fifths of the screen width using integer division, e.g. 1080 px gives 864 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // The back key can close it, but a tap outside cannot.
        show(box, width, Gravity.CENTER, true, false);
    }

    /**
     * An action sheet at the bottom of the screen: the title and the buttons from the second on,
     * with the first button (the cancel button) set apart below them.
     *
     * @param cancelable whether back and a tap outside close the sheet
     */
    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        // A transparent column holding the choices box and, below it, the separate cancel box.
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);

        LinearLayout choices = newBox(Color.WHITE);
        // Stays true until something is added to choices, so dividers go only between entries and
        // never above the first.
        boolean first = true;
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(0xFF999999);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(12), dp(12), dp(12), dp(12));
            choices.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            first = false;
        }
        // Starts at index 1 because buttons[0] is placed apart, below the choices.
        for (int i = 1; i < buttons.length; i++) {
            if (!first) {
                choices.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            choices.addView(buttonView(buttons[i]), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            first = false;
        }
        // With no title and fewer than two buttons, choices stays empty and is left out, so only
        // the cancel box shows.
        if (choices.getChildCount() > 0) {
            sheet.addView(choices, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (buttons.length > 0) {
            LinearLayout cancelBox = newBox(Color.WHITE);
            cancelBox.addView(buttonView(buttons[0]), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            sheet.addView(cancelBox, params);
        }
        // 10 dp at the sides and bottom keeps the boxes off the screen edges; there is no top
        // padding.
        sheet.setPadding(dp(10), 0, dp(10), dp(10));
        // Full width at the bottom of the screen; the one flag controls both back-key and
        // tap-outside cancelling.
        show(sheet, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, cancelable, cancelable);
    }

    /**
     * A loading box with the text; while it shows, calling again only changes the text.
     */
    public void showLoading(String msg) {
        // Reuses the box only while loadingText survives. Since show clears it for any other
        // prompt, a loading box replaced by a warning is rebuilt rather than updated.
        if (loadingText != null && isShowing()) {
            loadingText.setText(msg);
            return;
        }
        // A translucent dark box with the spinner above the text, padded 32 dp sideways and 16 dp
        // vertically.
        LinearLayout box = newBox(0xCC000000);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding * 2, padding, padding * 2, padding);
        box.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        box.addView(text, params);
        show(box, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false);
        // Set after show because show clears loadingText on entry. Swapping these lines would
        // leave it null, and every later call would rebuild the box.
        loadingText = text;
    }

    /**
     * A success mark with the text, in place of whatever this prompt shows; it closes by itself
     * after a second.
     */
    public void showSuccess(String msg) {
        LinearLayout box = newBox(0xCC000000);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding * 2, padding, padding * 2, padding);
        TextView mark = new TextView(activity);
        mark.setText("\u2713");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        box.addView(mark, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back or a tap outside can close it early. The posted runnable then calls
        // dismissImmediately, which leaves a dialog that is not showing alone.
        show(box, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, true);
        // Posted after show because show removes any pending dismissRunnable; posting it first
        // would cancel the timer at once.
        handler.postDelayed(dismissRunnable, SUCCESS_DURATION);
    }

    /**
     * False before the first show and after any dismissal.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dismissImmediately();
    }

    /**
     * Closes the prompt at once, without waiting for a success mark's time.
     */
    public void dismissImmediately() {
        // Cancels a pending success timer so it cannot fire against a later prompt.
        handler.removeCallbacks(dismissRunnable);
        loadingText = null;
        if (dialog != null && dialog.isShowing()) {
            // The exception is caught so a dismissal arriving during teardown does not reach the
            // caller.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's windows are already gone.
            }
        }
    }

    /**
     * Puts the content into the dialog, centred or at the bottom with the given width, and shows
     * it unless the activity is finishing.
     */
    private void show(View content, int width, int gravity, boolean cancelable, boolean cancelOnTouchOutside) {
        // Clearing these first means any new prompt cancels a success timer, and showLoading stops
        // treating the replaced content as its box.
        handler.removeCallbacks(dismissRunnable);
        loadingText = null;
        // A finishing activity gets no dialog; the prompt is neither shown nor added to
        // dialogList.
        if (activity.isFinishing()) {
            return;
        }
        // The dismiss listener is set once, here, and removes this object from dialogList on every
        // dismissal, including a cancel.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialogList.remove(PromptDialog.this);
                }
            });
        }
        // A new FrameLayout on each call places the content by the given width and gravity.
        // setContentView then replaces the previous prompt's views.
        FrameLayout root = new FrameLayout(activity);
        root.addView(content, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the rounded box show. The window spans
            // the full width, wraps its height and sits at the given gravity.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // An already visible dialog is not shown again, so switching prompts while open only swaps
        // content and cancel flags.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The contains check keeps one entry per object, even though show runs many times.
        if (!dialogList.contains(this)) {
            dialogList.add(this);
        }
    }

    private TextView buttonView(final PromptButton button) {
        TextView view = new TextView(activity);
        view.setText(button.text);
        view.setTextColor(button.textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.textSize);
        view.setGravity(Gravity.CENTER);
        // StateListDrawable uses the first state that matches, so the pressed colour must be added
        // before the empty catch-all state.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(button.focusBacColor));
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener can show another prompt
                // on this object without it being closed right afterwards.
                dismissImmediately();
                if (button.listener != null) {
                    button.listener.onClick(button);
                }
            }
        });
        return view;
    }

    /**
     * A vertical box with an 8 dp rounded background of the given colour; every prompt builds its
     * boxes through it.
     */
    private LinearLayout newBox(int color) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        return box;
    }

    /**
     * Callers set the divider's thickness to one pixel through the layout params they pass.
     */
    private View line() {
        View line = new View(activity);
        line.setBackgroundColor(0xFFE0E0E0);
        return line;
    }

    /**
     * Converts dp to pixels using the activity's density and truncates, e.g. 48 dp at density 1.5
     * gives 72 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
