/*
 * Forwards status-filtered PO list requests to its own Repository and hands back the repository's
 * LiveData, which carries a Resource around the list.
 */
package com.ixraria.city.updated.ui.listscreen.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

import java.util.ArrayList;

public class POViewModel extends AndroidViewModel {

    private final Repository repository;

    public POViewModel(@NonNull Application application) {
        super(application);
        repository = new Repository();
    }

    /**
     * Nothing is cached here; each call asks the repository again for the given status.
     */
    public MutableLiveData<Resource<ArrayList<PO>>> getPOList(Context context, String status) {
        return repository.getPOListByStatus(context, status);
    }
}
