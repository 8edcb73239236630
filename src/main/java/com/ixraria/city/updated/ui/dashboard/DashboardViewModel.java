/*
 * Dashboard ViewModel that creates its own Repository and forwards eligible-amount requests to it,
 * plus an amount LiveData that views can set and observe independently of those requests.
 */
package com.ixraria.city.updated.ui.dashboard;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.DashboardData;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

public class DashboardViewModel extends AndroidViewModel {

    private final Repository repository;

    public final MutableLiveData<String> amount = new MutableLiveData<>();

    public DashboardViewModel(@NonNull Application application) {
        super(application);

        this.repository = new Repository();
    }

    /**
     * Returns whatever LiveData the Repository produces for this context and type, so observers
     * must attach to each returned object rather than a field here.
     */
    public MutableLiveData<Resource<DashboardData>> getEligibleAmount(Context context, String type) {
        return repository.getEligibleAmount(context, type);
    }
}
