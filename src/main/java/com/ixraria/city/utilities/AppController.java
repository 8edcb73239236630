/*
 * Serves as the app's process-wide holder: onCreate publishes the instance and context through
 * static getters, and everything else is created lazily on first use. A single Volley
 * RequestQueue, whose HurlStack uses the socket factory from createSslSocketFactory, backs both
 * addToRequestQueue and the ImageLoader. The auth type is cached and read from LocalStorage only
 * when unset, and the device id is generated on demand and cleared on each onCreate.
 */
package com.ixraria.city.utilities;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.ssl.TLSSocketFactory;
import com.ixraria.city.updated.data.API.APIManager;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class AppController extends Application
{

    private static final String TAG = AppController.class.getSimpleName();

    private static Context appContext;
    private static AppController instance;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private AuthType authType;
    private String appDeviceId = "";

    /**
     * Built on first call and reused afterwards. If createSslSocketFactory returns null, that null
     * is passed to HurlStack.
     */
    private RequestQueue getRequestQueue()
    {
        if (requestQueue == null) {
            HurlStack stack = new HurlStack(null, createSslSocketFactory());
            requestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }

        return requestQueue;
    }

    /**
     * Reads the value stored under X-AUTH-TYPE (empty string when absent) and decrypts it. If
     * decryption throws, the raw stored text is matched instead. The match ignores case, and
     * anything unrecognised, including empty, maps to UNDEFINED.
     */
    private AuthType readAuthType()
    {
        String authTypeRaw = LocalStorage.getValue("X-AUTH-TYPE", "", String.class);
        try {
            CryptLib cryptLib = new CryptLib();
            authTypeRaw = cryptLib.decryptCipherTextWithRandomIV(authTypeRaw);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (authTypeRaw.equalsIgnoreCase("buyer")) {
            return AuthType.BUYER;
        } else if (authTypeRaw.equalsIgnoreCase("seller")) {
            return AuthType.SELLER;
        } else if (authTypeRaw.equalsIgnoreCase("distributor")) {
            return AuthType.DISTRIBUTOR;
        }  else {
            return AuthType.UNDEFINED;
        }
    }

    /**
     * Package-visible so FileDownloader can reuse it. Returns null when TLSSocketFactory
     * construction fails with either listed exception.
     */
    static SSLSocketFactory createSslSocketFactory()
    {
        try {
            return new TLSSocketFactory(APIManager.getPublicKeyFromJNI());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext()
    {
        return appContext;
    }

    public static synchronized AppController getInstance()
    {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
     * requests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag)
    {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // Forces the "en" locale onto the base context before the application attaches to it.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }

    public void cancelPendingRequests(Object tag)
    {
        // Nothing to cancel if no request has created the queue yet.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public String getAppDeviceId()
    {
        // The id lives only in this field, so it stays stable until resetDeviceId clears it, and a
        // new one is generated on each process start.
        if (appDeviceId.isEmpty()) {
            appDeviceId = LocalStorage.getAlphaNumericString(16);
        }

        return appDeviceId;
    }

    public AuthType getAuthType()
    {
        // Re-reads storage while unset or undefined, so a stored type saved after an earlier read
        // is picked up. A non-undefined value stays cached until setAuthType changes it.
        if (authType == null || authType.toString().equalsIgnoreCase("undefined")) {
            authType = readAuthType();
        }

        return authType;
    }

    public ImageLoader getImageLoader()
    {
        // Called for its side effect: the field must be non-null before ImageLoader is given
        // this.requestQueue.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue, new BitmapCache());
        }

        return imageLoader;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        resetDeviceId();
        instance = this;
        appContext = this;
    }

    public void resetDeviceId()
    {
        appDeviceId = "";
    }

    public void setAuthType(@Nullable AuthType authType)
    {
        this.authType = authType;
    }
}
