/*
 * Row holder for notifications that shows a readable type label, the URL-decoded message text, the
 * creation time as given, and an icon taken from the item.
 */
package com.ixraria.city.holder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ixraria.city.R;
import com.ixraria.city.Structure.Notification;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NotificationHolder extends RecyclerViewHolder {


    private TextView typeView;
    private TextView textView;
    private TextView dateTimeView;
    private ImageView iconView;


    public NotificationHolder(View itemView, RecyclerViewAdapter adapter) {
        super(itemView, adapter);
        initViews();
    }

    /**
     * Known codes map to fixed English labels, for example pi to Payment Instruction; any other
     * code is shown unchanged.
     */
    private String getTypeLabel(String type) {
        String value;
        switch (type) {
            case "financing":
                value = "Financing Request";
                break;
            case "invoice":
                value = "Invoice";
                break;
            case "po":
                value = "Purchase Order";
                break;
            case "pi":
                value = "Payment Instruction";
                break;
            case "chat":
                value = "Chat";
                break;
            default:
                value = type;
                break;
        }
        return value;
    }

    private void initViews(){
        typeView = itemView.findViewById(R.id.tv_noti_type);
        textView = itemView.findViewById(R.id.tv_noti_text);
        dateTimeView = itemView.findViewById(R.id.tv_date_time);
        iconView = itemView.findViewById(R.id.iv_noti_type);
    }


    /**
     * context.getDrawable exists only from API 21, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setData(Context context, Object o) {
        super.setData(context, o);

        // Other object types leave the views as they were.
        if (o instanceof Notification){
            Notification notification = (Notification) o;

            String type = notification.object_type;
            String text = notification.text;
            String dateTime = notification.created_at;

            try {
                // URLDecoder turns plus signs into spaces and percent escapes into characters, so
                // Invoice+sent%21 becomes Invoice sent!. If decoding throws, the view keeps its
                // previous text.
                textView.setText(URLDecoder.decode(text,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            typeView.setText(getTypeLabel(type));
            dateTimeView.setText(dateTime);
            // object_type_icon is used as a drawable resource id.
            iconView.setImageDrawable(context.getDrawable(notification.object_type_icon));



        }
    }
}
