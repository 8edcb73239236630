/*
 * Wraps an Android Dialog that shows the dialog_progressbar layout in a window with a transparent
 * background and is not cancelable by default. The constructor builds the dialog only for a
 * non-null context. The other methods check dialog for null first, so an instance made with a null
 * context does nothing and reports isShowing as false. show and dismiss act only when the visible
 * state actually changes, so repeated calls are harmless.
 */
package com.ixraria.city.GifProgressDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.ixraria.city.R;

public class MyProgressDialog
{
    /**
     * Null when the constructor received a null context; every method that uses it checks for that
     * first.
     */
    private Dialog dialog;
    /**
     * Set only when the dialog has a window, and looked up after setContentView so the progressbar
     * view exists.
     */
    private ProgressBar progressBar;

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public MyProgressDialog(Context context) {
        if (context != null) {
            dialog = new Dialog(context);
            // Back-press cancelling is off from the start; setCancelable can turn it on later.
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setContentView(R.layout.dialog_progressbar);
                progressBar = dialog.getWindow().findViewById(R.id.progressbar);
                // "#00000000" has an alpha of zero, so the window's own background is fully
                // transparent and only the layout's content is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            }
        }
    }

    public void setGif(int resourceId)
    {
    }

    public void dismiss()
    {
        if (dialog != null)
        {
            // Dismissing only a showing dialog makes extra dismiss calls no-ops.
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowing()
    {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    public void setCancelable(boolean cancelable)
    {
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void show()
    {
        if (dialog != null)
            if (!dialog.isShowing()) {
                // The bar is made visible each time before the dialog is shown, whatever its
                // visibility was earlier.
                progressBar.setVisibility(View.VISIBLE);
                dialog.show();
            }
    }

}
