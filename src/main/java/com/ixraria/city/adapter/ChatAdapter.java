/*
 * Binds a chat conversation into a RecyclerView and picks a right or left row layout from each
 * message's left/right flag, then fills in a date header, the message text and its time.
 * getItemViewType returns that flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder branches on the holder's type to decide how the message is decoded. Both
 * branches label a date as Today or Yesterday by comparing it with calendars fixed when the
 * adapter was built, so a long-lived adapter keeps comparing against the day it was created. Type
 * 0 treats the text as URL-encoded, while type 1 keeps literal percent and plus signs.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.Structure.ChatDataItem;
import com.ixraria.city.emoji.EmojiconTextView;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final Context context;
    private final List<ChatDataItem> chatItems;
    /**
     * Taken once in the constructor and compared only by year and day-of-year, so the time of day
     * plays no part.
     */
    private final Calendar today;
    private final Calendar yesterday;

    public ChatAdapter(Context context, List<ChatDataItem> chatItems) {
        this.chatItems = chatItems;
        this.context = context;
        today = Calendar.getInstance();
        yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
    }

    @Override
    public int getItemCount() {
        return chatItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 inflates row_chat_right and type 1 inflates row_chat_left; these are the only two
        // values handled in creation and binding.
        return chatItems.get(position).getLeft_right_chat();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // An empty date hides the header; visibility is set in both branches because
                // recycled rows keep their previous state.
                if (chatItems.get(position).getDate().equalsIgnoreCase("")) {
                    holder.dateText.setVisibility(View.GONE);
                } else {
                    holder.dateText.setVisibility(View.VISIBLE);
                    try {
                        // Parses the stored text with the default locale; if parsing fails the
                        // header stays visible and shows the date exactly as stored.
                        Date date = new SimpleDateFormat("MMM dd, yyyy").parse(chatItems.get(position).getDate());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Yesterday is checked before Today, and a date matching neither is shown
                        // exactly as stored.
                        if ((yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                            holder.dateText.setText("Yesterday");
                        } else if ((today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                            holder.dateText.setText("Today");
                        } else {
                            holder.dateText.setText(chatItems.get(position).getDate());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.dateText.setText(chatItems.get(position).getDate());
                    }
                }
                // Encoded spaces (%20) become "+" before decoding, so "Hi%20there" decodes to "Hi
                // there"; if decode throws on a bad escape, the text is shown with only that
                // replacement applied.
                String message = chatItems.get(position).getMessage().replace("%20", "+");
                try {
                    message = URLDecoder.decode(message, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.contentWithoutImageText.setText(message);
                // The time is shown as stored, with no reformatting.
                holder.timeWithoutImageText.setText(chatItems.get(position).getTime());

                break;
            case 1:
                if (chatItems.get(position).getDate().equalsIgnoreCase("")) {
                    holder.dateText.setVisibility(View.GONE);
                } else {
                    holder.dateText.setVisibility(View.VISIBLE);
                    try {
                        Date date = new SimpleDateFormat("MMM dd, yyyy").parse(chatItems.get(position).getDate());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        if ((yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                            holder.dateText.setText("Yesterday");
                        } else if ((today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
                            holder.dateText.setText("Today");
                        } else {
                            holder.dateText.setText(chatItems.get(position).getDate());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.dateText.setText(chatItems.get(position).getDate());
                    }
                }
                String message_left = chatItems.get(position).getMessage();
                try {
                    // protect literal '%' and '+' from being altered by URL decoding
                    StringBuffer sb = new StringBuffer();
                    // Example: "50%+ off" becomes "50<percentage><plus> off", goes through decode
                    // unchanged, and the markers then turn back into "50%+ off".
                    for (int j = 0; j < message_left.length(); j++) {
                        char c = message_left.charAt(j);
                        if (c == '%') {
                            sb.append("<percentage>");
                        } else if (c == '+') {
                            sb.append("<plus>");
                        } else {
                            sb.append(c);
                        }
                    }
                    message_left = sb.toString();
                    message_left = URLDecoder.decode(message_left, "utf-8");
                    // replaceAll reads its pattern as a regex, but the markers hold no special
                    // characters, so they match literally.
                    message_left = message_left.replaceAll("<percentage>", "%");
                    message_left = message_left.replaceAll("<plus>", "+");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.contentWithoutImageText.setText(message_left);
                holder.timeWithoutImageText.setText(chatItems.get(position).getTime());

                break;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // viewType comes from getItemViewType, which is expected to return only 0 or 1.
        switch (viewType) {
            case 0:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_chat_right, parent, false);
                break;
            case 1:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_chat_left, parent, false);
                break;
        }
        return new ViewHolder(context, v);
    }

    /**
     * Holds the views of either row layout; binding uses only dateText, contentWithoutImageText
     * and timeWithoutImageText, so both layouts must supply those ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final Context context;
        final TextView timeWithoutImageText;
        final TextView timeContentText;
        final TextView timeImageText;
        final TextView dateText;
        final EmojiconTextView contentText;
        final EmojiconTextView contentWithoutImageText;
        final ImageView imageView;

        ViewHolder(Context context, View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            dateText = itemView.findViewById(R.id.tv_date);
            imageView = itemView.findViewById(R.id.iv_chat);
            timeImageText = itemView.findViewById(R.id.tv_time_image);
            contentText = itemView.findViewById(R.id.tv_content);
            timeContentText = itemView.findViewById(R.id.tv_time_content);
            contentWithoutImageText = itemView.findViewById(R.id.tv_content_without_image);
            timeWithoutImageText = itemView.findViewById(R.id.tv_time_without_image);
        }
    }
}
