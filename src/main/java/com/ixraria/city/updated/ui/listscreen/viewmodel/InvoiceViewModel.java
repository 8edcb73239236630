/*
 * Exposes invoice lists filtered by status by delegating to a Repository that the view model
 * creates and keeps for its whole lifetime.
 */
package com.ixraria.city.updated.ui.listscreen.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

import java.util.ArrayList;

public class InvoiceViewModel extends AndroidViewModel {
    public MutableLiveData<Resource<ArrayList<Invoice>>> invoiceList = new MutableLiveData<>();
    private final Repository repository;

    public InvoiceViewModel(@NonNull Application application) {
        super(application);
        repository = new Repository();
    }

    /**
     * Returns the repository's LiveData unchanged, and observers receive a Resource wrapping the
     * invoice list for the given status.
     */
    public MutableLiveData<Resource<ArrayList<Invoice>>> getInvoiceListByStatus(Context context, String status) {
        return repository.getInvoiceListByStatus(context, status);
    }
}
