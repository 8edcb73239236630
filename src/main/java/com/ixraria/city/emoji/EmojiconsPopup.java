package com.ixraria.city.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.ixraria.city.R;

/**
 * Purpose    : The emoji keyboard of the chat screen: a popup at the bottom of the screen, over
 *              the soft keyboard, holding the emoji grid and a backspace key. It watches the
 *              given root view to tell when the soft keyboard opens or closes and how tall it is.
 */
public class EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    // How long showAtBottomPending waits for the soft keyboard before showing the popup anyway
    private static final long PENDING_SHOW_DELAY_MS = 500;

    private final View rootView;
    private final int keyboardThreshold;
    private int keyBoardHeight;
    private boolean isOpened = false;
    private boolean pendingOpen = false;
    private EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;

    private final Runnable pendingShow = new Runnable() {
        @Override
        public void run() {
            // No soft keyboard came up (e.g. a hardware keyboard): show the emoji keyboard alone
            if (pendingOpen) {
                pendingOpen = false;
                showAtBottom();
            }
        }
    };

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.keyboardThreshold = context.getResources().getDimensionPixelSize(R.dimen.emojicons_keyboard_threshold_a5);
        this.keyBoardHeight = context.getResources().getDimensionPixelSize(R.dimen.emojicons_popup_height_a5);

        View view = LayoutInflater.from(context).inflate(R.layout.emojicons_popup, null, false);
        EmojiconGridView gridView = view.findViewById(R.id.emojicons_grid);
        gridView.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(emojicon);
                }
            }
        });
        view.findViewById(R.id.emojicons_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEmojiconBackspaceClickedListener != null) {
                    onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        setContentView(view);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
    }

    /**
     * Watches the root view's layout: when the visible part of the window shrinks by more than a
     * threshold, the soft keyboard is open and the popup takes its height.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                int heightDifference = screenHeight - visible.bottom;
                if (heightDifference > keyboardThreshold) {
                    keyBoardHeight = heightDifference;
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
                    if (!isOpened) {
                        isOpened = true;
                        if (onSoftKeyboardOpenCloseListener != null) {
                            onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                        }
                    }
                    if (pendingOpen) {
                        pendingOpen = false;
                        rootView.removeCallbacks(pendingShow);
                        showAtBottom();
                    }
                } else if (isOpened) {
                    isOpened = false;
                    if (onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener.onKeyboardClose();
                    }
                }
            }
        });
    }

    private void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        if (isShowing()) {
            update(width, height);
        }
    }

    public boolean isKeyBoardOpen() {
        return isOpened;
    }

    public void showAtBottom() {
        if (rootView.getWindowToken() == null) {
            return;
        }
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup once the soft keyboard (being opened by the caller) is up; if it is open
     * already the popup shows at once, and if none comes up the popup shows after a short wait.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            pendingOpen = true;
            rootView.removeCallbacks(pendingShow);
            rootView.postDelayed(pendingShow, PENDING_SHOW_DELAY_MS);
        }
    }

    @Override
    public void dismiss() {
        pendingOpen = false;
        rootView.removeCallbacks(pendingShow);
        super.dismiss();
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.onSoftKeyboardOpenCloseListener = listener;
    }
}
