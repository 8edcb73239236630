/*
 * Static helpers for display formatting and small UI tasks. They cover null-to-placeholder string
 * checks, number formatting, Base64 image decoding, clickable spans in a TextView, a tax check on
 * the current User, and error and success dialogs routed through AlertUtils. The number formatters
 * always use Locale.US, so separators stay ',' and '.' whatever the device locale.
 * getFormattedAmount chains formatDecimal into the String overload of formatDecimalAmount.
 */
package com.ixraria.city.updated.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.TextView;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.model.User;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class Utils {


    public static String checkNullStringForHyphen(String value) {

        // Returns "-" for null, the literal text "null" or an empty string; e.g. "null" gives "-"
        // and "abc" gives "abc".
        if ((value == null) || (value.equals(null)) || (value.equals("null")) || (value.equals(""))){
            return "-";
        }
        else {
            return value;
        }
    }

    public static String checkNullStringForBlank(String value) {

        // Maps null and "null" to ""; any other value, including "", is returned as is.
        return (value == null) || (value.equals(null)) || (value.equals("null")) ? "" : value;

    }

    public static String formatAmount(String value) {
        if (value == null || value.equals("")) {
            return "";
        }
        // Non-numeric input makes Double.parseDouble throw NumberFormatException. The pattern
        // groups thousands and keeps at most two decimals without trailing zeros: "1234567.5"
        // gives "1,234,567.5" and "1200" gives "1,200".
        double amount = Double.parseDouble(value);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        formatter.applyPattern("#,###,###.##");
        String returnValue = formatter.format(amount);

        return returnValue;
    }

    public static String formatDecimal(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Always two decimals and no grouping: 3.1 gives "3.10" and 1234.5 gives "1234.50".
        formatter.applyPattern("0.00");
        String returnValue = formatter.format(value);

        return returnValue;
    }


    public static String formatDecimalAmount(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Grouped, with exactly two decimals and at least one integer digit: 1234.5 gives
        // "1,234.50" and 0.5 gives "0.50".
        formatter.applyPattern("#,###,##0.00");
        String returnValue = formatter.format(value);

        return returnValue;
    }

    public static String formatDecimalAmount(String value) {
        // Input that already contains a comma is treated like an empty value and yields "", so a
        // grouped string never reaches parseDouble, which does not accept grouping commas.
        if ((value == null) || (value.equals("")) || (value.equals("null")) || (value.contains(","))) {
            return "";
        }
        else {
            double amount = Double.parseDouble(value);
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            formatter.applyPattern("#,###,##0.00");
            String returnValue = formatter.format(amount);
            return returnValue;
        }
    }

    public static String formatNonZeroPercentage(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Up to two decimals with trailing zeros dropped: 12.0 gives "12" and 12.5 gives "12.5".
        formatter.applyPattern("#.##");
        return formatter.format(value);
    }

    public static BitmapDrawable getBitmapFromBase64(Context context, String dp){


        // Decodes with Base64.DEFAULT and hands the bytes to BitmapFactory; the context's
        // resources give the drawable the screen density.
        byte[] decodedByteArray = Base64.decode(dp, Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(decodedByteArray,0, decodedByteArray.length);
        BitmapDrawable profileImage = new BitmapDrawable(context.getResources(), bm);

        return profileImage;

    }

    public static String getFormattedAmount(String value){
        // value must be non-null. For example, "1234.5" becomes "1234.50" through formatDecimal,
        // then "1,234.50" through formatDecimalAmount; "" or "1,234" gives "".
        if (!value.equals("") && (!value.contains(","))) {
            double test = Double.parseDouble(value);
            value = formatDecimal(test);
            value = Utils.formatDecimalAmount(value);
        } else {
            value = "";
        }

        return value;
    }

    /**
     * links[i] is paired with clickableSpans[i], so clickableSpans needs at least links.length
     * entries. Only the first occurrence of each link text in the TextView gets its span.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans, int lacolor) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setLinkTextColor(lacolor);
        textView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public static boolean hasTaxes(Context context) {

        User user = User.getUser();
        // Throws NullPointerException when no User is available, rather than returning false.
        Objects.requireNonNull(user);
        // True when the user's tax_configuration has any length at all.
        return user.userConfig.tax_configuration.length() > 0;

    }

    public static String replaceLastChar(String string, char ch, final int count) {
        // Drops the last count characters when the character count places from the end equals ch:
        // ("12,", ',', 1) gives "12" and ("ab,c", ',', 2) gives "ab". Null or empty input is
        // returned unchanged.
        if (string != null && string.length() > 0 && string.charAt(string.length() - count) == ch)
            string = string.substring(0, string.length() - count);
        return string;
    }

    /**
     * A method to show error alert
     */
    public static void showErrorAlert(Context context, String message) {

        String mFinalMsg = null;

        if (message == null || message.isEmpty()) {
            mFinalMsg = "Some error occurred. Please try again later.";
        } else {
            mFinalMsg = message;
        }
        // Unlike AlertUtils.showErrorAlert, a null context is skipped and nothing is shown.
        if (context != null) {
            AlertUtils.showAlert(context.getString(R.string.alert_title_error), mFinalMsg, context.getString(R.string.ok), context, null);
        }

    }

    /**
     * A method to show success alert
     */
    public static void showSuccessAlert(Context context, String message) {
        String mFinalMsg = null;
        // An empty message falls back to the same default text that showErrorAlert uses, while the
        // dialog carries the success title.
        if (message == null || message.isEmpty()) {
            mFinalMsg = "Some error occurred. Please try again later.";
        } else {
            mFinalMsg = message;
        }

        AlertUtils.showAlert(context.getString(R.string.alert_title_success), mFinalMsg, context.getString(R.string.ok), context, null);
    }


}
