package com.ixraria.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host here: starts the manifest's launcher activity through the real Application
 * (under Robolectric, against the stand-in server), follows the activities it starts, and prints
 * each screen with its visible texts. Steps from -Dhost.steps="step;step...":
 * type ID=TEXT, click ID|TEXT, option MENU_ITEM_ID, back, wait.
 * Run: mvn -q test -Dtest=AppHost -Dhost.steps="click gotItTv"
 */
public class AppHost extends AppTestBase {

    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        settle();
        String steps = System.getProperty("host.steps", "");
        for (String step : steps.split(";")) {
            if (step.isBlank()) continue;
            System.out.println("\n> " + step.trim());
            perform(step.trim());
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private boolean listening;

    /** Counts the app's server calls in flight, through its Volley queue. */
    private void listen() throws Exception {
        if (listening) return;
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
        for (int quiet = 0; quiet < 10 || inFlight.get() > 0; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                open(started);
                quiet = 0;
            } else {
                quiet++;
            }
            stack.removeIf(Activity::isFinishing);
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
            ShadowToast.reset();
        }
    }

    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        walk(view, out);
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append("[").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void perform(String step) {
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
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** A view of the open dialog or the top screen, by id name or by its shown text. */
    private View find(String idOrText) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View byId = id(idOrText) != 0 ? root.findViewById(id(idOrText)) : null;
            if (byId != null) return byId;
            View byText = viewWithText(root, idOrText);
            if (byText != null) return byText;
        }
        throw new IllegalArgumentException("no view " + idOrText);
    }
}
