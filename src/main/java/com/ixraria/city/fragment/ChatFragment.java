/*
 * Shows a one-to-one chat conversation with the user named in the fragment arguments. It loads the
 * history from a path prefixed with the current user's type, and shows it in a reverse-laid-out
 * RecyclerView. Each server record becomes a ChatDataItem with a display date, a 12-hour time and
 * a left/right side. The fields previousDate and currentDate carry the date-header state between
 * loadMessages and addMessage. Sent messages (after a "success" reply) and messages pushed through
 * a local broadcast both go through addMessage. The broadcast receiver is registered in onResume
 * and removed in onPause. An emoji popup is toggled against the soft keyboard from onClick.
 */
package com.ixraria.city.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.ChatDataItem;
import com.ixraria.city.adapter.ChatAdapter;
import com.ixraria.city.emoji.Emojicon;
import com.ixraria.city.emoji.EmojiconEditText;
import com.ixraria.city.emoji.EmojiconGridView;
import com.ixraria.city.emoji.EmojiconsPopup;
import com.ixraria.city.lib_notification.MyFirebaseMessagingService;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the message input, the send button and the smiley button through one onClick
 * switch.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;

    private ChatAdapter chatAdapter;
    private EmojiconsPopup emojiconsPopup;
    private EmojiconEditText messageInput;
    private View rootView;
    /**
     * Date of the message being processed, in display format.
     */
    private String currentDate = "";
    /**
     * Display date of the last message seen. loadMessages and addMessage compare it with
     * currentDate so that one day's run of messages shows a single date header.
     */
    private String previousDate = "";
    private String currentUserId = "";
    private String otherUserId = "";
    private String userUuid = "";
    private String userName = "";
    private final String logTag = "ChatFragment";
    /**
     * Shared with ChatAdapter through its constructor, so changes to this list followed by
     * notifyDataSetChanged are what update the screen.
     */
    private final ArrayList<ChatDataItem> messages = new ArrayList<>();
    /**
     * Layout of the first ten characters of a server "created_at" value, reformatted into
     * displayDateFormat for headers.
     */
    private final String serverDateFormat = "yyyy-MM-dd";
    private String token;
    private final String displayDateFormat = "MMM dd, yyyy";
    private ImageButton smileyButton;
    /**
     * Relative API paths built in initViews from the user type and the conversation uuid. They
     * stay empty if initViews returned early.
     */
    private String loadUrl = "";
    private String sendUrl = "";

    /**
     * Clears the chat push notification so it no longer shows once the message has appeared in the
     * open conversation. It does nothing if the notification service is unavailable.
     */
    private static void cancelNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null)
            notifyManager.cancel(MyFirebaseMessagingService.NOTIFICATION_ID);
    }

    private void setButtonIcon(ImageView imageView, int drawableIconId) {
        imageView.setImageResource(drawableIconId);
    }

    /**
     * Replaces the whole message list with the server history. The response must be a JSON array;
     * a parse failure is only printed and leaves the list as cleared so far. Missing fields
     * default to empty strings.
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), loadUrl, false, 0, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int statusCode, VolleyError error) {
                if (getActivity() != null) {
                    String message = utilityFunctions.getErrorMessage(error);
                    GlobalClass.msgDialogBox(getActivity(), message).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String result, String token) {
                Log.e(logTag, "Response " + result);
                try {
                    JSONArray data = new JSONArray(result);
                    // Reset both the list and the date tracking so that the history replaces what
                    // was shown instead of appending to it.
                    messages.clear();
                    previousDate = "";
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        ChatDataItem chatItem = new ChatDataItem();
                        String chatId = jsonObject.has("id") ? jsonObject.getString("id") : "";
                        chatItem.setChat_id(chatId);

                        String senderId = jsonObject.has("from_id") ? jsonObject.getString("from_id") : "";
                        chatItem.setSender_id(senderId);

                        String receiverId = jsonObject.has("to_id") ? jsonObject.getString("to_id") : "";
                        chatItem.setReceiver_id(receiverId);

                        String chatMessage = jsonObject.has("text") ? jsonObject.getString("text") : "";
                        chatItem.setMessage(chatMessage);

                        String created_at = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
                        chatItem.setCreated_at(created_at);

                        created_at = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
                        String sentDateTime = "";
                        String sentDate = "";
                        if (!created_at.equalsIgnoreCase("")) {
                            // Characters 0–10 of "created_at" are the yyyy-MM-dd part, and
                            // characters 11–16 are HH:mm.
                            sentDateTime = created_at.substring(0, 10);
                            sentDate = UtilityFunctions.formatDate(serverDateFormat, displayDateFormat, sentDateTime);
                            currentDate = sentDate;
                            // Same day as the previous message: only the latest one keeps the date header
                            if (previousDate.equalsIgnoreCase(currentDate)) {
                                // Here messages holds exactly i items, because each earlier
                                // iteration appended one, so i - 1 is the item added just before
                                // this one.
                                messages.get(i - 1).setDate("");
                            }

                            previousDate = currentDate;
                            // For example, a time part of "14:05" parses with H:mm and formats
                            // with hh:mm a to "02:05 PM".
                            sentDateTime = created_at.substring(11, 16);
                            String _24HourTime = sentDateTime;
                            SimpleDateFormat _24HourSdf = new SimpleDateFormat("H:mm");
                            Date _24HourDt = _24HourSdf.parse(_24HourTime);
                            SimpleDateFormat _12HourSdf = new SimpleDateFormat("hh:mm a");
                            String _12HourTime = _12HourSdf.format(_24HourDt);
                            // Some locales print the AM/PM marker as "a.m." or "p.m.", so both are
                            // rewritten to AM and PM.
                            sentDateTime = _12HourTime.replace("a.m.", "AM");
                            sentDateTime = sentDateTime.replace("p.m.", "PM");
                        }

                        chatItem.setDate(sentDate);
                        chatItem.setTime(sentDateTime);
                        // Side 0 marks the current user's own messages and side 1 marks the other
                        // party's. The comparison ignores case.
                        if (chatItem.getSender_id().equalsIgnoreCase(currentUserId)) {
                            chatItem.setLeft_right_chat(0);
                        } else {
                            chatItem.setLeft_right_chat(1);
                        }
                        messages.add(chatItem);
                    }
                    // One full refresh after the loop, rather than one per item.
                    chatAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Date.toString() produces the "EEE MMM dd HH:mm:ss zzz yyyy" layout. This reformats it into
     * "yyyy-MM-dd HH:mm:ss", the same layout addMessage slices at positions 0–10 and 11–16.
     */
    private String currentTimestamp() {
        String formattedTime;
        Date currentTime = Calendar.getInstance().getTime();
        formattedTime = UtilityFunctions.formatDate("EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd HH:mm:ss", currentTime.toString());
        Log.e("CURRENT TIME", formattedTime);
        return formattedTime;
    }

    /**
     * Runs from onCreateView after rootView is inflated. Without arguments it returns before any
     * field is set up, so the adapter, popup and URLs stay unset.
     */
    private void initViews() {
        if (getArguments() == null)
            return;

        setHasOptionsMenu(true);
        showFab(false);

        // Get the recyclerview
        RecyclerView chatList = rootView.findViewById(R.id.rv_chat_list);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();

        token = LocalStorage.getToken();
        currentUserId = LocalStorage.getUserId();
        // Lower-cased user type becomes the path prefix, so loadUrl is "<type>/chat/<uuid>" and
        // sendUrl is "<type>/chat/save".
        String userType = User.getUser().typeUser.toLowerCase();
        String url = userType + "/";

        // Get input, send and other Views
        messageInput = rootView.findViewById(R.id.em_et_message);
        smileyButton = rootView.findViewById(R.id.ib_smiley);
        ImageButton cameraButton = rootView.findViewById(R.id.ib_camera);
        ImageButton sendButton = rootView.findViewById(R.id.ib_send);

        // setup event listeners
        messageInput.setOnClickListener(this);
        smileyButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        otherUserId = getArguments().getString("userid");
        userUuid = getArguments().getString("user_uuid");
        userName = getArguments().getString("username");
        loadUrl = url + "chat/" + userUuid;
        sendUrl = url + "chat/save";

        // Setup the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout draws index 0 at the bottom, so addMessage inserting at index 0 puts the
        // newest message at the bottom edge.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(getActivity(), messages);
        chatList.setAdapter(chatAdapter);

        // Give the topmost view of your activity layout hierarchy, this is necessary to measure the height of keyboard
        emojiconsPopup = new EmojiconsPopup(rootView, getActivity());

        //Will automatically set size according to the soft keyboard size
        emojiconsPopup.setSizeForSoftKeyboard();

        // On emoji clicked, add it to edittext
        emojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }


        });

        // Set on backspace click listener
        emojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Only a key-down event is sent. The final argument 6 is FLAG_SOFT_KEYBOARD (2)
                // together with FLAG_KEEP_TOUCH_MODE (4), so the input deletes one character as if
                // the soft keyboard's delete key were pressed.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, KeyEvent.KEYCODE_UNKNOWN, 0, 6);
                messageInput.dispatchKeyEvent(event);
            }
        });

        // If the emoji popup is dismissed, change smileyButton to smiley icon
        emojiconsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setButtonIcon(smileyButton, R.drawable.smiley);
            }
        });

        // If the text keyboard closes, also dismiss the emoji popup
        emojiconsPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                if (emojiconsPopup.isShowing())
                    emojiconsPopup.dismiss();
            }
        });

        // On emoji clicked, add it to edittext
        emojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }
        });

        // On backspace clicked, emulate the KEYCODE_DEL key event
        emojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Registers the same backspace behaviour, spelling out the flags that the earlier
                // registration passes as 6.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
                        KeyEvent.KEYCODE_UNKNOWN, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                messageInput.dispatchKeyEvent(event);
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
        });
        // Called last because its success callback uses chatAdapter and currentUserId, which are
        // set above.
        loadMessages();
    }

    /**
     * The conversation uuid sent to the server comes from the field this.userUuid, and message
     * arrives already URL-encoded by onClick.
     */
    private void sendMessage(FragmentActivity activity, String userUuid, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", this.userUuid);
        params.put("text", message);
        userFunctions.apiCall(getActivity(), sendUrl, true, 1, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int statusCode, VolleyError error) {
                if (getActivity() != null) {
                    String message = utilityFunctions.getErrorMessage(error);
                    GlobalClass.msgDialogBox(getActivity(), message).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String result, String token) {
                Log.e(logTag, "Response " + result);
                try {
                    JSONObject data = new JSONObject(result);
                    // The reply is treated as accepted only when its "error" field equals
                    // "success", ignoring case. If the key is missing, getString throws and the
                    // JSONException is caught below.
                    String error = data.getString("error");
                    if (error.equalsIgnoreCase("success")) {
                        // The screen shows a locally built record rather than the server's reply.
                        // Its created_at uses the same layout as server records, so addMessage can
                        // slice it the same way.
                        String timestamp = currentTimestamp();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("text", message);
                        jsonObject.put("to_id", otherUserId);
                        jsonObject.put("from_id", currentUserId);
                        jsonObject.put("created_at", timestamp);
                        String jsonData = jsonObject.toString();

                        addMessage(jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Parses one JSON message (a local send or a broadcast payload) and inserts it at index 0. The
     * chat id is read from "ID" or "object_id", not from "id" as in loadMessages.
     */
    private void addMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Scans from index 0, the newest item, until it finds an item that still has a date.
            // previousDate ends as that date. If every item is blank it ends as "", and if the
            // list is empty it keeps its last value.
            for (int i = 0; i < messages.size(); i++) {
                String tempDate = messages.get(i).getDate();
                previousDate = tempDate;
                if (tempDate.equals(""))
                    continue;
                else {
                    break;
                }
            }
            ChatDataItem chatItem = new ChatDataItem();

            String chatId = jsonObject.has("ID") ? jsonObject.getString("ID") : jsonObject.has("object_id") ? jsonObject.getString("object_id") : "";
            chatItem.setChat_id(chatId);

            String senderId = jsonObject.has("from_id") ? jsonObject.getString("from_id") : "";
            chatItem.setSender_id(senderId);

            String receiverId = jsonObject.has("to_id") ? jsonObject.getString("to_id") : "";
            chatItem.setReceiver_id(receiverId);

            String chatMessage = jsonObject.has("text") ? jsonObject.getString("text") : "";
            chatItem.setMessage(chatMessage);

            String created_at = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
            chatItem.setCreated_at(created_at);

            created_at = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
            String sentDateTime = "";
            String sentDate = "";
            if (!created_at.equalsIgnoreCase("")) {
                sentDateTime = created_at.substring(0, 10);
                sentDate = sentDateTime;
                try {
                    // If parsing fails, sentDate keeps the raw yyyy-MM-dd slice taken above.
                    SimpleDateFormat initialDate = new SimpleDateFormat(serverDateFormat);
                    sentDate = new SimpleDateFormat(displayDateFormat).format(initialDate.parse(sentDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                currentDate = sentDate;
                // The new message drops its own date when it matches the nearest dated message, so
                // the header stays on that existing item.
                if (previousDate.equalsIgnoreCase(currentDate)) {
                    sentDate = "";
                }

                previousDate = currentDate;
                sentDateTime = created_at.substring(11, 16);
                String _24HourTime = sentDateTime;
                SimpleDateFormat _24HourSdf = new SimpleDateFormat("H:mm");
                Date _24HourDt = _24HourSdf.parse(_24HourTime);
                SimpleDateFormat _12HourSdf = new SimpleDateFormat("hh:mm a");
                String _12HourTime = _12HourSdf.format(_24HourDt);
                sentDateTime = _12HourTime.replace("a.m.", "AM");
                sentDateTime = sentDateTime.replace("p.m.", "PM");
            }
            chatItem.setDate(sentDate);
            chatItem.setTime(sentDateTime);
            if (chatItem.getSender_id().equalsIgnoreCase(currentUserId)) {
                chatItem.setLeft_right_chat(0);
            } else {
                chatItem.setLeft_right_chat(1);
            }
            // Index 0 is the newest position, which matches the reverse layout set in initViews.
            messages.add(0, chatItem);
            chatAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.em_et_message:
                if (emojiconsPopup.isShowing()) {

                    //Popup is showing, dismissing it and setting smileyButton as smiley icon
                    emojiconsPopup.dismiss();
                } else {
                    // If keyboard isn't open, open it
                    if (emojiconsPopup.isKeyBoardOpen()) {
                    } else {
                        messageInput.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        // requireNonNull throws if the fragment is detached when the click
                        // arrives.
                        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm = (InputMethodManager) Objects.requireNonNull(imm);
                        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }

                break;

            case R.id.ib_send:

                // Send the URL-encoded message if it is not empty
                if (!messageInput.getText().toString().equalsIgnoreCase("")) {
                    String msg = messageInput.getText().toString();
                    try {
                        // URLEncoder turns spaces into "+", so they are rewritten to "%20". With
                        // UTF-8 the catch is not expected to run, and the raw text would then be
                        // sent.
                        msg = URLEncoder.encode(msg, "UTF-8");
                        msg = msg.replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The input is cleared before the request completes, so a failed send leaves
                    // no text to retry.
                    messageInput.setText("");
                    sendMessage(getActivity(), userUuid, msg);
                } else
                    Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_LONG).show();
                break;


            case R.id.ib_smiley:
                // To toggle between text keyboard and emoji keyboard keyboard(Popup)

                // If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!emojiconsPopup.isShowing()) {

                    // If keyboard is visible, simply show the emoji popup
                    if (emojiconsPopup.isKeyBoardOpen()) {
                        emojiconsPopup.showAtBottom();
                        setButtonIcon(smileyButton, R.drawable.ic_action_keyboard);
                    }

                    // else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        messageInput.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        // The popup is queued before the keyboard is forced open, so that it can
                        // appear once the keyboard has taken its place.
                        emojiconsPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm = (InputMethodManager) Objects.requireNonNull(imm);
                        imm.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);
                        setButtonIcon(smileyButton, R.drawable.ic_action_keyboard);
                    }
                }

                // If popup is showing, simply dismiss it to show the undelying text keyboard
                else {
                    emojiconsPopup.dismiss();

                }

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        MenuItem notificationMenu = menu.findItem(R.id.action_notification);
        MenuItem chatMenu = menu.findItem(R.id.action_chat);
        searchMenu.setVisible(false);
        notificationMenu.setVisible(false);
        chatMenu.setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be assigned to rootView before initViews, which looks up every view
        // through it.
        rootView = inflater.inflate(R.layout.fragment_chat_page,
                container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts reach addMessage only while the
        // fragment is resumed. requireNonNull throws if no activity is attached.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            setToolbarTitle(userName);
            // Listens only for the "chat_notification_broadcast" action sent through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver,
                    new IntentFilter("chat_notification_broadcast"));
        }
    }

    /**
     * Expects the "message" extra to hold a JSON string in the shape addMessage parses. It cancels
     * the system notification before showing the message.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String message = intent.getStringExtra("message");
                Log.e(logTag, "BroadcastReceiver " + message);
                cancelNotification(getActivity());
                addMessage(message);
            }
        }
    };
}
