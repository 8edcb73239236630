/*
 * Reads named values from the bundled settings file, which is loaded once on the first lookup and
 * then cached statically for later calls.
 */
package com.ixraria.city.updated.data.API;

import com.ixraria.city.utilities.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Purpose    : Where the server is. The domains come from the settings that ship with the app
 *              (assets/settings.properties).
 */
public final class APIConstants {

    public static final String GET_PI_OF_BUYER_SELLER_VIEW_BY_STATUS = "anchor/pi";

    private static Properties settings;

    private APIConstants() {
    }

    /**
     * The lock makes concurrent first calls load the file only once.
     */
    public static synchronized String getSetting(String name) {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = AppController.getContext().getAssets().open("settings.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("settings.properties is missing from the assets", e);
            }
            // Set only after a full load, so an IOException leaves the cache null and the next
            // call retries.
            settings = loaded;
        }
        // An absent key yields an empty string, not null.
        return settings.getProperty(name, "");
    }

    public static String getDomain() {
        return getSetting("domain");
    }

    public static String getFileDomain() {
        return getSetting("fileDomain");
    }
}
