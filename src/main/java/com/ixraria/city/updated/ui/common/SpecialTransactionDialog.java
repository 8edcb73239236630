/*
 * Shows a non-cancelable, full-width slide-in dialog that lists one transaction's fields from a
 * JSON object, each as a bold label followed by its value. The main constructor stores the
 * context, callback and JSON before initViews reads them. Pressing the home button dismisses the
 * dialog and then reports the string "done" through TransactionCallBack, so the caller can react
 * after the user has seen the result.
 */
package com.ixraria.city.updated.ui.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixraria.city.R;
import com.ixraria.city.utilities.UtilityFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTransactionDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept to resolve label strings in initViews; set by both constructors.
     */
    private Context context;
    private TransactionCallBack callBack;
    private JSONObject transactionData;

    public SpecialTransactionDialog(@NonNull Context context,JSONObject transactionJson,TransactionCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        transactionData = transactionJson;
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.dialog_special_initiate_drawdown);
        // Back presses and outside taps are ignored, so the user leaves through the home button.
        setCancelable(false);
        Window window = getWindow ();
        if (window != null) {
            window.setLayout (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the layout's own drawing visible instead
            // of the default dialog frame.
            window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            window.getAttributes ().windowAnimations = R.style.DialogTransitionSlide;
        }
        findViewById(R.id.homeBtn).setOnClickListener(this);

        TextView title_transaction_id = findViewById(R.id.title_transaction_id);
        TextView title_transaction_date_time = findViewById(R.id.title_transaction_date_time);
        TextView title_dealer_code = findViewById(R.id.title_dealer_code);
        TextView title_dealer_name = findViewById(R.id.title_dealer_name);
        TextView title_transaction_amount = findViewById(R.id.title_transaction_amount);
        TextView title_transaction_status = findViewById(R.id.title_transaction_status);
        // All rows share one try block, so a missing key makes getString throw and every row after
        // it stays unfilled; rows set before the failure keep their text.
        try {
            setSpansText(title_transaction_id,context.getResources().getString(R.string.label_transaction_id),transactionData.getString("request_id"));
            // created_at is read with the pattern yyyy-MM-dd HH:mm:ss and shown as dd MMM yyyy, so
            // the time of day is not displayed.
            setSpansText(title_transaction_date_time,context.getResources().getString(R.string.label_transation_date_time),UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss","dd MMM yyyy",transactionData.getString("created_at")));
            setSpansText(title_dealer_code,context.getResources().getString(R.string.label_dealer_code),transactionData.getString("distributor_code"));
            setSpansText(title_dealer_name,context.getResources().getString(R.string.label_dealer_name),transactionData.getString("dealer_name"));
            setSpansText(title_transaction_amount,context.getResources().getString(R.string.label_transaction_amount),transactionData.getString("od_amount"));
            setSpansText(title_transaction_status,context.getResources().getString(R.string.label_receipt_status_col),transactionData.getString("response_message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // dismiss runs before the callback, so the caller acts on "done" with the dialog already
        // closed.
        if (view.getId() == R.id.homeBtn) {
            dismiss();
            callBack.transactionClick("done");
        }
    }

    @Override
    public void setOnDismissListener (@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener (listener);
        dismiss ();
        callBack.transactionClick("done");
    }

    /**
     * Implemented by the caller; transactionClick receives "done" both from the home button and
     * from setOnDismissListener.
     */
    public interface TransactionCallBack {
        void transactionClick(String data);
    }

    /**
     * Builds HTML with the title in bold and one space before the value; for title "Amount" and
     * text "500" it renders "<b>Amount</b> 500", showing Amount in bold followed by 500.
     */
    public void setSpansText(TextView textView,String title,String text) {
        textView.setText(Html.fromHtml("<b>"+title+"</b> "+text));
    }

    /**
     * Prepares the same window as initViews but fills no rows, attaches no click listener and sets
     * no callback or transaction data.
     */
    public SpecialTransactionDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.dialog_special_initiate_drawdown);
        setCancelable(false);
        Window window = getWindow ();
        if (window != null) {
            window.setLayout (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            window.getAttributes ().windowAnimations = R.style.DialogTransitionSlide;
        }
    }
}
