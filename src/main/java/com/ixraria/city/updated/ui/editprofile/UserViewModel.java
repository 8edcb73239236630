package com.ixraria.city.updated.ui.editprofile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Resource;

/**
 * Holds the logged-in user for the screens that show it. The data is shared by every instance,
 * so a user set on the login screen is what the dashboard observes.
 */
public class UserViewModel extends AndroidViewModel {

    private static final MutableLiveData<Resource<User>> sharedUserData = new MutableLiveData<>();

    public final MutableLiveData<Resource<User>> userData = sharedUserData;

    public UserViewModel(@NonNull Application application) {
        super(application);
        if (sharedUserData.getValue() == null && User.getUser() != null) {
            sharedUserData.setValue(Resource.success(User.getUser()));
        }
    }

    public void setValue(Resource<User> resource) {
        userData.setValue(resource);
    }
}
