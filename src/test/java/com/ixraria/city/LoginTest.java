/*
 * Drives the login flow end to end against the test server: the login screen, the password or OTP
 * screen, the forgot-password and language dialogs, and the return to login when the server ends a
 * session. Most tests type an email or mobile number with enterLogin, which returns the password
 * screen the login started. They then type the secret with submit and wait for the next started
 * activity. Server replies arrive asynchronously, so each check polls with waitFor rather than
 * asserting at once. The results are read from LocalStorage and from the test server's store.
 */
package com.ixraria.city;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.login.LoginActivity;
import com.ixraria.city.updated.ui.login.PasswordActivity;
import com.ixraria.city.updated.data.Permissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * The login screen is built and taken through its whole lifecycle, so its views are ready to
     * be typed into at once.
     */
    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().setAction("")).setup().get();
    }

    /**
     * Types the address or number and taps login. It waits until the login screen has started
     * another activity, since that start follows the server's reply, and returns that screen as a
     * PasswordActivity.
     */
    private PasswordActivity enterLogin(String emailOrMobile) throws InterruptedException {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.emailEt)).setText(emailOrMobile);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, PasswordActivity.class);
    }

    /**
     * The same field takes a password or an OTP, so one helper serves both kinds of login.
     */
    private void submit(PasswordActivity page, String secret) {
        ((EditText) page.findViewById(R.id.passwordOtpEt)).setText(secret);
        page.findViewById(R.id.passPageLoginBtn).performClick();
    }

    /**
     * Returns an empty string when no dialog exists or the latest one is closed, so callers can
     * poll contains() on it without a null check.
     */
    private static String shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void eachRoleLogsInWithEmailAndPasswordAndReachesTheMainScreen() throws Exception {
        // Each row holds the email, the password and the role name that LocalStorage should report
        // in lower case.
        String[][] users = {{"buyer@city.test", "Buyer@123", "buyer"}, {"seller@city.test", "Seller@123", "seller"},
                {"distributor@city.test", "Distributor@123", "distributor"}};
        for (String[] user : users) {
            PasswordActivity page = enterLogin(user[0]);
            submit(page, user[1]);
            // The main screen starts only after the server's reply, so the test waits for it
            // rather than reading it at once.
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

            Intent home = shadowOf(page).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(user[2], LocalStorage.getAuthType().toString().toLowerCase());
            assertTrue(LocalStorage.isUSerLoggedIn());
            // Permissions load after the main screen starts, so the role's own approve permission
            // is polled. A permission for a role no user has must stay absent.
            waitFor(() -> Permissions.hasPermission(user[2] + ".po.approve"));
            assertFalse(Permissions.hasPermission("nobody.po.approve"));
        }
    }

    @Test
    public void aMobileNumberLogsInWithTheOtpTheServerSent() throws Exception {
        PasswordActivity page = enterLogin("01711000002");
        // The OTP the server stored for this number is kept, so the test can later prove the
        // resent one replaced it.
        String first = server.store.otps.get("01711000002");
        // Only a mobile number gets the resend link, since the password screen shows it for this
        // input.
        assertTrue(page.findViewById(R.id.resendOtpTv).isShown());

        page.findViewById(R.id.resendOtpTv).performClick();
        // The resend counts as done only once the stored OTP differs from the first one.
        waitFor(() -> !first.equals(server.store.otps.get("01711000002")));
        // The first OTP is now stale: it must bring up the server's "not valid" alert and must not
        // start any screen.
        submit(page, first);
        waitFor(() -> shownAlert().contains("not valid"));
        assertTrue(shadowOf(page).peekNextStartedActivity() == null);

        ShadowDialog.getLatestDialog().dismiss();
        // The OTP is read from the store again, so the login uses the one issued by the resend.
        submit(page, server.store.otps.get("01711000002"));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("seller", LocalStorage.getAuthType().toString().toLowerCase());
    }

    @Test
    public void theServersMessageShowsForAWrongPasswordOrAnUnknownEmail() throws Exception {
        PasswordActivity page = enterLogin("buyer@city.test");
        submit(page, "wrong");
        // The alert text comes from the server's reply, and a failed login must leave no stored
        // session.
        waitFor(() -> shownAlert().contains("do not match our records"));
        assertFalse(LocalStorage.isUSerLoggedIn());

        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.emailEt)).setText("nobody@city.test");
        login.findViewById(R.id.loginBtn).performClick();
        // An unknown email is refused on the login screen itself, so no password screen is
        // started.
        waitFor(() -> shownAlert().contains("not registered"));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void forgotPasswordAnswersAKnownEmailAndRefusesAnEmptyOne() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgotPasswordTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the email field empty, the submit must send nothing to the server and must leave
        // the dialog open.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(0, server.store.list("passwordResets").length());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.emailEt)).setText("seller@city.test");
        dialog.findViewById(R.id.submitBtn).performClick();
        // A known email closes the dialog once the server answers. The server then holds one reset
        // request, made for that email.
        waitFor(() -> !dialog.isShowing());
        assertEquals("We have emailed your password reset link!", ShadowToast.getTextOfLatestToast());
        assertEquals("seller@city.test", server.store.list("passwordResets").getJSONObject(0).getString("email"));
    }

    @Test
    public void theLanguageDialogSwitchesTheLoginTexts() {
        LoginActivity login = openLogin();
        String english = ((TextView) login.findViewById(R.id.loginBtn)).getText().toString();
        login.findViewById(R.id.changeLanguageTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_bangla)).setChecked(true);

        assertFalse(dialog.isShowing());
        String bangla = ((TextView) login.findViewById(R.id.loginBtn)).getText().toString();
        assertNotEquals(english, bangla);
        // The expected label is read from the Bengali resources, so the test does not hard-code
        // the translation of the login button.
        assertEquals(login.createConfigurationContext(bnConfig(login)).getString(R.string.action_login), bangla);
    }

    @Test
    public void theLanguageDialogSwitchesThePasswordPagesOtpLabels() throws Exception {
        PasswordActivity page = enterLogin("01711000002");
        page.findViewById(R.id.changeLangTv).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_bangla)).setChecked(true);
        // The resend link and the input hint are compared with fixed Bengali strings.
        assertEquals("ওটিপি আবার পাঠান", ((TextView) page.findViewById(R.id.resendOtpTv)).getText().toString());
        assertEquals("ওটিপি", ((TextInputLayout) page.findViewById(R.id.passwordOtpInputLayout)).getHint().toString());
    }

    /**
     * Copies the screen's configuration and sets its locale to "bn". With
     * createConfigurationContext this resolves Bengali strings and leaves the activity's own
     * resources unchanged.
     */
    private static android.content.res.Configuration bnConfig(LoginActivity login) {
        android.content.res.Configuration config = new android.content.res.Configuration(login.getResources().getConfiguration());
        config.setLocale(new java.util.Locale("bn"));
        return config;
    }

    @Test
    public void aSessionTheServerEndsReturnsToLoginWithTheAlert() throws Exception {
        PasswordActivity page = enterLogin("seller@city.test");
        submit(page, "Seller@123");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The started main screen is taken off the queue, so the next peek sees only what the
        // ended session causes.
        shadowOf(page).getNextStartedActivity();

        // The server's sessions for "2" are ended. Any later request then fails as if another
        // device had logged in.
        server.store.endSessionsOf("2");
        // Any authenticated request will do; the permissions call triggers the app's handling of
        // the ended session.
        new Repository().getUserPermissions(page);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The login screen is built from the very intent the app sent, so the alert it shows comes
        // from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(texts(alert.getWindow().getDecorView()).contains("logged onto another device"));
        // The app must also clear its stored login, not only change screens.
        assertFalse(LocalStorage.isUSerLoggedIn());
    }

    @Test
    public void loggingInAgainAfterTheServerEndedTheSessionKeepsTheNewSession() throws Exception {
        // This is the first session; the old main screen stays alive while the session is ended
        // under it.
        MainActivity old = loginAs("seller@city.test", "Seller@123");
        server.store.endSessionsOf("2");
        new Repository().getUserPermissions(old);
        waitFor(() -> shadowOf(old).peekNextStartedActivity() != null);
        // as Android does: only a start with NEW_TASK and CLEAR_TASK ends the task the main screen is in
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The old main screen is destroyed here only when the start asked for a cleared task,
        // matching what a device would do.
        if ((shadowOf(old).getNextStartedActivity().getFlags() & clear) == clear) getInstrumentation().callActivityOnDestroy(old);
        shadowOf(app()).clearNextStartedActivities(); // the login screens still open started it too

        // This is a second, fresh login for the same account.
        loginAs("seller@city.test", "Seller@123");
        // the password screen starts the new main screen so: what is left of the old task ends now
        if (!old.isDestroyed()) getInstrumentation().callActivityOnDestroy(old);
        // Destroying the stale main screen must not clear the login that was just made.
        assertTrue(LocalStorage.isUSerLoggedIn());
    }
}
