/*
 * Parses the server's app configuration JSON into display settings (colours, currency and symbol,
 * button border, logos and banner URL) and persists them. saveAppConfig first stores the raw JSON
 * encrypted through LocalStorage. It then builds an AppConfig and passes its fields to
 * SessionManager.createappconfiguration in a fixed positional order. A key missing from the JSON
 * leaves its field as "".
 */
package com.ixraria.city.updated.data.model;

import androidx.annotation.NonNull;

import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.AppController;
import com.ixraria.city.utilities.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public String appLogo = "";
    public String bannerLogo = "";
    public String bannerUrl = "";
    public String btnBorder = "";
    public String currency = "";
    public String currencySymbol = "";
    public String fontColor = "";
    public String primaryColor = "";
    public String primaryDarkColor = "";
    public String accentColor = "";

    /**
     * Reads basic_configuration and mobile only when present. The key names differ from the
     * fields: secondary_color fills primaryDarkColor, tertiary_color fills accentColor, app_logo
     * fills bannerLogo and app_logo_small fills appLogo. A JSONException stops parsing at that
     * point, so fields read earlier keep their values and later ones stay "".
     */
    public AppConfig(@NonNull JSONObject data) {
        try {

            if (data.has("basic_configuration")) {
                JSONObject obj = data.getJSONObject("basic_configuration");

                if (obj.has("primary_color"))
                    this.primaryColor = obj.getString("primary_color");

                if (obj.has("secondary_color"))
                    this.primaryDarkColor = obj.getString("secondary_color");

                if (obj.has("tertiary_color"))
                    this.accentColor = obj.getString("tertiary_color");

                if (obj.has("currency"))
                    this.currency = obj.getString("currency");

                if (obj.has("font_color"))
                    this.fontColor = obj.getString("font_color");

                if (obj.has("btn_border"))
                    this.btnBorder = obj.getString("btn_border");

                if (obj.has("url_app_banner"))
                    this.bannerUrl = obj.getString("url_app_banner");


                if (obj.has("symbol"))
                    this.currencySymbol = obj.getString("symbol");
            }

            if (data.has("mobile")) {
                JSONObject obj = data.getJSONObject("mobile");
                if (obj.has("app_logo"))
                    this.bannerLogo = obj.getString("app_logo");

                if (obj.has("app_logo_small"))
                    this.appLogo = obj.getString("app_logo_small");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void saveAppConfig(JSONObject data) {
        LocalStorage.saveAppConfig(data.toString());
        AppConfig appConfig = new AppConfig(data);
        SessionManager sessionManager = new SessionManager(AppController.getContext());
        // All ten arguments are Strings, so this order must match createappconfiguration's
        // parameter order; a swap would still compile.
        sessionManager.createappconfiguration(appConfig.primaryColor, appConfig.primaryDarkColor,
                appConfig.accentColor, appConfig.currency, appConfig.fontColor,
                appConfig.btnBorder, appConfig.appLogo, appConfig.currencySymbol, appConfig.bannerLogo, appConfig.bannerUrl);
    }

}
