/*
 * Login screen that checks whether an entered email address or mobile number belongs to a known
 * user and then hands off to the password screen. onCreate sets the content view and calls
 * initViews. initViews binds the views, builds the repository and view model, shows a
 * session-expired alert when launched with the token-expire action, and starts the update check
 * that creates appUpdateManager. onResume relies on that manager, so it must run after onCreate.
 * Clicks are routed by view id to the language dialog, the reset dialog or attemptLogin, and
 * setLoading disables the form while a request is pending.
 */
package com.ixraria.city.updated.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ixraria.city.R;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.database.DataBaseHelper;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.ChangeLanguageDialog;
import com.ixraria.city.updated.ui.common.activity.BaseActivity;
import com.ixraria.city.updated.ui.editprofile.UserViewModel;
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.AppController;
import com.ixraria.city.utilities.CryptLib;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.Calendar;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import static com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    //Loads the 'native-lib' library when the class is initialised.

    static {
        // Runs once when the class is initialised; System.loadLibrary throws UnsatisfiedLinkError
        // if the library cannot be found, so the activity cannot load without it.
        System.loadLibrary("native-lib");
    }

    /**
     * Request code passed to every update flow start and matched in onActivityResult, so the two
     * uses must stay equal.
     */
    private int updateRequestCode = 898;

    private TextView rightsTv;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;

    private String email;
    private String password;
    /**
     * Set by validateInput and read by attemptLogin and its observer to choose the request key and
     * the password screen's mode.
     */
    private boolean isEmailLogin;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private TextView forgotPasswordTv;
    private TextView changeLanguageTv;

    private Repository repository;
    private UserViewModel userViewModel;
    private AppUpdateManager appUpdateManager;

    private void showLanguageDialog() {
        // applyLocale is handed to the dialog as a callback taking a language code, so the dialog
        // can relabel this screen without recreating it.
        ChangeLanguageDialog dialog = new ChangeLanguageDialog(this, this::applyLocale);
        dialog.show();
    }

    private void showForgotPasswordDialog() {
        ForgotPasswordDialog dialog = new ForgotPasswordDialog(this);
        dialog.show();
    }

    private void setLoading(boolean isLoading) {
        // Disabled inputs keep the user from resubmitting or opening dialogs while a request runs.
        setFormEnabled(!isLoading);
        showProgressBar(isLoading, this);
    }

    private void showSessionExpiredAlert() {

        AlertUtils.showAlert("Security Alert",
                "You are logged out because your account was just logged onto another device." +
                        "\nWe hope it was you. If not, change your password for security reasons."
                , null, this, null);

    }

    private void applyLocale(String languageCode) {
        // Views already inflated keep their old text, so each label is read again from the
        // resources of the context LocaleHelper returns.
        Context context = LocaleHelper.setLocale(this, languageCode);
        Resources resources = context.getResources();

        emailLayout.setHint(resources.getString(R.string.hint_email_mobile));
        passwordLayout.setHint(resources.getString(R.string.hint_password));
        loginButton.setText(resources.getString(R.string.action_login));
        forgotPasswordTv.setText(resources.getString(R.string.lbl_forgot_password));
        changeLanguageTv.setText(resources.getString(R.string.label_change_language));
    }

    private boolean validateInput() {
        email = emailField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        // Reset errors.
        emailLayout.setError(null);

        // Decide whether the input is an email address or a mobile number.
        if (UtilityFunctions.isValidEmailId(email)) {
            // The email check runs first, so input that passes both checks is treated as an email
            // address.
            isEmailLogin = true;
        } else if (UtilityFunctions.isValidMobile(email)) {
            isEmailLogin = false;
        } else {
            // The error is shown on the identifier's layout, and returning false makes
            // attemptLogin send nothing.
            emailLayout.setError("Please enter a valid email or mobile number");
            return false;
        }

        return true;
    }

    private void attemptLogin() {

        if (validateInput()) {

            HashMap<String, String> parameter = new HashMap<>();
            try {
                // The same encrypted value goes under email or contactNo, depending on how
                // validateInput classified it.
                if (isEmailLogin) {
                    parameter.put("email", new CryptLib().encryptPlainTextWithRandomIV(email));
                } else {
                    parameter.put("contactNo", new CryptLib().encryptPlainTextWithRandomIV(email));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("param", parameter.toString());
            setLoading(true);

            /*Using Repository to verify user*/
            LiveData<Resource<JSONObject>> login = repository.checkUserExists(this, parameter);
            // Observing with the activity as lifecycle owner delivers results only while the
            // activity is started and removes the observer when it is destroyed.
            login.observe(this, new Observer<Resource<JSONObject>>() {
                @Override
                public void onChanged(@Nullable Resource<JSONObject> listResource) {

                    // Loading is cleared on every delivered value, including a null resource,
                    // which otherwise shows nothing.
                    setLoading(false);
                    if (listResource != null)
                        if (listResource.status == Status.SUCCESS) {
                            try {
                                JSONObject jsonObject = listResource.data;
                                String data = null;
                                boolean msg = false;

                                if (jsonObject.has("status")) {
                                    jsonObject.getString("status");
                                }
                                if (jsonObject.has("data")) {
                                    data = jsonObject.getString("data");
                                }
                                // getBoolean throws JSONException when msg is missing or cannot be
                                // read as a boolean; the catch below prints it and the user sees
                                // no alert.
                                msg = jsonObject.getBoolean("msg");
                                if (msg) {
                                    // A true msg moves on to the password screen with the
                                    // identifier and its type; otherwise the server's data text is
                                    // shown as an error.
                                    PasswordActivityKt.startPasswordActivity(LoginActivity.this, email, isEmailLogin);

                                } else {
                                    Utils.showErrorAlert(LoginActivity.this, data);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else if (listResource.status == Status.ERROR) {
                            // An ERROR resource carries its own message, which is shown in the
                            // same alert style.
                            Utils.showErrorAlert(LoginActivity.this, listResource.message);
                        }

                }
            });

        }

    }

    @SuppressLint("SetTextI18n")
    private void initViews() {

        repository = new Repository();
        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // configuration changes.
        userViewModel = ViewModelProviders.of(this, new UserViewModelFactory(this.getApplication())).get(UserViewModel.class);

        emailField = findViewById(R.id.emailEt);
        passwordField = findViewById(R.id.passwordEt);
        loginButton = findViewById(R.id.loginBtn);

        changeLanguageTv = findViewById(R.id.changeLanguageTv);
        forgotPasswordTv = findViewById(R.id.forgotPasswordTv);
        rightsTv = findViewById(R.id.allRightsReservedTv);
        emailLayout = findViewById(R.id.emailInputLayout);
        passwordLayout = findViewById(R.id.passwordInputLayout);

        // Launching with the token-expire action shows the session alert before the rest of setup
        // runs.
        if (getIntent().getAction().equalsIgnoreCase(getString(R.string.action_token_expire))) {
            showSessionExpiredAlert();
        }


        // Prefills the identifier only when a user is marked logged in and a stored user exists,
        // and moves focus to the password field.
        if (LocalStorage.isUSerLoggedIn() && User.getUser() != null) {
            emailField.setText(User.getUser().email);
            passwordField.requestFocus();
        }

        if (DataBaseHelper.enableSQLCipher) {
            // SQLCipher's native libraries must be loaded before any encrypted database is opened.
            SQLiteDatabase.loadLibs(AppController.getContext());
        }

        emailField.setText("");
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The footer joins the rights text, the current year from the device calendar, another
        // string resource and a formatted version value.
        rightsTv.setText(getResources().getString(R.string.all_rights_reserved) + " " + year + getResources().getString(R.string.the_city_bank_limited) + " " + UtilityFunctions.formatVersion(10.0));
        // Creates appUpdateManager; onResume dereferences it, so this call must stay on the
        // onCreate path.
        updateCheck();

    }


    private void setFormEnabled(boolean isEnabled) {
        emailField.setEnabled(isEnabled);
        passwordField.setEnabled(isEnabled);
        forgotPasswordTv.setEnabled(isEnabled);
        changeLanguageTv.setEnabled(isEnabled);
        loginButton.setEnabled(isEnabled);

        // Grey marks the disabled state, and the accent colour is restored when the form is
        // enabled again.
        if (isEnabled) {
            loginButton.setBackgroundColor(getColor(R.color.colorAccent));
        } else {
            loginButton.setBackgroundColor(Color.GRAY);
        }
    }

    private void resumeUpdateIfInProgress(AppUpdateInfo appUpdateInfo) {
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate flow started earlier is still
        // running, so it is launched again to keep the user in it.
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            /*If an in-app update is already running, resume the update.*/
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, /*options*/ IMMEDIATE, /*activity*/ this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        // Starts a flow only when an update exists and the immediate type is allowed; otherwise
        // the screen stays usable.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
            /*Request the update.*/
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, /*options*/ IMMEDIATE, /*activity*/ this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resource lookups from the first inflation go
        // through the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only update results are handled, and only by logging; RESULT_OK logs nothing and the app
        // continues.
        if (requestCode == updateRequestCode) {
            if (resultCode == RESULT_CANCELED) {
                com.ixraria.city.utilities.Log.d("Update cancelled! Result code: ", String.valueOf(resultCode));
            } else if (resultCode == RESULT_IN_APP_UPDATE_FAILED) {
                com.ixraria.city.utilities.Log.d("Update failed! Result code: ", String.valueOf(resultCode));
            } else if (resultCode != RESULT_OK) {
                com.ixraria.city.utilities.Log.d("Update flow failed! Result code: ", String.valueOf(resultCode));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Routes clicks by view id, and an id not matched below does nothing.
        int id = v.getId();
        if (id == R.id.changeLanguageTv) {
            showLanguageDialog();

        } else if (id == R.id.forgotPasswordTv) {
            showForgotPasswordDialog();

        } else if (id == R.id.loginBtn) {
            attemptLogin();

            try {
                CryptLib _crypt = new CryptLib();
                String encryptedData = LocalStorage.getValue("userJson", null, String.class);
                String decryptedData = _crypt.decryptCipherTextWithRandomIV(encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // initViews runs after setContentView because it looks views up by id.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* Checks that the update is not stalled during 'onResume()'.*/
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Runs asynchronously once update info arrives, so an immediate update left running is
            // resumed whenever the user returns to this screen.
            resumeUpdateIfInProgress(appUpdateInfo);
        });
    }

    public void updateCheck() {
        /*Creates instance of the manager.*/
        appUpdateManager = AppUpdateManagerFactory.create(this);
        /*Checks for an available update.*/
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only a successful info lookup triggers anything, and a failed one starts no update.
            startUpdateIfAvailable(appUpdateInfo);
        });
    }

}
