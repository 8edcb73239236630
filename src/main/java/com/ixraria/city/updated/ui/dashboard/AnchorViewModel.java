/*
 * Holds one observable anchorType value, wrapped in a Resource, that any screen sharing this
 * application-backed ViewModel can set and observe.
 */
package com.ixraria.city.updated.ui.dashboard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.repository.Resource;

public class AnchorViewModel extends AndroidViewModel{
    public final MutableLiveData<Resource<String>> anchorType = new MutableLiveData<>();


    public AnchorViewModel(@NonNull Application application) {
        super(application);
    }
}
