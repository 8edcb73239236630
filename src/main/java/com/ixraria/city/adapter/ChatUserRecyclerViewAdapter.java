/*
 * Lists chat contacts with name, company, an unread badge and a last-activity label, and opens a
 * conversation when a row is tapped. onBindViewHolder parses each item's last_interacted timestamp
 * and shows a clock time for today, "Yesterday" for the day before, or a day-month-year date
 * otherwise, using calendars captured in the constructor. A tap first passes the bound item to the
 * list fragment's listener, then replaces the content frame with a ChatFragment that carries the
 * user's ids, so the adapter's context must be a FragmentActivity.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.Structure.ChatUserItem;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.ChatUserListFragment;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatUserRecyclerViewAdapter extends RecyclerView.Adapter<ChatUserRecyclerViewAdapter.ViewHolder> {

    private final List<ChatUserItem> chatUsers;
    /**
     * When this is null, taps do nothing, not even navigation.
     */
    private final ChatUserListFragment.OnListFragmentInteractionListener listener;
    private Context context;
    /**
     * Layout of last_interacted as received; both the parse and the substring below rely on it.
     */
    private String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private String dateOnlyPattern = "dd-MM-yyyy";
    /**
     * Input and output patterns for today's label: "14:05" under H:mm becomes "02:05 PM" under
     * hh:mm a.
     */
    private String timePattern = "H:mm";
    private String amPmTimePattern = "hh:mm a";
    private Calendar today;
    private Calendar yesterday;

    public ChatUserRecyclerViewAdapter(Context context, List<ChatUserItem> items, ChatUserListFragment.OnListFragmentInteractionListener listener) {
        this.chatUsers = items;
        this.context = context;
        this.listener = listener;
        today = Calendar.getInstance();
        yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
    }

    @Override
    public int getItemCount() {
        return chatUsers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.chatUser = chatUsers.get(position);
        holder.nameText.setText(chatUsers.get(position).userName);
        holder.companyText.setText(chatUsers.get(position).companyName);
        // unreadChat must be an integer string, or parseInt throws NumberFormatException; the
        // badge appears only when the count is above zero.
        int unreadCount = Integer.parseInt(chatUsers.get(position).unreadChat);
        holder.unreadCountText.setText(chatUsers.get(position).unreadChat);
        if (unreadCount > 0)
            holder.unreadCountText.setVisibility(View.VISIBLE);
        else
            holder.unreadCountText.setVisibility(View.GONE);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimePattern);
        try {
            Date date = simpleDateFormat.parse(chatUsers.get(position).last_interacted);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Today is checked first; if the timestamp cannot be parsed the error is only logged,
            // and the label keeps the text a recycled row had.
            if ((today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part, so a timestamp
                // ending in 14:05:30 yields "14:05" and shows "02:05 PM".
                String time = UtilityFunctions.formatDate(timePattern, amPmTimePattern, chatUsers.get(position).last_interacted.substring(11, 16));
                holder.timeText.setText(time);
            } else if ((yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                holder.timeText.setText("Yesterday");
            } else {
                // Older timestamps are shown as day, short month name and year.
                String formattedDate = UtilityFunctions.formatDate(dateTimePattern, "dd MMM yyyy", chatUsers.get(position).last_interacted);
                holder.timeText.setText(formattedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A new listener is set on every bind, and it reads the list at the position captured when
        // this row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onListFragmentInteraction(holder.chatUser);
                    Fragment newFragment = new ChatFragment();
                    Bundle bundle = new Bundle();
                    // The "username" key carries companyName, not userName.
                    bundle.putString("userid", chatUsers.get(position).userId);
                    bundle.putString("user_uuid", chatUsers.get(position).userUuid);
                    bundle.putString("username", chatUsers.get(position).companyName);
                    newFragment.setArguments(bundle);
                    // This cast requires the context given to the constructor to be a
                    // FragmentActivity.
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, newFragment, ""); // tapped. send the chat user to the chat screen
                    // With the back stack entry, Back returns to the user list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user, parent, false);
        return new ViewHolder(layout);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;
        final TextView companyText;
        final TextView timeText;
        final TextView unreadCountText;
        final ImageView avatarImage;
        final View rootView;
        /**
         * The item last bound to this row, passed to the listener on tap.
         */
        ChatUserItem chatUser;

        ViewHolder(View itemLayout) {
            super(itemLayout);
            rootView = itemLayout;
            nameText = itemLayout.findViewById(R.id.tv_chat_user);
            companyText = itemLayout.findViewById(R.id.tv_chat_user_comp_name);
            timeText = itemLayout.findViewById(R.id.tv_chat_time);
            avatarImage = itemLayout.findViewById(R.id.iv_chat_user);
            unreadCountText = itemLayout.findViewById(R.id.tv_chat_count);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + nameText.getText() + "'";
        }
    }
}
