/*
 * Drives the app from the command line inside Robolectric. run opens the launcher intent, then
 * applies each semicolon-separated step from host.steps. After each step, settle pumps the main
 * looper until the Volley queue is idle and no activity starts, then prints the top screen. The
 * activity stack is kept by hand: started intents are opened, starts for a result are recorded,
 * results go to the activity below when one finishes, and finished activities are dropped. perform
 * finds views by id name or shown text, preferring an open dialog, and taps them through
 * AppTestBase's helpers.
 */
package com.ixraria.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.city.lib_notification.MyFirebaseMessagingService;
import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The app's host here: starts the manifest's launcher activity through the real Application
 * (under Robolectric, against the stand-in server), follows the activities it starts, and prints
 * each screen with its visible texts (on a tall screen, so lists show all their rows); an activity's
 * result goes back to the one that started it for it; an intent for another app is printed.
 * Steps from -Dhost.steps="step;step...": type ID=TEXT, click ID|TEXT, option MENU_ITEM_ID,
 * menu LABEL, pick SPINNER_ID=TEXT, search TEXT, row TEXT=ID|TEXT, allow, push KEY=VALUE&KEY=VALUE...,
 * notification, back, wait.
 * Run: mvn -q test -Dtest=AppHost -Dhost.steps="click gotItTv"
 */
@Config(qualifiers = "w411dp-h2000dp")
public class AppHost extends AppTestBase {

    /**
     * Activities in start order, and only those of this app; the last is the screen that steps act
     * on and print reads.
     */
    private final List<Activity> stack = new ArrayList<>();
    /** The activities started for a result, with the intent that started them. */
    private final Map<Activity, Intent> forResult = new HashMap<>();

    @Test
    public void run() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        settle();
        String steps = System.getProperty("host.steps", "");
        // An empty property yields one blank entry, which is skipped, so the run just opens and
        // prints the launcher screen.
        for (String step : steps.split(";")) {
            if (step.isBlank()) continue;
            System.out.println("\n> " + step.trim());
            perform(step.trim());
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        // An intent that resolves to nothing or to another package is only printed; nothing is
        // pushed, so the current top stays.
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            System.out.println("-- to another app: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the next settle.
        stack.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Queued minus finished Volley requests, updated from Volley's own threads, hence atomic.
     */
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private boolean listening;

    /** Counts the app's server calls in flight, through its Volley queue. */
    private void listen() throws Exception {
        if (listening) return;
        // getRequestQueue is not public, so it is reached by reflection on the app's AppController
        // instance; listening keeps the listener to one registration per test.
        java.lang.reflect.Method queue = com.ixraria.city.utilities.AppController.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        ((com.android.volley.RequestQueue) queue.invoke(com.ixraria.city.utilities.AppController.getInstance()))
                .addRequestEventListener((request, event) -> {
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
                });
        listening = true;
    }

    /** Runs the app until no call is in flight and nothing more happens, then prints the screen. */
    private void settle() throws Exception {
        listen();
        // Loops while fewer than ten rounds have passed since the last started activity or while
        // any request is open. Each round advances looper time 100 ms and sleeps 20 ms of real
        // time so network threads can deliver.
        for (int quiet = 0; quiet < 10 || inFlight.get() > 0; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                // Activity.startActivity passes request code -1, so only startActivityForResult
                // gives 0 or more here.
                boolean wantsResult = shadowOf(top()).getNextStartedActivityForResult().requestCode >= 0;
                int below = stack.size();
                open(started);
                // Recorded only when open really pushed an activity; an intent for another app
                // gets no result mapping.
                if (wantsResult && stack.size() > below) forResult.put(top(), started);
                quiet = 0;
            } else {
                quiet++;
            }
            // Walks from the top down, so each finished activity started for a result hands its
            // result code and data to the one directly below it before removal.
            for (int i = stack.size() - 1; i > 0; i--) {
                Activity done = stack.get(i);
                if (done.isFinishing() && forResult.containsKey(done)) {
                    shadowOf(stack.get(i - 1)).receiveResult(forResult.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            stack.removeIf(Activity::isFinishing);
            // An empty stack means every activity finished; the app counts as closed, and no
            // screen is printed.
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
        }
        print();
    }

    private void print() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(shown(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            System.out.print(shown(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed again after the next step.
            ShadowToast.reset();
        }
    }

    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        walk(view, out);
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree, whatever its children's own visibility.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field prints its hint in brackets, so input boxes show before anything is
            // typed.
            out.append("[").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void perform(String step) throws Exception {
        // The verb is the text before the first space; the rest, spaces included, is the argument,
        // or empty for bare verbs such as back.
        String verb = step.split(" ", 2)[0];
        String arg = step.contains(" ") ? step.split(" ", 2)[1] : "";
        Activity activity = top();
        switch (verb) {
            case "type": {
                String[] pair = arg.split("=", 2);
                ((TextView) find(pair[0])).setText(pair[1]);
                break;
            }
            case "click":
                tap(find(arg));
                break;
            case "option":
                shadowOf(activity).clickMenuItem(id(arg));
                break;
            case "menu":
                // The cast requires the top screen to be the main screen with its drawer.
                openMenu((MainActivity) activity, arg);
                break;
            case "pick": {
                String[] pair = arg.split("=", 2);
                Spinner spinner = (Spinner) find(pair[0]);
                int entry = 0;
                while (viewWithText(spinner.getAdapter().getView(entry, null, spinner), pair[1]) == null) entry++;
                spinner.setSelection(entry);
                break;
            }
            case "search": {
                MenuItem search = ((Toolbar) find("toolbar")).getMenu().findItem(id("action_search"));
                search.expandActionView();
                ((SearchView) search.getActionView()).setQuery(arg, true);
                break;
            }
            case "row": {
                String[] pair = arg.split("=", 2);
                View row = find(pair[0]);
                while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                tap(Objects.requireNonNull(in(row, pair[1]), "no view " + pair[1]));
                break;
            }
            case "allow": {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                // Grants the last requested permissions in the app's granted set, and the callback
                // below reports them granted too.
                shadowOf(app()).grantPermissions(asked.requestedPermissions);
                // every entry 0, PERMISSION_GRANTED; the activity hands it on to the fragment that asked
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                break;
            }
            case "push": {
                Map<String, String> data = new HashMap<>();
                // Each pair splits at its first "=", so a value may itself contain "=".
                for (String pair : arg.split("&")) data.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                // A fresh service instance gets the map as a data-only message, as the messaging
                // service would pass it.
                Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
                Notification posted = latestNotification();
                if (posted != null) System.out.println("-- notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
                break;
            }
            case "notification":
                // The activity the notification's intent starts is picked up by the next settle.
                latestNotification().contentIntent.send();
                break;
            case "back":
                // If the activity finishes, settle removes it and delivers its result.
                activity.onBackPressed();
                break;
            case "wait":
                // Does nothing itself; the settle after every step is what lets time pass.
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static Notification latestNotification() {
        List<Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private int id(String name) {
        // Returns 0 when no id of that name exists, which in takes as the cue to search by text.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** A view of the open dialog or the top screen, by id name or by its shown text. */
    private View find(String idOrText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open dialog is searched first, so a view in it wins over a same-named one on the
        // screen beneath.
        View found = dialog != null && dialog.isShowing() ? in(dialog.getWindow().getDecorView(), idOrText) : null;
        return Objects.requireNonNull(found != null ? found : in(top().getWindow().getDecorView(), idOrText), "no view " + idOrText);
    }

    /** The view under root with that id name, else the first that shows that text, or null. */
    private View in(View root, String idOrText) {
        // A name that is an id resolves by id, even if some view also shows that text.
        View byId = id(idOrText) != 0 ? root.findViewById(id(idOrText)) : null;
        return byId != null ? byId : viewWithText(root, idOrText);
    }
}
