/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived logs the
 * payload and passes it to showNotification. showNotification skips display when no user is logged
 * in, copies the data map into a JSONObject, and builds an intent to MainActivity carrying the
 * whole payload. It creates the notification channel on Android O and later before posting.
 * Messages whose object_type is "chat" are also rebroadcast inside the app.
 */
package com.ixraria.city.lib_notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.city.R;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The channel created in showNotification and the builder's setChannelId both use this id. On
     * Android O and later, a notification posted to a channel that does not exist is not shown.
     */
    private static final String ADMIN_CHANNEL_ID = "my_channel_01";
    /**
     * Reassigned on every shown message, so it holds the id of the latest notification. It also
     * serves as the PendingIntent request code.
     */
    public static int NOTIFICATION_ID;

    Bitmap bigPicture = null;

    private void showNotification(RemoteMessage remoteMessage) {
        try {
            // The cast keeps only the low 32 bits of the millisecond clock. Two messages within
            // the same millisecond get the same id, and the second notification replaces the
            // first.
            NOTIFICATION_ID = (int) System.currentTimeMillis();

            // no notification when no user is logged in
            if (User.getUser() == null) {
                return;
            }
            Map<String, String> params = remoteMessage.getData();
            // JSONObject(Map) takes the data message's string values, so every field read below is
            // a string.
            JSONObject object = new JSONObject(params);
            Log.e("JSON OBJECT", object.toString());

            if (object.has("title")) {
                object.getString("title");
            }
            // Missing keys fall back to an empty string, so OBJECT_TYPE is never null for the chat
            // check at the end.
            String NOTIFICATION_MESSAGE = object.has("text") ? object.getString("text") : "";
            String OBJECT_TYPE = object.has("object_type") ? object.getString("object_type") : "";

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("json_object", object.toString());
            // MainActivity can read the message type from the action and the full payload from the
            // json_object extra.
            intent.setAction(OBJECT_TYPE);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once. The per-message request code
            // keeps separate notifications from sharing one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            // The title shown is always the app name, not any title field from the payload.
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(
                    getString(R.string.app_name), NOTIFICATION_MESSAGE, defaultSoundUri, pendingIntent, inboxStyle);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // NotificationChannel exists only from API 26. Recreating a channel that already
            // exists does not reset the user's settings for it, so this runs on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, getString(R.string.app_name), importance);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(adminChannel);
                }
            }

            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            // Runs after the notification is posted, and only for type "chat" in any letter case.
            if (OBJECT_TYPE.equalsIgnoreCase("chat")) sendChatBroadcast(getApplicationContext(), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LocalBroadcastManager delivers only within this app's process. Receivers registered for this
     * action get the raw JSON payload under "message".
     */
    private static void sendChatBroadcast(Context context, String intentExtra) {
        Intent intent = new Intent("chat_notification_broadcast");
        intent.putExtra("message", intentExtra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private NotificationCompat.Builder getNotificationBuilder(String NOTIFICATION_TITLE,
                                                              String NOTIFICATION_MESSAGE,
                                                              Uri defaultSoundUri,
                                                              PendingIntent pendingIntent,
                                                              NotificationCompat.InboxStyle inboxStyle) {
        // Both branches set the same icons, title, text, group, sound, auto-cancel and content
        // intent. The second builder is chosen only when bigPicture is non-null. The channel
        // passed to each Builder constructor is replaced by setChannelId, so ADMIN_CHANNEL_ID is
        // the channel used.
        if (bigPicture == null)
            return new NotificationCompat.Builder(MyFirebaseMessagingService.this, getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher_notification)
                    .setContentTitle(NOTIFICATION_TITLE)
                    .setContentText(NOTIFICATION_MESSAGE)
                    .setAutoCancel(true)
                    .setChannelId(ADMIN_CHANNEL_ID)
                    .setGroup(getString(R.string.app_name))
                    .setStyle(inboxStyle)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        else
            return new NotificationCompat.Builder(MyFirebaseMessagingService.this, getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher_notification)
                    .setContentTitle(NOTIFICATION_TITLE)
                    .setContentText(NOTIFICATION_MESSAGE)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(getString(R.string.app_name))
                            .bigPicture(bigPicture))
                    .setGroup(getString(R.string.app_name))
                    .setStyle(inboxStyle)
                    .setChannelId(ADMIN_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs every message's data map, including messages that showNotification later skips
        // because no user is logged in.
        Log.e("NOTIFICATION getData", remoteMessage.getData().toString());
        showNotification(remoteMessage);
    }

}
