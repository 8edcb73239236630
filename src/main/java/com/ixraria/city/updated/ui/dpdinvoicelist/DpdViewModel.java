/*
 * Gives the DPD invoice list screen its data: getDpdInvoiceList passes the context and search text
 * straight to Repository.getDpdList and returns that LiveData unchanged, and the one Repository
 * lasts as long as the ViewModel.
 */
package com.ixraria.city.updated.ui.dpdinvoicelist;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.DPD;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

import java.util.ArrayList;

public class DpdViewModel extends AndroidViewModel {

    private final Repository repository = new Repository();

    public DpdViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource<ArrayList<DPD>>> getDpdInvoiceList(Context context, String search) {
        return repository.getDpdList(context, search);
    }
}
