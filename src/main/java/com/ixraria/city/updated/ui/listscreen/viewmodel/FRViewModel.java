/*
 * Gives a list screen status-filtered records through a Repository created with the view model, so
 * the repository lives as long as the view model does across configuration changes.
 */
package com.ixraria.city.updated.ui.listscreen.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.PI;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

import java.util.ArrayList;

public class FRViewModel extends AndroidViewModel {

    public MutableLiveData<Resource<ArrayList<PI>>> FRList = new MutableLiveData<>();
    private final Repository repository;

    public FRViewModel(@NonNull Application application) {
        super(application);
        repository = new Repository();
    }

    /**
     * Passes the status and transaction id straight through; the caller observes the returned
     * LiveData for the Resource result.
     */
    public MutableLiveData<Resource<ArrayList<PI>>> getFRListByStatus(Context context, String status, String transactionId) {
        return repository.getFRListByStatus(context, status, transactionId);
    }
}
