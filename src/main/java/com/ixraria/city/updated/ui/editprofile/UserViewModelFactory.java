/*
 * Builds UserViewModel with the stored application for ViewModelProviders. It ignores modelClass
 * and always returns a UserViewModel, so the unchecked cast holds only when that class is
 * requested.
 */
package com.ixraria.city.updated.ui.editprofile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UserViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    public UserViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new UserViewModel(application);
    }
}
