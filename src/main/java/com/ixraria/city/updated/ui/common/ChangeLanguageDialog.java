/*
 * Shows one radio group with two choices. The current language is preselected, and the first
 * change of choice sends "bn" or "en" to the callback and closes the dialog.
 */
package com.ixraria.city.updated.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.ixraria.city.R;
import com.ixraria.city.helper.LocaleHelper;

/**
 * Lets the user pick English or Bangla on the login screens; the choice is stored by LocaleHelper
 * and handed to the callback, which relabels the screen.
 */
public class ChangeLanguageDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    public interface LangChangeCallBack {
        void changeLang(String language);
    }

    private final LangChangeCallBack callBack;

    public ChangeLanguageDialog(@NonNull Context context, LangChangeCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_change_language);

        RadioGroup radioGroup = findViewById(R.id.rg_languages);
        RadioButton englishRadio = findViewById(R.id.rb_english);
        RadioButton banglaRadio = findViewById(R.id.rb_bangla);
        // Any stored value other than "bn" preselects English.
        if ("bn".equals(LocaleHelper.getLanguage(context))) {
            banglaRadio.setChecked(true);
        } else {
            englishRadio.setChecked(true);
        }
        // Attached only after the preselection, so setChecked above does not fire the callback and
        // dismiss the dialog at once.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the Bangla button maps to "en".
        callBack.changeLang(checkedId == R.id.rb_bangla ? "bn" : "en");
        dismiss();
    }
}
