/*
 * Stores the chosen app language in default shared preferences and applies it to a context's
 * resources. onAttach reads the saved code, falling back to a given default or the JVM default
 * language, and passes it to setLocale, which saves it and returns the context to use. On Android
 * N and later a new configuration context is created; before N the existing resources are updated
 * and the same context is returned.
 */
package com.ixraria.city.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    private static String getSavedLanguage(Context context, String defaultLang) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("Locale.Helper.Selected.Language", defaultLang);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationContext(Context context, String locale) {
        Locale newLocale = new Locale(locale);
        // Also changes the JVM default locale, so getLanguage's fallback and locale-aware
        // formatting elsewhere follow the chosen language.
        Locale.setDefault(newLocale);

        Configuration conf = context.getResources().getConfiguration();
        conf.setLocale(newLocale);
        conf.setLayoutDirection(newLocale);

        return context.createConfigurationContext(conf);
    }

    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);

        res.updateConfiguration(config, res.getDisplayMetrics());

        return context;
    }

    /**
     * Falls back to the default locale's language code, such as "en", when nothing has been saved.
     */
    public static String getLanguage(Context context) {
        return getSavedLanguage(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context) {
        String lang = getLanguage(context);
        return setLocale(context, lang);
    }

    /**
     * Set the app language and save it.
     * @param context Context
     * @param language String Language Code like "en", "ur" etc.
     * @return the context carrying the new locale
     */
    public static Context setLocale(Context context, String language) {
        // Saved before it is applied, so even the onAttach paths write back the value they just
        // read.
        saveLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationContext(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = getSavedLanguage(context, defaultLanguage);
        return setLocale(context, lang);
    }
}
