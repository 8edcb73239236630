/*
 * Runs the second login step, where the user enters a password for an email or an OTP for a mobile
 * number, chosen by the flag passed in the launch intent. Submitting encrypts both values with
 * CryptLib and calls the repository, and each later step is started only from the previous step's
 * success callback: app config, then user permissions, which are stored locally, then the Firebase
 * device token is registered, and finally the home screen opens. Each step shows the progress bar
 * and disables the form while it runs, and clears it when its LiveData reports a result. Any step
 * reporting ERROR stops the chain and shows an alert.
 */
package com.ixraria.city.updated.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.ixraria.city.R
import com.ixraria.city.helper.LocaleHelper
import com.ixraria.city.updated.data.API.APIManager
import com.ixraria.city.updated.data.API.APIRequest
import com.ixraria.city.updated.data.API.APIResponse
import com.ixraria.city.updated.data.enums.AuthType
import com.ixraria.city.updated.data.localstorage.LocalStorage
import com.ixraria.city.updated.data.repository.Repository
import com.ixraria.city.updated.data.repository.Resource
import com.ixraria.city.updated.data.repository.Status
import com.ixraria.city.updated.ui.common.ChangeLanguageDialog
import com.ixraria.city.updated.ui.common.activity.BaseActivity
import com.ixraria.city.updated.ui.dashboard.MainActivity
import com.ixraria.city.updated.ui.editprofile.UserViewModel
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory
import com.ixraria.city.updated.util.AlertUtils
import com.ixraria.city.updated.util.Utils
import com.ixraria.city.utilities.AppController
import com.ixraria.city.utilities.CryptLib
import com.ixraria.city.utilities.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Intent extra keys shared by startPasswordActivity and initialize, which reads them back.
 */
const val KEY_EMAIL_MOBILE = "email_mobile_key"
const val KEY_IS_EMAIL_LOGIN = "is_email_key"
/**
 * Always puts both extras, so initialize can read the email/mobile extra with a non-null
 * assertion; launching PasswordActivity any other way without KEY_EMAIL_MOBILE makes initialize
 * throw.
 */
fun startPasswordActivity(context: Context, emailOrMobile: String, isEmailLogin: Boolean) {
    val intent = Intent(context, PasswordActivity::class.java)
    intent.putExtra(KEY_EMAIL_MOBILE, emailOrMobile)
    intent.putExtra(KEY_IS_EMAIL_LOGIN, isEmailLogin)
    context.startActivity(intent)
}

class PasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initialize before the layout is usable, so the non-null assertions in the submit
     * observers hold.
     */
    private var viewModel: UserViewModel? = null
    /**
     * Defaults to true, and initialize also defaults to true when the extra is missing, so the
     * password path is the fallback.
     */
    private var isEmailLogin = true
    private lateinit var emailMobile: String
    /**
     * Set only by validatePasswordInput, which submit always calls before reading it.
     */
    private lateinit var password: String
    private lateinit var repository: Repository

    /**
     * Disables the form while showing the progress bar, so the user cannot submit again until the
     * current request reports back.
     */
    private fun showLoading(show: Boolean) {
        setFormEnabled(!show)
        showProgressBar(show, this)
    }

    /**
     * Last step of the login chain, reached only after permissions are saved. Navigation happens
     * only when the updateDeviceId response JSON has "msg" equal to "success". A null response, a
     * parse failure or any other msg all fall through to the generic error alert.
     */
    private fun sendDeviceToken() {
        // Passing the activity scopes the success listener to its lifecycle, so the Tasks API
        // drops the callback once the activity stops.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this,
                OnSuccessListener { instanceIdResult ->
                    val token = instanceIdResult.token
                    val params = HashMap<String, String>()
                    params["device_id"] = AppController.getInstance().appDeviceId
                    params["os_type"] = "android"
                    params["register_token"] = token

                    Log.d("device Id: ", AppController.getInstance().appDeviceId)
                    Log.d("Firebase Token: ", token)
                    APIManager.request(
                            APIRequest("updateDeviceId", 1, params, null, applicationContext),
                            object : APIResponse {
                                override fun onResponse(response: String?, e: Exception?, headers: MutableMap<String, String>?, statusCode: Int) {
                                    if (response != null) {
                                        try {
                                            val resObj = JSONObject(response)
                                            if (resObj.has("msg") && resObj.getString("msg") == "success") {
                                                navigateToHome()
                                                return
                                            }
                                        } catch (ex: Exception) {
                                        }
                                    }
                                    // Reached for every outcome except the early return above.
                                    showError("some error occurred. Please try again.")
                                }

                            }
                    )

                })
    }

    /**
     * Refreshes the visible labels from the resources of the relocalised context returned by
     * LocaleHelper, so the language changes in place without recreating the activity.
     */
    private fun applyLocale(languageCode: String) {
        val context = LocaleHelper.setLocale(this, languageCode)
        val resources = context.resources

        findViewById<TextInputLayout>(R.id.passwordOtpInputLayout).hint = resources.getString(if (isEmailLogin) R.string.hint_password else R.string.tv_otp)
        findViewById<Button>(R.id.passPageLoginBtn).text = resources.getString(R.string.action_login)
        findViewById<TextView>(R.id.backToLoginTv).text = resources.getString(R.string.tv_back_to_login)
        findViewById<TextView>(R.id.forgotPwdTv).text = resources.getString(R.string.lbl_forgot_password)
        findViewById<TextView>(R.id.changeLangTv).text = resources.getString(R.string.label_change_language)
        findViewById<TextView>(R.id.resendOtpTv).text = resources.getString(R.string.label_resend_otp_l1)
    }

    /**
     * Trims the field, so input made only of spaces, such as "   ", becomes "" and fails. The
     * previous error is cleared first so a corrected entry shows no stale message. The error text
     * depends on the mode: password text for email login, OTP text otherwise.
     */
    private fun validatePasswordInput(): Boolean {
        password = findViewById<EditText>(R.id.passwordOtpEt).text.toString().trim()

        findViewById<TextInputLayout>(R.id.passwordOtpInputLayout).error = null
        return if (password.isEmpty()) {
            if (isEmailLogin)
                findViewById<TextInputLayout>(R.id.passwordOtpInputLayout).error = getString(R.string.error_password)
            else
                findViewById<TextInputLayout>(R.id.passwordOtpInputLayout).error = getString(R.string.error_otp)
            false
        } else {
            true
        }
    }

    /**
     * Does nothing when validation fails. Both branches build encrypted params under different
     * keys, email/password for email login and contactNo/otp for mobile login, and handle the
     * result the same way.
     */
    private fun submit() {
        if (validatePasswordInput()) {
            if (isEmailLogin) {

                showLoading(true)
                val params = HashMap<String, String>()

                // Each value gets its own encryptPlainTextWithRandomIV call. If encryption throws,
                // the exception is only printed, and the request still goes out with whichever
                // keys were set before the failure.
                var byteData: String
                try {
                    byteData = CryptLib().encryptPlainTextWithRandomIV(emailMobile)
                    params["email"] = byteData
                    byteData = CryptLib().encryptPlainTextWithRandomIV(password)
                    params["password"] = byteData
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The observer is bound to this activity, so it is removed when the activity is
                // destroyed.
                repository.login(this, params).observe(this, Observer { resource ->
                    showLoading(false);
                    resource?.let {
                        when (it.status) {
                            Status.SUCCESS -> {
                                // Marks the user logged in before the config and permission steps
                                // run, so an error in those later steps leaves the flag set.
                                LocalStorage.setLoggedInStatus(true)
                                fetchAppConfig()
                                // Hands the login resource to the shared UserViewModel after the
                                // config request has been started.
                                viewModel!!.setValue(it)
                            }
                            Status.ERROR -> {
                                showError(it.message!!)
                            }
                            else -> {}
                        }
                    }
                })
            } else if (!isEmailLogin) {
                showLoading(true);

                val params = HashMap<String, String>()

                var byteData: String
                try {
                    byteData = CryptLib().encryptPlainTextWithRandomIV(emailMobile)
                    params["contactNo"] = byteData

                    byteData = CryptLib().encryptPlainTextWithRandomIV(password)
                    params["otp"] = byteData
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                repository
                        .verifyOtp(this, params)
                        .observe(this, Observer { resource ->
                            showLoading(false);
                            resource?.let {
                                when (it.status) {
                                    Status.SUCCESS -> {
                                        LocalStorage.setLoggedInStatus(true)
                                        fetchAppConfig()
                                        viewModel!!.setValue(it)

                                    }
                                    Status.ERROR -> {
                                        showError(it.message!!)
                                    }
                                    else -> {}
                                }
                            }
                        })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initialize() {
        viewModel = ViewModelProviders.of(this, UserViewModelFactory(application))
                .get(UserViewModel::class.java)

        repository = Repository()


        // Reads the mode and identifier that startPasswordActivity put in the intent.
        intent?.let {
            isEmailLogin = it.getBooleanExtra(KEY_IS_EMAIL_LOGIN, true)
            emailMobile = it.getStringExtra(KEY_EMAIL_MOBILE)!!
        }

        // OTP mode shows the resend link and relabels the input hint. Email mode hides the link.
        if (isEmailLogin)
            findViewById<TextView>(R.id.resendOtpTv).visibility = View.GONE
        else {
            findViewById<TextView>(R.id.resendOtpTv).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.passwordOtpInputLayout).hint = resources.getString(R.string.tv_otp)
        }
    }

    /**
     * Toggles every interactive view together. The login button is also recoloured, accent when
     * enabled and gray when disabled, as a visual cue.
     */
    private fun setFormEnabled(enable: Boolean) {
        findViewById<EditText>(R.id.passwordOtpEt).isEnabled = enable
        findViewById<TextView>(R.id.forgotPwdTv).isEnabled = enable
        findViewById<TextView>(R.id.changeLangTv).isEnabled = enable
        findViewById<Button>(R.id.passPageLoginBtn).isEnabled = enable
        findViewById<TextView>(R.id.backToLoginTv).isEnabled = enable
        findViewById<TextView>(R.id.resendOtpTv).isEnabled = enable

        if (enable)
            findViewById<Button>(R.id.passPageLoginBtn).setBackgroundColor(getColor(R.color.colorAccent))
        else
            findViewById<Button>(R.id.passPageLoginBtn).setBackgroundColor(Color.GRAY)

    }

    /**
     * Second step of the chain. Only a SUCCESS result moves on to fetching user permissions.
     */
    private fun fetchAppConfig() {
        showLoading(true)
        repository.getAppConfig(this)
                .observe(this, Observer<Resource<*>> { resource ->
                    showLoading(false)
                    resource?.let {
                        when (it.status) {
                            Status.SUCCESS -> {
                                fetchUserPermissions()
                            }
                            Status.ERROR -> {
                                showError(it.message!!)
                            }
                            else -> {}
                        }
                    }
                })
    }

    /**
     * Continues only if the data is a JSONArray. Any other payload, including null, shows the
     * generic error even though the status was SUCCESS.
     */
    private fun fetchUserPermissions() {
        showLoading(true)
        repository.getUserPermissions(this)
                .observe(this, Observer { resource ->
                    showLoading(false)
                    resource?.let {
                        when (it.status) {
                            Status.SUCCESS -> {
                                val data = it.data
                                if (data is JSONArray)
                                    saveUserPermissions(data)
                                else showError("Some error occurred. Please try again later.")
                            }
                            Status.ERROR -> {
                                showError(it.message!!)
                            }
                            else -> {}
                        }
                    }
                })
    }

    /**
     * Both branches open MainActivity with NEW_TASK and CLEAR_TASK, which removes the login
     * screens from the back stack. A user whose stored auth type is not allowed stays on this
     * screen and sees the bank-login message.
     */
    private fun navigateToHome() {
        if ("city" == "spartan") {
            if (LocalStorage.getAuthType() === AuthType.SELLER) {
                val intent = Intent(this@PasswordActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                Toast.makeText(this@PasswordActivity, R.string.msg_bank_login, Toast.LENGTH_LONG).show()
            }
        } else {
            // In this branch buyers, sellers and distributors may proceed. Comparison is by
            // reference against the AuthType entries.
            if (LocalStorage.getAuthType() === AuthType.BUYER || LocalStorage.getAuthType() === AuthType.SELLER || LocalStorage.getAuthType() === AuthType.DISTRIBUTOR) {

                val intent = Intent(this@PasswordActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                Toast.makeText(this@PasswordActivity, R.string.msg_bank_login, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Sends only the encrypted contact number. Unlike submit, encryption here is not wrapped in
     * try, so an encryption exception propagates from the click handler.
     */
    private fun resendOtp() {
        showLoading(true);
        val params = HashMap<String, String>()

        val byteData = CryptLib().encryptPlainTextWithRandomIV(emailMobile)
        params["contactNo"] = byteData
        repository.resendOtp(this, params).observe(this, Observer<Resource<JSONObject>> { resource ->
            showLoading(false);
            resource?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        try {
                            val resObj = it.data
                            var status: String? = null
                            var data: String? = null
                            // getBoolean throws JSONException when "msg" is missing or not a
                            // boolean. The catch below then only prints it, and the user sees no
                            // alert.
                            var msg: Boolean?

                            if (resObj!!.has("status")) {
                                status = resObj.getString("status")
                            }
                            if (resObj.has("data")) {
                                data = resObj.getString("data")
                            }
                            msg = resObj.getBoolean("msg")

                            // The "data" string is used as the alert text for both outcomes, and
                            // is null when the key is absent.
                            if (msg == true) {
                                Utils.showSuccessAlert(this, data)
                            } else {
                                Utils.showErrorAlert(this, data)
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    Status.ERROR -> {
                        Utils.showErrorAlert(this, resource.message)
                    }
                    else -> {}
                }
            }
        })
    }


    /**
     * Stores the permissions through the repository, then starts device-token registration, which
     * leads to navigation.
     */
    private fun saveUserPermissions(permissions: JSONArray) {
        repository.insertUserPermissions(permissions, this)
        sendDeviceToken()
    }

    private fun showChangeLanguageDialog() {
        // The callback relocalises the current screen's labels when the user picks a language.
        val changeLanguageDialog = ChangeLanguageDialog(this, object : ChangeLanguageDialog.LangChangeCallBack {
            override fun changeLang(language: String) {
                applyLocale(language)
            }
        })

        changeLanguageDialog.show()
    }

    /**
     * Falls back to a generic message when msg is null or empty, so the alert never has a blank
     * body.
     */
    private fun showError(msg: String?) {
        var messageValue = msg
        if (messageValue == null || messageValue.isEmpty())
            messageValue = "Some error occurred. Please try again later."
        AlertUtils.showAlert(getString(R.string.alert_title_error), messageValue, getString(R.string.ok), this, null)
    }

    private fun showForgotPasswordDialog() {
        val forgotdialog = ForgotPasswordDialog(this)
        forgotdialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_password)
        initialize()
        // Clears the input field each time the activity is created.
        findViewById<EditText>(R.id.passwordOtpEt).setText("")
    }

    /**
     * Wraps the base context with LocaleHelper, so resources use the stored language from the
     * first inflation onward.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }


    /**
     * Routes clicks by view id, but this class does not register itself as the listener on any
     * view. Submit, resend, forgot-password, language and back actions all start here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.changeLangTv -> {
                showChangeLanguageDialog()
            }

            R.id.back_img -> {
                finish()
            }

            R.id.lbl_forgot_password -> {
                showForgotPasswordDialog()
            }

            R.id.passPageLoginBtn -> {
                submit()
            }

            R.id.resendOtpTv -> {
                resendOtp()
            }

        }
    }
}
