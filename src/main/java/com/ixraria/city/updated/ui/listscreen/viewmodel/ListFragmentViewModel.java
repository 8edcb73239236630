/*
 * Holds a list screen configuration in LiveData, so each observer receives the latest value when
 * it starts observing.
 */
package com.ixraria.city.updated.ui.listscreen.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;

public class ListFragmentViewModel extends AndroidViewModel {

    public final MutableLiveData<ListFragmentConfig> config;

    public ListFragmentViewModel(@NonNull Application application) {
        super(application);
        config = new MutableLiveData<>();
    }


    /**
     * setValue requires the main thread and notifies active observers synchronously with the new
     * config.
     */
    public void setConfig(ListFragmentConfig config) {
        this.config.setValue(config);
    }
}
