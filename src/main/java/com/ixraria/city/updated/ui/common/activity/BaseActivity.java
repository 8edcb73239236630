/*
 * Gives activities toolbar title helpers, toggles for the floating action button and drawer, a
 * progress bar that is looked up lazily, and a token-expiry receiver. The receiver is registered
 * in onCreate and unregistered in onDestroy, so subclasses that override either must call super.
 * When the receiver gets the "Token" action, it clears LocalStorage and opens LoginActivity.
 */
package com.ixraria.city.updated.ui.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixraria.city.R;
import com.ixraria.city.permissionHandling.PermissionActivity;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.login.LoginActivity;

/**
 * Base Activity class for all the Activity present in application
 *
 */
public class BaseActivity extends PermissionActivity {

    private ProgressBar progressBar;

    /**
     * Both overloads do nothing when the activity has no support action bar, for example before
     * setSupportActionBar has been called.
     */
    public void setToolbarTitle(int titleRes) {
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setTitle(getString(titleRes));
        }
    }

    public void setToolbarTitle(String title) {
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Empty in the base class, so calling it without an override has no effect.
     */
    protected void setUpToolbar(Toolbar getToolbar) {

    }

    public void showFab(boolean isShow) {
        // Looks up the button by R.id.fab on every call; in layouts without it, the call does
        // nothing.
        FloatingActionButton fab = findViewById(R.id.fab);
        if(fab != null) {
            if(isShow)
                fab.show();
            else
                fab.hide();
        }
    }

    protected void closeDrawer(boolean open) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer != null){
            if(open){
                drawer.openDrawer(GravityCompat.START);
            }else {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Show progress bar for  Activity on screen
     *
     * @param value boolean value for state of progress bar
     */
    protected void showProgressBar(boolean value, Activity activity) {
        // The bar is found once and cached, so later calls reuse it even when a different activity
        // is passed; the first activity's layout must contain R.id.progressbar, or setVisibility
        // is called on null.
        if (progressBar == null) {
            progressBar = activity.findViewById(R.id.progressbar);
        }
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public interface SwitchLayoutCallBack {
        void onSwitch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTokenExpireReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tokenExpireBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenExpireBroadcastReceiver);
    }

    private void registerTokenExpireReceiver(){
        IntentFilter intentFilter = new IntentFilter("Token");
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenExpireBroadcastReceiver, intentFilter);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it, and the
     * null check in onDestroy passes unless the public field is reassigned.
     */
    public BroadcastReceiver tokenExpireBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The comparison ignores case, so "TOKEN" also matches; the intent must carry an
            // action, because equalsIgnoreCase is called on it.
            if (intent.getAction().equalsIgnoreCase("Token")) {

                // Runs before TokenExpire, so stored data is already cleared when LoginActivity
                // starts.
                LocalStorage.clearData();
                TokenExpire();
            }
        }
    };

    public void TokenExpire() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction(getResources().getString(R.string.action_token_expire));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
