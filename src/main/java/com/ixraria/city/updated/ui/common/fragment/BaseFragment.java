/*
 * Gives fragments shared helpers: toolbar and floating action button calls forwarded to the host
 * activity, a cached progress bar, and a listener for a local list-update broadcast. The host is
 * captured in onCreate and cast to BaseActivity, so the forwarding helpers need a BaseActivity
 * host and must not run before onCreate. Subclasses pair addListFragmentObserver with
 * removeListFragmentObserver and override updateListFragment to refresh when the broadcast
 * arrives.
 */
package com.ixraria.city.updated.ui.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixraria.city.R;
import com.ixraria.city.permissionHandling.PermissionFragment;
import com.ixraria.city.updated.ui.common.activity.BaseActivity;
import com.ixraria.city.utilities.Log;

/**
 * Base Fragment class for all the Fragment present in application
 *
 */
public abstract class BaseFragment extends PermissionFragment {

    /**
     * Null until onCreate runs; the toolbar and FAB helpers use it without a null check.
     */
    private Activity hostActivity; // Host Activity object

    /**
     * Used both by the receiver's filter and by its action check; senders must use this exact
     * string, and the match is case-sensitive.
     */
    protected final String LIST_FRAGMENT_UPDATE_ACTION = "ListFragmentUpdate";

    private ProgressBar progressBar;

    /**
     * Set host activity onCreate method of fragment
     * @param savedInstanceState saved instance state of the bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    /**
     * Drop the cached progress bar with the view it belongs to
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
    }

    /**
     * Set Toolbar title
     * @param titleRes int value of toolbar title
     */
    protected void setToolbarTitle(int titleRes) {
        ((BaseActivity) hostActivity).setToolbarTitle(hostActivity.getString(titleRes));
    }

    /**
     * Set Toolbar title
     * @param title is String
     */
    protected void setToolbarTitle(String title) {
        ((BaseActivity) hostActivity).setToolbarTitle(title);
    }

    /**
     * Show floating action button
     */
    protected void showFab(boolean isShow) {
        ((BaseActivity) hostActivity).showFab(isShow);
    }

    /**
     * Show progress bar for current Fragment
     * @param value boolean value for state of progress bar
     */
    protected void showProgressBar(boolean value, View view) {
        // A null view makes the call do nothing; otherwise the bar is found once and cached, so
        // the first view passed must contain R.id.progressbar.
        if(view != null){
            if (progressBar == null) {
                progressBar = view.findViewById(R.id.progressbar);
            }
            progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Show progress bar for current Fragment
     * @param value boolean value for state of progress bar
     */
    protected void showProgressBar(boolean value) {
        // Unlike the overload above, this one never uses a missing bar: if there is no view yet or
        // no R.id.progressbar, it does nothing.
        if (getView() != null && progressBar == null) {
            progressBar = getView().findViewById(R.id.progressbar);
        }
        if (progressBar != null) {
            progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    protected void addListFragmentObserver() {
        if(getContext() != null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LIST_FRAGMENT_UPDATE_ACTION);
            // Uses LocalBroadcastManager, so only broadcasts sent within this app process reach
            // the receiver.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(listUpdateReceiver, intentFilter);
        }
    }

    protected void removeListFragmentObserver() {
        // Failures while unregistering are logged rather than thrown.
        try {
            if(getContext() != null){
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listUpdateReceiver);
            }
        }catch (Exception e){
            Log.e("BaseFragment", e.getMessage());
        }
    }
    /**
     * Empty by default; subclasses override it to refresh their list when the update broadcast
     * arrives.
     */
    protected void updateListFragment(){

    }
    /**
     * There is one final instance per fragment, so the same object is passed to register and
     * unregister and the two calls match.
     */
    private final BroadcastReceiver listUpdateReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction() != null
                    && intent.getAction().equals(LIST_FRAGMENT_UPDATE_ACTION)){
                updateListFragment();
            }
        }
    };
}
