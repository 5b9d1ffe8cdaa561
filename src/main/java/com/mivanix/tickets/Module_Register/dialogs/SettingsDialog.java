/*
 * Shows a two-button message dialog and forwards each button press to the matching callback
 * method.
 */
package com.mivanix.tickets.Module_Register.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with two buttons, each reported to the callback.
 */
public class SettingsDialog {
    Context context;
    SettingsDialogCallback callback;
    String message;
    String positive;
    String negative;

    public interface SettingsDialogCallback {
        void onPositive();

        void onNegative();
    }

    public SettingsDialog(Context context, SettingsDialogCallback callback, String message, String positive, String negative) {
        this.context = context;
        this.callback = callback;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    /**
     * setCancelable(false) means back presses and outside taps cannot dismiss it. The dialog
     * closes only through a button, and each button reports to the callback.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> callback.onPositive())
                .setNegativeButton(negative, (dialog, which) -> callback.onNegative())
                .show();
    }
}
