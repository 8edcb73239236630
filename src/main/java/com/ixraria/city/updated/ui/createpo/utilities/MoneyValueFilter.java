package com.ixraria.city.updated.ui.createpo.utilities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {
    //Maximum number of decimal digits
    private int maxDecimalDigits = 2;

    public MoneyValueFilter() {
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence filteredSource = super.filter(source, start, end, dest, dstart, dend);

        // if changes made by super then take resulting source in consideration
        if (filteredSource != null) {
            end = filteredSource.length();
            start = 0;
            source = filteredSource;
        }

        //Return source if nothing changes
        int length = end - start;
        if (length == 0) return source;

        int dlen = dest.length();

        //Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has been inserted after the dot
                //check if the amount of digits is right
                return (dlen - (i + 1) - (dend - dstart) + length <= maxDecimalDigits) ?
                        new SpannableStringBuilder(source, start, end) :
                        "";
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                //If the source contains a . check the digits that would follow it
                if ((dlen - dend) + (end - (i + 1)) > maxDecimalDigits) {
                    return "";
                } else {
                    break;
                }
            }
        }
        // if here, then the entered number is ok
        return new SpannableStringBuilder(source, start, end);
    }

    //Set maximum length of Digits after decimal
    public void setDigits(int d) {
        maxDecimalDigits = d;
    }
}
