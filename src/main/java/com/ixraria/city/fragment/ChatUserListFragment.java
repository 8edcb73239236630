/*
 * Lists the users the current user can chat with. onCreateView builds the "<type>/chat-user" path
 * and attaches an adapter over the users list and the host's listener, then calls loadUsers.
 * loadUsers fetches the "data" array into that list and switches between the list and an
 * empty-state image. The listener is taken in onAttach when the host implements
 * OnListFragmentInteractionListener and cleared in onDetach. It is handed to the adapter when the
 * view is created.
 */
package com.ixraria.city.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.ChatUserItem;
import com.ixraria.city.adapter.ChatUserRecyclerViewAdapter;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment showing the list of chat users.
 */
public class ChatUserListFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;
    private OnListFragmentInteractionListener listener;
    /**
     * Backing list shared with the adapter. loadUsers clears it and refills it, then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<ChatUserItem> users = new ArrayList<>();
    private RecyclerView userList;
    private ImageView emptyImage;
    String logTag = "ChatUserList";
    private String usersUrl = "";
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    private ChatUserRecyclerViewAdapter adapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChatUserListFragment() {
    }

    @SuppressWarnings("unused")
    public static ChatUserListFragment newInstance(int columnCount) {
        ChatUserListFragment fragment = new ChatUserListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the list before the request, shows the progress bar, and hides it in both callbacks.
     * On a null result nothing else changes. On an empty array or bad JSON the empty-state image
     * is shown instead of the list.
     */
    private void loadUsers(View fragmentView) {
        users.clear();
        Map<String, String> params = new HashMap<>();
        showProgressBar(true, fragmentView);
        userFunctions.apiCall(getActivity(), usersUrl, false, 0,
                LocalStorage.getToken(), params, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onError(int statusCode, VolleyError error) {
                        showProgressBar(false);
                        String message = utilityFunctions.getErrorMessage(error);
                        GlobalClass.msgDialogBox(getActivity(), message).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, String result, String token) {
                        showProgressBar(false);
                        if (result != null) {
                            try {
                                JSONObject response = new JSONObject(result);
                                // The users sit under the "data" key. A missing key throws
                                // JSONException and leads to the empty state and an error dialog.
                                JSONArray data = response.getJSONArray("data");
                                if (data.length() != 0) {
                                    emptyImage.setVisibility(View.GONE);
                                    userList.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonItem = data.getJSONObject(i);
                                        // ChatUserItem builds itself from each JSON object.
                                        ChatUserItem item = new ChatUserItem(jsonItem);
                                        users.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    emptyImage.setVisibility(View.VISIBLE);
                                    userList.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emptyImage.setVisibility(View.VISIBLE);
                                userList.setVisibility(View.GONE);
                                // The parse exception is wrapped in a VolleyError so the same
                                // getErrorMessage helper used for network errors produces the
                                // dialog text.
                                GlobalClass.msgDialogBox(getActivity(),
                                        utilityFunctions.getErrorMessage(new VolleyError(e))).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only if the host implements the interface; otherwise it stays null
        // and null is what the adapter receives.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu runs and can hide the activity's menu items.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem notificationMenu = menu.findItem(R.id.action_notification);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        MenuItem chatMenu = menu.findItem(R.id.action_chat);
        notificationMenu.setVisible(false);
        searchMenu.setVisible(false);
        chatMenu.setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_user_list, container, false);
        showFab(false);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        LocalStorage.getToken();
        // The lower-cased user type is the path prefix, so usersUrl becomes "<type>/chat-user".
        String userType = User.getUser().typeUser.toLowerCase();
        String url = userType + "/";
        usersUrl = url + "chat-user";
        RelativeLayout emptyListLayout = view.findViewById(R.id.rl_empty_list);
        emptyImage = view.findViewById(R.id.iv_empty_list);
        // Set the adapter
        userList = view.findViewById(R.id.list);
        // Hidden until loadUsers receives a non-empty array, so no empty list flashes while
        // loading.
        userList.setVisibility(View.GONE);
        userList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatUserRecyclerViewAdapter(getActivity(), users, listener);
        userList.setAdapter(adapter);
        loadUsers(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_chat));
    }

    /**
     * Callback for interactions with items of the chat user list.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Implemented by the host activity and passed to the adapter, with the ChatUserItem that
         * the interaction concerns.
         */
        void onListFragmentInteraction(ChatUserItem item);
    }
}
