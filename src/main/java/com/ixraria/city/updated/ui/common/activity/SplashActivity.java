/*
 * Decides the first screen after launch. When RootChecker.enableToLogin returns 888, a user who
 * has seen the tour goes to LoginActivity after a 300 ms delay, and a user who has not goes to
 * TourActivity; any other result shows a blocking message dialog. Every navigation path calls
 * finish, so the splash screen is not left on the back stack.
 */
package com.ixraria.city.updated.ui.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.editprofile.UserViewModel;
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory;
import com.ixraria.city.updated.ui.login.LoginActivity;
import com.ixraria.city.updated.ui.tour.TourActivity;
import com.ixraria.city.updated.util.RootChecker;

/**
 * Initial Screen Activity for the application haandling rooted device
 *
 */
public class SplashActivity extends BaseActivity {

    static {
        // Runs once when the class is first initialized, before onCreate; if the library cannot be
        // found, the class fails to load.
        System.loadLibrary("native-lib");
    }

    /**
     * Go to LoginActivity, storing the logged-in user in the view model first if there is one
     */
    private void checkLoginAndNavigate() {
        if (!LocalStorage.isUSerLoggedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Both branches set an empty action, so LoginActivity is not started with the
            // token-expiry action that BaseActivity.TokenExpire uses.
            loginIntent.setAction("");
            startActivity(loginIntent);
            finish();
        }else {
            UserViewModelFactory userViewModelFactory =
                    new UserViewModelFactory(getApplication());
            UserViewModel _userViewModel =
                    ViewModelProviders.of(this, userViewModelFactory)
                            .get(UserViewModel.class);
            _userViewModel.setValue(Resource.success(User.getUser()));
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setAction("");
            startActivity(loginIntent);
            finish();

        }
    }

    /**
     * On create method of the activity
     * @param savedInstanceState instance of the activity on every call
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is the order Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        if (RootChecker.enableToLogin(this) == 888) {
            if(LocalStorage.isTourSeen()){
                // A no-argument Handler binds to the looper of the thread that creates it, here
                // the main thread, so navigation runs on the UI thread 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                checkLoginAndNavigate();
                        } catch (Exception e) {
                            Log.e("Exception : ", "" + e);
                        }
                    }
                }, 300);
            }
            else {
                // Whenever LocalStorage.isTourSeen returns false, the tour is shown instead of
                // login, with no delay.
                Intent tourIntent = new Intent(this, TourActivity.class);
                startActivity(tourIntent);
                finish();
            }
        }else {
            // Rooted device: show a dialog and do not allow login
            showMsgDialog(this, R.string.meg_rooted_device_found);
        }
    }

    /**
     * Show a message dialog that finishes the activity when OK is pressed
     * @param c Current Activity from where dialog is live
     * @param message string resource of the message
     */
    public void showMsgDialog(Context c, int message) {

        // The dialog is built on the passed context, but the OK handler finishes this activity,
        // not c.
        final Dialog dailog = new Dialog(c);
        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dailog.setContentView(R.layout.dialog_success_popup);
        dailog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so back presses and outside taps are ignored and OK is the only way to
        // close it.
        dailog.setCancelable(false);
        TextView textMsg = (TextView) dailog.findViewById(R.id.textMsg);
        Button btnOk = (Button) dailog.findViewById(R.id.btnOk);
        textMsg.setText(c.getResources().getString(message));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
                finish();
            }
        });
        dailog.show();
    }

}
