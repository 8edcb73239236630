/*
 * Adapts Android view clicks to the Listener interface, forwarding each click along with the
 * integer fixed at construction so that one listener can tell its sources apart.
 */
package com.ixraria.city.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int position;

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View v) {
        listener._internalCallbackOnClick(position, v);
    }

    public interface Listener {
        public void _internalCallbackOnClick(int position, android.view.View v);
    }
}
