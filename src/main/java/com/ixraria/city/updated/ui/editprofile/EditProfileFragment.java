/*
 * Lets the logged-in user edit the profile (name, email, contact) and change the password. The
 * profile fields start from the stored user. Both forms are checked on the screen first; then
 * every value is encrypted with CryptLib and posted through Repository (EditProfile to
 * {role}/userProfile, changePassword to {role}/updatepassword), whose replies come back decrypted.
 * A reply is a success when its "error" is "success"; its "msg" is shown either way. After a
 * profile update the sent fields are written into the stored user JSON and handed to the shared
 * UserViewModel, so the dashboard and the drawer header show the change.
 */
package com.ixraria.city.updated.ui.editprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.ixraria.city.R;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.CryptLib;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so both buttons share onClick, which dispatches on the clicked view's
 * id.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener {

    // Request fields; the profile ones are the user JSON's own names.
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CONTACT = "contact";
    /**
     * The password fields are only sent, never written into the stored user the way the profile
     * fields are.
     */
    private static final String KEY_CURRENT_PASSWORD = "current_password";
    private static final String KEY_NEW_PASSWORD = "new_password";
    private static final String KEY_CONFIRM_PASSWORD = "confirm_password";

    private Repository repository;
    private UserViewModel userViewModel;

    private TextInputLayout nameLayout, emailLayout, contactLayout;
    private TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    private EditText nameField, emailField, contactField;
    private EditText currentPasswordField, newPasswordField, confirmPasswordField;
    private Button saveProfileButton, changePasswordButton;
    /**
     * Looked up on every new view: MainActivity shows one instance again and again, so the bar
     * BaseFragment caches from the first view would be stale.
     */
    private ProgressBar progressView;

    public EditProfileFragment() {
        // Required empty public constructor
    }

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu to run and hide search. The
     * UserViewModel is scoped to the activity, and its data is shared, so a saved profile reaches
     * every screen observing it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        repository = new Repository();
        userViewModel = ViewModelProviders.of(requireActivity(),
                new UserViewModelFactory(requireActivity().getApplication())).get(UserViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameLayout = view.findViewById(R.id.nameInputLayout);
        emailLayout = view.findViewById(R.id.profileEmailInputLayout);
        contactLayout = view.findViewById(R.id.contactInputLayout);
        currentPasswordLayout = view.findViewById(R.id.currentPasswordInputLayout);
        newPasswordLayout = view.findViewById(R.id.newPasswordInputLayout);
        confirmPasswordLayout = view.findViewById(R.id.confirmPasswordInputLayout);

        nameField = view.findViewById(R.id.nameEt);
        emailField = view.findViewById(R.id.profileEmailEt);
        contactField = view.findViewById(R.id.contactEt);
        currentPasswordField = view.findViewById(R.id.currentPasswordEt);
        newPasswordField = view.findViewById(R.id.newPasswordEt);
        confirmPasswordField = view.findViewById(R.id.confirmPasswordEt);

        progressView = view.findViewById(R.id.progressbar);
        saveProfileButton = view.findViewById(R.id.saveProfileBtn);
        changePasswordButton = view.findViewById(R.id.changePasswordBtn);
        saveProfileButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);

        // Refilled from the stored user each time the view is made, so edits left unsaved when the
        // view was destroyed are lost; a null user leaves the fields empty.
        bindUser(User.getUser());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume so the FAB and title are reset when this screen comes back to the
        // front.
        showFab(false);
        setToolbarTitle(R.string.label_edit_profile_a1);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The menu may not contain a search item, hence the check.
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveProfileBtn) {
            saveProfile();
        } else if (v.getId() == R.id.changePasswordBtn) {
            changePassword();
        }
    }

    private void bindUser(@Nullable User user) {
        if (user != null) {
            nameField.setText(user.userName);
            emailField.setText(user.email);
            contactField.setText(user.contact);
        }
    }

    /**
     * One progress bar serves both forms, and both buttons are disabled so neither form can be
     * sent again until a reply arrives.
     */
    private void showLoading(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        saveProfileButton.setEnabled(!show);
        changePasswordButton.setEnabled(!show);
    }

    /**
     * Old errors are cleared first, and every field is checked without stopping, so all bad fields
     * show at once: an empty name plus a bad email gives two errors and false.
     */
    private boolean validateProfile(String name, String email, String contact) {
        nameLayout.setError(null);
        emailLayout.setError(null);
        contactLayout.setError(null);

        boolean valid = true;
        if (name.isEmpty()) {
            nameLayout.setError(getString(R.string.error_profile_name_a1));
            valid = false;
        }
        if (!UtilityFunctions.isValidEmailId(email)) {
            emailLayout.setError(getString(R.string.error_profile_email_a1));
            valid = false;
        }
        // The stored user may have no contact number; an entered one must be a mobile number.
        if (!contact.isEmpty() && !UtilityFunctions.isValidMobile(contact)) {
            contactLayout.setError(getString(R.string.error_profile_contact_a1));
            valid = false;
        }
        return valid;
    }

    /**
     * Works like validateProfile. With "abc" for all three, the new field gets the same-as-current
     * error and confirm passes because it matches new, so the result is false.
     */
    private boolean validatePasswords(String currentPassword, String newPassword, String confirmPassword) {
        currentPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        confirmPasswordLayout.setError(null);

        boolean valid = true;
        if (currentPassword.isEmpty()) {
            currentPasswordLayout.setError(getString(R.string.error_current_password_a1));
            valid = false;
        }
        if (newPassword.isEmpty()) {
            newPasswordLayout.setError(getString(R.string.error_new_password_a1));
            valid = false;
        } else if (newPassword.equals(currentPassword)) {
            newPasswordLayout.setError(getString(R.string.error_password_same_a1));
            valid = false;
        }
        if (confirmPassword.isEmpty()) {
            confirmPasswordLayout.setError(getString(R.string.error_confirm_password_a1));
            valid = false;
        } else if (!confirmPassword.equals(newPassword)) {
            confirmPasswordLayout.setError(getString(R.string.error_password_mismatch_a1));
            valid = false;
        }
        return valid;
    }

    /**
     * Encrypts every value the same way the login screens do. Returns null when encryption fails,
     * so nothing is sent in plain text.
     */
    @Nullable
    private HashMap<String, String> encryptParams(Map<String, String> values) {
        // A fresh CryptLib per value means a new random IV for each. If any value fails, the
        // partly filled map is discarded and null is returned.
        HashMap<String, String> params = new HashMap<>();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                params.put(entry.getKey(), new CryptLib().encryptPlainTextWithRandomIV(entry.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    private void saveProfile() {
        final String name = nameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String contact = contactField.getText().toString().trim();

        if (!validateProfile(name, email, contact)) {
            return;
        }

        // The plain values are kept apart from the cipher-text params because updateStoredUser
        // needs them after the reply.
        final HashMap<String, String> values = new HashMap<>();
        values.put(KEY_USER_NAME, name);
        values.put(KEY_EMAIL, email);
        values.put(KEY_CONTACT, contact);

        HashMap<String, String> params = encryptParams(values);
        if (params == null) {
            Utils.showErrorAlert(getContext(), null);
            return;
        }

        showLoading(true);
        // Bound to the view's lifecycle so the observer stops with the view. Every value it
        // receives ends the loading state first.
        repository.EditProfile(getContext(), params).observe(getViewLifecycleOwner(), new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                showLoading(false);
                if (resource == null) {
                    return;
                }
                // Success needs a SUCCESS status, a body, and an "error" field equal to "success"
                // in any case. An empty "msg" falls back to the string resource. A SUCCESS with no
                // body shows nothing.
                if (resource.status == Status.SUCCESS && resource.data != null) {
                    JSONObject reply = resource.data;
                    String msg = reply.optString("msg", "");
                    if ("success".equalsIgnoreCase(reply.optString("error"))) {
                        // The stored user changes only after the server accepts the update, and
                        // before the success alert is shown.
                        updateStoredUser(values);
                        Utils.showSuccessAlert(getContext(),
                                msg.isEmpty() ? getString(R.string.msg_profile_updated_a1) : msg);
                    } else {
                        Utils.showErrorAlert(getContext(), msg);
                    }
                } else if (resource.status == Status.ERROR) {
                    Utils.showErrorAlert(getContext(), resource.message);
                }
            }
        });
    }

    /**
     * Writes the saved fields into the stored user JSON (kept encrypted by LocalStorage) and
     * publishes the new user to the screens observing UserViewModel.
     */
    private void updateStoredUser(Map<String, String> values) {
        // Decrypts the stored JSON, or starts an empty object when nothing is stored, then
        // overwrites only the sent keys. Stored {"user_name":"A","role":"x"} saved with name "B"
        // keeps "role" and gains "B", email and contact. Any failure is only logged, so the
        // success alert still shows.
        try {
            String stored = new CryptLib().decryptCipherTextWithRandomIV(LocalStorage.getValue("userJson", "", String.class));
            JSONObject userJson = stored == null || stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                userJson.put(entry.getKey(), entry.getValue());
            }
            User.saveUser(userJson);
            userViewModel.setValue(Resource.success(new User(userJson)));
        } catch (Exception e) {
            Log.e("EditProfileFragment", String.valueOf(e.getMessage()));
        }
    }

    private void changePassword() {
        // Trimmed like the login screen trims the password it sends.
        String currentPassword = currentPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        if (!validatePasswords(currentPassword, newPassword, confirmPassword)) {
            return;
        }

        HashMap<String, String> values = new HashMap<>();
        values.put(KEY_CURRENT_PASSWORD, currentPassword);
        values.put(KEY_NEW_PASSWORD, newPassword);
        values.put(KEY_CONFIRM_PASSWORD, confirmPassword);

        HashMap<String, String> params = encryptParams(values);
        if (params == null) {
            Utils.showErrorAlert(getContext(), null);
            return;
        }

        showLoading(true);
        // The observer uses the raw Resource type, so data is checked with instanceof before the
        // cast.
        repository.changePassword(getContext(), params).observe(getViewLifecycleOwner(), new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource resource) {
                showLoading(false);
                if (resource == null) {
                    return;
                }
                if (resource.status == Status.SUCCESS && resource.data instanceof JSONObject) {
                    JSONObject reply = (JSONObject) resource.data;
                    String msg = reply.optString("msg", "");
                    if ("success".equalsIgnoreCase(reply.optString("error"))) {
                        // The password fields are cleared only on success; after a failure they
                        // are kept so the user can correct them.
                        currentPasswordField.setText("");
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                        Utils.showSuccessAlert(getContext(),
                                msg.isEmpty() ? getString(R.string.msg_password_changed_a1) : msg);
                    } else {
                        Utils.showErrorAlert(getContext(), msg);
                    }
                } else if (resource.status == Status.ERROR) {
                    Utils.showErrorAlert(getContext(), resource.message);
                }
            }
        });
    }
}
