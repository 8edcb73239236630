/*
 * Shows a dialog that collects an email address and asks the server to send a password reset. The
 * constructor sets up the window and content first and then binds the views. A submit click
 * validates the address, encrypts it and posts it, showing the progress bar during the call. The
 * server's reply decides whether the dialog closes and which message is toasted.
 */
package com.ixraria.city.updated.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.API.APIMethods;
import com.ixraria.city.updated.data.API.APIRequest;
import com.ixraria.city.utilities.CryptLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordDialog extends Dialog {

    private final Context context;
    /**
     * Written by validateEmail and read by sendResetRequest, so validation must run before each
     * request.
     */
    private String email;

    private EditText emailInput;


    public ForgotPasswordDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Order matters: setupWindow sets the content view, and the findViewById calls in
        // bindViews would return null without it.
        setupWindow();
        bindViews();
    }

    private void bindViews() {
        emailInput = findViewById(R.id.emailEt);

        Button submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateEmail()) {
                    sendResetRequest();
                }
            }
        });
    }

    private void sendResetRequest() {
        HashMap<String, String> params = new HashMap<>();
        try {
            // The address is encrypted before sending; if encryption throws, the trace is printed
            // and the request goes out without an email entry.
            params.put("email", new CryptLib().encryptPlainTextWithRandomIV(email));
        } catch (Exception e) {
            e.printStackTrace();
        }

        APIRequest request = new APIRequest("password/email", 1, params, null, context);

        setProgressVisible(true);
        APIMethods.apiCall(request, new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String jsonResponse, Map<String, String> params, Exception err) {
                setProgressVisible(false);
                if (jsonResponse != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        String msg = "Some error occurred. Please try again later.";
                        // The reset succeeded only when the error field reads success, ignoring
                        // case; the dialog then closes and the toast is still shown.
                        if (jsonObject.has("error")) {
                            String error = jsonObject.getString("error");
                            if(error.equalsIgnoreCase("success")){
                                dismiss();
                            }

                            // The server message replaces the default only when an error field is
                            // present; a reply with msg but no error shows the default text.
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                        }

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        // A reply that is not parseable JSON leaves the progress bar hidden and
                        // shows no toast.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setupWindow() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password);

        Window window = getWindow();
        if (window == null) return;

        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations =
                R.style.DialogTransitionSlide;
    }

    private void setProgressVisible(boolean visible) {
        // Looked up on each call; the null check covers a layout that lacks this view.
        ProgressBar progressBar = findViewById(R.id.progressbar);
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean validateEmail() {
        email = emailInput.getText().toString().trim();

        boolean isValid = false;
        // Clears any earlier error so that a now-valid address shows none.
        emailInput.setError(null);

        if (email == null || email.isEmpty()) {
            emailInput.setError(context.getString(R.string.error_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // Reached when the text is non-empty but fails Patterns.EMAIL_ADDRESS, for example a
            // value with no at sign; it shows the same message as an empty field.
            emailInput.setError(context.getString(R.string.error_email));
        } else {
            isValid = true;
        }

        return isValid;
    }
}
