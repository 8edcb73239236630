/*
 * Returns PI lists for a status from a Repository that is created once per view model and reused
 * by every call.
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

public class PIViewModel extends AndroidViewModel {

    public MutableLiveData<Resource<ArrayList<PI>>> PIList = new MutableLiveData<>();
    private final Repository repository;

    public PIViewModel(@NonNull Application application) {
        super(application);

        repository = new Repository();
    }

    /**
     * The returned LiveData comes straight from the repository; observe it to receive a Resource
     * wrapping the list.
     */
    public MutableLiveData<Resource<ArrayList<PI>>> getPIListByStatus(Context context, String status) {
        return repository.getPIListByStatus(context, status);
    }
}
