/*
 * Shows the signed-in user's notifications as a list. onCreateView inflates a generic listing
 * layout and attaches an empty-state manager whose Retry button re-runs loadNotifications.
 * setUpList then connects a RecyclerView to an adapter over the shared notifications list and
 * starts the first load. Each load clears the list, shows a progress bar and issues a GET. A
 * successful response fills the list or shows a no-data state; parse and connection errors show a
 * message with Retry.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.Notification;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.holder.NotificationHolder;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Final and shared with the adapter; loads change it in place so the adapter always sees the
     * same list object.
     */
    private final ArrayList<Notification> notifications = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private UserFunctions userFunctions;
    private View rootView;
    private EmptyStateManager emptyStateManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listing, container, false);
        // Only the "Retry" label is handled, the label that showEmptyState attaches to error
        // messages.
        emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack() {
            @Override
            public void onBtnClick(String btnLabel) {
                switch (btnLabel) {
                    case "Retry":
                        loadNotifications();
                        break;
                }
            }
        });
        setUpList();
        return rootView;
    }

    private void setUpList() {
        showFab(false);
        userFunctions = new UserFunctions(getActivity());
        setHasOptionsMenu(true);
        recyclerView = rootView.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each row inflates row_notification into a NotificationHolder that is given the adapter;
        // item clicks do nothing.
        adapter = new RecyclerViewAdapter(getActivity(), notifications, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
                return new NotificationHolder(view, adapter);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        loadNotifications();
    }

    /**
     * The list is cleared before the request, but the adapter is only notified once the response
     * arrives.
     */
    private void loadNotifications() {
        notifications.clear();
        String token = LocalStorage.getToken();
        HashMap<String, String> params = new HashMap<>();
        showProgressBar(true, rootView);

        userFunctions.apiCall(getActivity(), UrlRepo.getNotificationUrl(), false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int responseCode, String result, String token) {
                showProgressBar(false, rootView);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONArray respMessage = jsonObject.getJSONArray("notifications");
                    Log.d("status", respMessage.toString());
                    // An empty array shows the no-data icon with no action button and hides the
                    // list.
                    if (respMessage.length() == 0) {
                        showEmptyState(null, true);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        showEmptyState(null, false);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < respMessage.length(); i++) {
                            JSONObject jo = respMessage.getJSONObject(i);
                            Notification item = new Notification(jo);
                            notifications.add(item);
                        }
                    }

                    // Called on both branches, so an empty response also removes rows left over
                    // from an earlier load.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Passing false keeps the Retry button that the message branch adds.
                    showEmptyState("Something went wrong. Please try again.", false);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                showProgressBar(false);
                // Only a missing connection gets a message; other errors just hide the progress
                // bar.
                if (error instanceof NoConnectionError) {
                    showEmptyState("Please check your internet connection.", false);
                }
            }
        });
    }

    /**
     * A non-null message shows that text with a Retry button, while null calls hide. The no-data
     * flag then sets the icon and clears the button, overriding the Retry set just before.
     */
    private void showEmptyState(String msg, boolean isNoDataFound) {
        // Returns early when the fragment is detached, since the empty-state views belong to a
        // screen that is gone.
        if (getActivity() == null) {
            return;
        }
        if (msg != null) {
            emptyStateManager.setMessage(msg);
            emptyStateManager.setActionButton("Retry");
        } else {
            emptyStateManager.hide();
        }
        if (isNoDataFound) {
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        }
    }

    /**
     * Hides the search, chat and notification menu items on this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        MenuItem menuItem1 = menu.findItem(R.id.action_chat);
        menuItem1.setVisible(false);
        MenuItem menuItem2 = menu.findItem(R.id.action_notification);
        menuItem2.setVisible(false);
    }

    /**
     * Resets the title and hides the floating button each time the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.label_notifications);
        showFab(false);
    }

}
