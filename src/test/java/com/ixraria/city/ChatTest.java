/*
 * Exercises chat under Robolectric, with the seller and the buyer sharing one server store. It
 * covers the partner list, a conversation's history and read flag, sending text with an emoji from
 * the popup grid, refusing an empty message, an incoming push handled by the messaging service,
 * and reopening a conversation after leaving it. openConversation taps the toolbar chat action,
 * then the partner's row, and asserts that a ChatFragment replaced the list. Checks read either
 * the rendered texts or the store's chats list, which holds three messages before any send.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.ChatUserListFragment;
import com.ixraria.city.lib_notification.MyFirebaseMessagingService;
import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatTest extends AppTestBase {

    /**
     * Idling first lets pending fragment transactions and posted work run, so the view returned
     * belongs to the fragment just navigated to; requireView throws if that fragment has no view.
     */
    private static View shownView(MainActivity main) {
        idle();
        return shown(main).requireView();
    }

    /** The toolbar's chat icon, then the row of the given partner. */
    private static View openConversation(MainActivity main, String partner) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_chat);
        View list = shownView(main);
        waitFor(() -> viewWithText(list, partner) != null);
        tapText(list, partner);
        View chat = shownView(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChatFragment);
        return chat;
    }

    @Test
    public void theSellersListShowsTheLinkedBuyerAndTheConversationItsEarlierMessages() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        shadowOf(main).clickMenuItem(R.id.action_chat);
        View list = shownView(main);
        // The list is ready once the first partner shows; the second partner and the last
        // message's date must then appear in the same rendering.
        waitFor(() -> texts(list).contains("Meghna Foods Ltd"));
        assertTrue(texts(list).contains("Jamuna Distribution"));
        assertTrue(texts(list).contains("02 Mar 2025"));

        View chat = openConversation(main, "Meghna Foods Ltd");
        waitFor(() -> texts(chat).contains("Thanks, please send the invoice."));
        assertTrue(texts(chat).contains("Please confirm the delivery date of our March order.\n"));
        assertTrue(texts(chat).contains("It ships on the 10th."));
        // Opening the conversation must mark the third stored message as read on the server.
        assertTrue(server.store.list("chats").getJSONObject(2).getBoolean("read"));
    }

    @Test
    public void aMessageWithAnEmojiFromThePopupIsSentAndTheBuyerReadsIt() throws Exception {
        MainActivity seller = loginAs("seller@city.test", "Seller@123");
        View chat = openConversation(seller, "Meghna Foods Ltd");
        ((EditText) chat.findViewById(R.id.em_et_message)).setText("Done, see you");
        chat.findViewById(R.id.ib_smiley).performClick();
        // A second of looper time lets the popup appear before the latest popup window is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.emojicons_grid);
        // Clicking position 0 with no item view picks the grid's first emoji, which is appended
        // after the typed text.
        grid.performItemClick(null, 0, 0);
        assertEquals("Done, see you\uD83D\uDE00", ((EditText) chat.findViewById(R.id.em_et_message)).getText().toString());

        chat.findViewById(R.id.ib_send).performClick();
        waitFor(() -> texts(chat).contains("Done, see you\uD83D\uDE00"));
        JSONArray chats = server.store.list("chats");
        // The newest store entry is the sent text, so sending appends to the end of the chats
        // list.
        assertEquals("Done, see you\uD83D\uDE00", chats.getJSONObject(chats.length() - 1).getString("text"));

        // A second login, as the buyer, opens the conversation from the other side and must show
        // the same message through the shared store.
        MainActivity buyer = loginAs("buyer@city.test", "Buyer@123");
        View theirs = openConversation(buyer, "Padma Traders");
        waitFor(() -> texts(theirs).contains("Done, see you\uD83D\uDE00"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        View chat = openConversation(main, "Jamuna Distribution");
        chat.findViewById(R.id.ib_send).performClick();
        idle();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        // Still the three seeded messages, so the empty send stored nothing.
        assertEquals(3, server.store.list("chats").length());
    }

    @Test
    public void aChatPushShowsInTheOpenConversationAndOpensTheChatList() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        View chat = openConversation(main, "Meghna Foods Ltd");
        waitFor(() -> texts(chat).contains("It ships on the 10th."));

        // A data-only chat payload from id 1 to id 2, stamped now in the same yyyy-MM-dd HH:mm:ss
        // form as the store's created_at.
        Map<String, String> push = new HashMap<>();
        push.put("object_type", "chat");
        push.put("object_id", "77");
        push.put("from_id", "1");
        push.put("to_id", "2");
        push.put("text", "Is the invoice ready?");
        push.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The service is built by Robolectric and handed the message directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's content PendingIntent is unwrapped to the Intent a tap on it
        // would launch.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The open conversation shows the pushed text without being reopened.
        waitFor(() -> texts(chat).contains("Is the invoice ready?"));

        // Starting MainActivity with that Intent must land on the partner list, not on the
        // conversation.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChatUserListFragment);
    }

    // Leaving an open conversation through the drawer and coming Back lists each message once, with the reply that came meanwhile
    @Test
    public void returningToAConversationShowsEachMessageOnce() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        View chat = openConversation(main, "Meghna Foods Ltd");
        waitFor(() -> texts(chat).contains("It ships on the 10th."));
        // Adapter count before leaving, say n messages. A reload that kept the old items would
        // show 2n + 1 after the new message, not n + 1.
        int count = ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter().getItemCount();
        openMenu(main, "Home");
        // Added straight to the store while the conversation is off screen, from id 1 to id 2, the
        // same pair as the push.
        server.store.list("chats").put(new JSONObject().put("id", "90").put("from_id", "1").put("to_id", "2")
                .put("text", "Invoice received, thanks.").put("created_at", "2025-03-03 09:00:00").put("read", false));
        main.onBackPressed();
        RecyclerView list = shownView(main).findViewById(R.id.rv_chat_list);
        // First wait for any change, then require exactly one more item.
        waitFor(() -> list.getAdapter().getItemCount() != count);
        assertEquals(count + 1, list.getAdapter().getItemCount());
        waitFor(() -> texts(list).contains("Invoice received, thanks."));
    }
}
