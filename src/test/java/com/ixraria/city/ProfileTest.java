/*
 * Robolectric tests of the profile screen for logged-in users. Each test logs in through the base
 * class, opens EditProfileFragment from the floating edit button or the drawer header, and types
 * into its fields. It then checks three things: the text of the latest shown dialog, the user
 * stored on the fake server, and what the screen shows when it is opened again. The helpers must
 * run in order: profile needs the fragment already placed in the frame, and alert only sees a
 * dialog that is still showing.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.editprofile.EditProfileFragment;
import com.ixraria.city.updated.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {

    /**
     * Runs pending main-thread work first, so the fragment transaction started by the click has
     * finished. It then fails unless the frame holds EditProfileFragment, and returns that
     * fragment's view.
     */
    private static View profile(MainActivity main) {
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof EditProfileFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).requireView();
    }

    /**
     * The profile is opened by clicking the first header view of the navigation drawer, not a menu
     * item.
     */
    private static View openFromDrawerHeader(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        return profile(main);
    }

    /**
     * Returns "" when no dialog exists or the latest one is closed. So waitFor keeps polling until
     * a new dialog shows, an earlier dismissed dialog never matches again, and a test can assert
     * "" to mean that no dialog is up.
     */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void eachRoleChangesItsProfileAndSeesItAfterReopening() throws Exception {
        // Each row holds the email, the password and the user's id in the server store. The id is
        // also the suffix of the new name, so the seller becomes "Renamed 2".
        String[][] users = {{"buyer@city.test", "Buyer@123", "1"}, {"seller@city.test", "Seller@123", "2"},
                {"distributor@city.test", "Distributor@123", "3"}};
        // Each pass logs in anew, so the three roles do not share screens.
        for (String[] user : users) {
            MainActivity main = loginAs(user[0], user[1]);
            main.findViewById(R.id.floatingProfileEdit).performClick();
            View page = profile(main);
            // The email field is filled from the logged-in account, so it must equal the login
            // email.
            assertEquals(user[0], ((EditText) page.findViewById(R.id.profileEmailEt)).getText().toString());
            set(page, R.id.nameEt, "Renamed " + user[2]);
            page.findViewById(R.id.saveProfileBtn).performClick();
            // The success dialog comes first; only then is the stored user_name checked, so the
            // save has reached the server.
            waitFor(() -> alert().contains("Profile updated successfully."));
            assertEquals("Renamed " + user[2], server.store.find("users", "id", user[2]).getString("user_name"));
            // Closing the dialog keeps its text out of later alert() calls.
            ShadowDialog.getLatestDialog().dismiss();

            // Leaving the profile and opening it again from the header builds the screen anew. The
            // name must therefore come back from saved data, and it must also show in the drawer's
            // tvUserName.
            main.getSupportFragmentManager().popBackStackImmediate();
            View again = openFromDrawerHeader(main);
            assertEquals("Renamed " + user[2], ((EditText) again.findViewById(R.id.nameEt)).getText().toString());
            assertEquals("Renamed " + user[2], ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        }
    }

    @Test
    public void theNewPasswordLogsInAfterLogoutAndAWrongCurrentOneIsRefused() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        // A wrong current password is tried first. The new and confirm fields are left as typed,
        // so the second attempt only changes the current one.
        View page = openFromDrawerHeader(main);
        set(page, R.id.currentPasswordEt, "Wrong@123");
        set(page, R.id.newPasswordEt, "Fresh@456");
        set(page, R.id.confirmPasswordEt, "Fresh@456");
        page.findViewById(R.id.changePasswordBtn).performClick();
        waitFor(() -> alert().contains("The current password is incorrect."));
        ShadowDialog.getLatestDialog().dismiss();

        set(page, R.id.currentPasswordEt, "Seller@123");
        page.findViewById(R.id.changePasswordBtn).performClick();
        waitFor(() -> alert().contains("Password changed successfully."));
        ShadowDialog.getLatestDialog().dismiss();

        // The profile is left before logging out, so the drawer menu can be reached.
        main.getSupportFragmentManager().popBackStackImmediate();
        openMenu(main, "Logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen is only recorded as a started activity under Robolectric. The test
        // waits for it and then checks its class.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second login with the new password must succeed, which proves the change was stored on
        // the server.
        assertNotNull(loginAs("seller@city.test", "Fresh@456"));
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheScreen() throws Exception {
        MainActivity main = loginAs("buyer@city.test", "Buyer@123");
        View page = openFromDrawerHeader(main);
        set(page, R.id.nameEt, "");
        page.findViewById(R.id.saveProfileBtn).performClick();
        page.findViewById(R.id.changePasswordBtn).performClick();
        // Both buttons are clicked before idling, so each check must fail on the screen without
        // any server call.
        idle();

        assertNotNull(((TextInputLayout) page.findViewById(R.id.nameInputLayout)).getError());
        assertNotNull(((TextInputLayout) page.findViewById(R.id.currentPasswordInputLayout)).getError());
        // The stored name of user 1 is still its seeded value, and alert() is "" because no dialog
        // appeared.
        assertEquals("Meghna Foods Ltd", server.store.find("users", "id", "1").getString("user_name"));
        assertEquals("", alert());
    }
}
