/*
 * Android ViewModel that passes funding-limit requests to a Repository it creates itself, handing
 * the caller's context and uuid straight through and returning the repository's LiveData of a
 * Resource holding a list of OverdraftDataItem.
 */
package com.ixraria.city.updated.ui.fundinglimits;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;

import java.util.ArrayList;

public class FundingLimitViewModel extends AndroidViewModel {

    private final Repository repository = new Repository();
    public MutableLiveData<Resource<ArrayList<OverdraftDataItem>>> fundingLimitList = new MutableLiveData<>();

    /**
     * Each call returns the repository's LiveData for that uuid; the fundingLimitList field is not
     * assigned here.
     */
    public MutableLiveData<Resource<ArrayList<OverdraftDataItem>>> getFundingLimitsList(Context context,String uuid ){
        return repository.getFundingLimitList(context,uuid);
    }

    public FundingLimitViewModel(@NonNull Application application) {
        super(application);
    }



}
