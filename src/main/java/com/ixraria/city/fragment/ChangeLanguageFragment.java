/*
 * Shows English and Bangla radio buttons, and switches the app locale when one is checked.
 * setupViews registers the radio listener before preselecting the current language, so that
 * preselection fires onCheckedChanged once. The initialSelection flag makes that first call apply
 * the locale quietly. Every later change also shows a loading dialog and notifies the optional
 * listener. onDestroyView dismisses the dialog if it is still showing.
 */
package com.ixraria.city.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixraria.city.R;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;

public class ChangeLanguageFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private RadioButton englishRadio, banglaRadio;
    private Dialog loadingDialog;
    private String authType;
    /**
     * Set true whenever the view is set up, and stays true until the next onCheckedChanged. That call is treated as the programmatic
     * preselection, not as a user choice.
     */
    private boolean initialSelection = true;


    /**
     * Callback for the host, fired only for selections after the initial one, with "en" or "bn".
     */
    public interface LanguageChangeListener {
        void onLanguageChanged(String languageCode);
    }

    /**
     * Assigned from outside. When it is null, a user selection still changes the locale and shows
     * the loader, but nothing is notified.
     */
    public LanguageChangeListener listener;

    private void setupViews() {
        showFab(false);
        setToolbarTitle(getString(R.string.label_change_language));
        setHasOptionsMenu(true);
        authType = LocalStorage.getAuthType().toString();

        RadioGroup radioGroup = rootView.findViewById(R.id.rg_languages);
        englishRadio = rootView.findViewById(R.id.rb_english);
        banglaRadio = rootView.findViewById(R.id.rb_bangla);

        initialSelection = true;
        radioGroup.setOnCheckedChangeListener(this);
        // Must come after the listener is registered, so the preselection consumes the
        // initialSelection flag.
        selectCurrentLanguage();
    }

    private void selectCurrentLanguage(){
        String currentLang = LocaleHelper.getLanguage(getActivity());
        // If the stored language is neither "en" nor "bn", no button is checked here. In that
        // case, the user's first tap is the one treated as the preselection.
        switch(currentLang){
            case "en":
                englishRadio.setChecked(true);
                break;
            case "bn":
                banglaRadio.setChecked(true);
                break;
        }
    }

    /**
     * A new cancelable dialog is created on each call and replaces the reference. onDestroyView
     * dismisses only the latest one.
     */
    private void showLoadingDialog() {
        loadingDialog = new Dialog(getActivity());
        loadingDialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_loader, null);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.show();
    }

    private void changeLanguage(String languageCode) {
        LocaleHelper.setLocale(getActivity(), languageCode);
        // Updates the language held statically on TabFragment as well as the stored locale.
        TabFragment.language = languageCode;

        if (initialSelection) {
            // Skip the callback fired while the current language is preselected
            initialSelection = false;
        } else {
            // Show loading dialog and notify the listener of a user selection
            showLoadingDialog();
            if (listener != null) {
                listener.onLanguageChanged(languageCode);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id, which is the id the listener was called for.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_english:
                changeLanguage("en");
                break;

            case R.id.rb_bangla:
                changeLanguage("bn");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_language, container, false);
        setupViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a dialog from staying attached to the window after the view is
        // destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.label_change_language));
    }

}
