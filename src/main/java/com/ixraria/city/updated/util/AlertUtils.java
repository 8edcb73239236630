/*
 * Static helpers for non-cancelable AlertDialogs and Toasts. Both showAlert overloads build the
 * dialog the same way and substitute the platform OK and Cancel strings for null button labels.
 * They report the tapped button through AlertClickHandler: true for the positive button, false for
 * the negative. showErrorAlert adds a default message and the app's error title on top of the
 * one-button form.
 */
package com.ixraria.city.updated.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ixraria.city.R;

public class AlertUtils {

    /**
     * Callback for dialog button taps; the boolean tells which button closed the dialog.
     */
    public interface AlertClickHandler {
        void alertButtonAction(boolean result);
    }

    /**
     * A null title or message is not set on the builder, so that part is left out of the dialog. A
     * null clickHandler is allowed, and the button then just closes the dialog.
     */
    public static void showAlert(@Nullable String title, @Nullable String message, @Nullable String positiveButtonText, @NonNull Context context, @Nullable final AlertClickHandler clickHandler) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (title != null)
            alertDialogBuilder.setTitle(title);
        if (message != null)
            alertDialogBuilder.setMessage(message);

        String okstr=context.getResources().getString(android.R.string.ok);

        okstr= positiveButtonText == null ? okstr : positiveButtonText;

        alertDialogBuilder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickHandler != null) {
                    clickHandler.alertButtonAction(true);
                }
            }
        });

        // With cancel disabled, a back press or a tap outside does not dismiss the dialog, so it
        // closes only through a button and the handler, if any, always hears the result.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();
    }

    public static void showErrorAlert(Context context, String message) {
        String mFinalMsg = null;

        // Both null and "" fall back to the fixed default text; the button label comes from the
        // app's R.string.ok rather than the platform string.
        if (message == null || message.isEmpty()) {
            mFinalMsg = "Some error occurred. Please try again later.";
        } else {
            mFinalMsg = message;
        }

        AlertUtils.showAlert(context.getString(R.string.alert_title_error), mFinalMsg, context.getString(R.string.ok), context, null);

    }

    /**
     * Show alert message as a Toast
     */
    public static void showToast(@NonNull String message, int duration, @NonNull Context context) {
        // duration is passed to Toast.makeText as is, so it takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * Two-button variant; a null negativeButtonText falls back to the platform Cancel string,
     * mirroring the OK fallback.
     */
    public static void showAlert(@Nullable String title, @Nullable String message, @Nullable String positiveButtonText, @Nullable String negativeButtonText, @NonNull Context context, @Nullable final AlertClickHandler clickHandler) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (title != null)
            alertDialogBuilder.setTitle(title);
        if (message != null)
            alertDialogBuilder.setMessage(message);

        String okstr=context.getResources().getString(android.R.string.ok);
        okstr= positiveButtonText == null ? okstr : positiveButtonText;

        String cancelstr=context.getResources().getString(android.R.string.cancel);
        cancelstr=negativeButtonText==null?cancelstr:negativeButtonText;

        alertDialogBuilder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickHandler != null) {
                    clickHandler.alertButtonAction(true);
                }
            }
        });

        // The negative button reports false, which lets callers tell it apart from the positive
        // button's true.
        alertDialogBuilder.setNegativeButton(cancelstr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickHandler != null) {
                    clickHandler.alertButtonAction(false);
                }
            }
        });

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();
    }
}
