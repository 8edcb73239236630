/*
 * Drives the empty or error panel inside a list screen's layout. The factory finds the panel's
 * views under the given root, wires the action button and starts with the panel hidden. setMessage
 * shows the panel with text only. setIconRes shows it with an icon and the standard no-data text.
 * setActionButton shows or hides the button on its own, and hide puts the panel away again.
 */
package com.ixraria.city.utilities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixraria.city.R;

/**
 * Purpose    : The empty / error state of a list screen (layout_empty_state, included in the
 *              screen's layout): an icon, a message and an optional action button whose label is
 *              handed to the callback when it is tapped.
 */
public class EmptyStateManager {

    public interface ActionBtnCallBack {
        void onBtnClick(String actionText);
    }

    private final View container;
    private final ImageView iconView;
    private final TextView messageView;
    private final Button actionButton;

    private EmptyStateManager(View rootView, ActionBtnCallBack callBack) {
        container = rootView.findViewById(R.id.empty_state_layout);
        iconView = rootView.findViewById(R.id.iv_empty_state);
        messageView = rootView.findViewById(R.id.tv_empty_state_message);
        actionButton = rootView.findViewById(R.id.btn_empty_state_action);
        actionButton.setOnClickListener(v -> {
            // The label is read at tap time, so the callback gets the text set last by
            // setActionButton. With no callback, a tap does nothing.
            if (callBack != null) callBack.onBtnClick(actionButton.getText().toString());
        });
    }

    public static EmptyStateManager setUpInFragment(View rootView, AppCompatActivity activity, ActionBtnCallBack callBack) {
        EmptyStateManager manager = new EmptyStateManager(rootView, callBack);
        manager.hide();
        return manager;
    }

    public void setMessage(String message) {
        iconView.setVisibility(View.GONE);
        messageView.setText(message);
        container.setVisibility(View.VISIBLE);
    }

    public void setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        // Replaces any earlier message, while setMessage hides the icon, so neither order of the
        // two calls gives an icon with custom text.
        messageView.setText(R.string.msg_no_data_found);
        container.setVisibility(View.VISIBLE);
    }

    public void setActionButton(String label) {
        if (label == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(label);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
