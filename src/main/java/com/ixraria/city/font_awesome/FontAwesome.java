/*
 * Applies icon glyphs from a font bundled in the app's assets to TextViews. The typeface is loaded
 * once and cached in a static field under the class lock, and setIcon sets that typeface and then
 * the given glyph string on the view.
 */
package com.ixraria.city.font_awesome;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Purpose    : Icons drawn as glyphs of the Font Awesome font (assets/fonts).
 */
public final class FontAwesome {

    public static final String FA_BAN = "\uf05e";
    public static final String FA_MONEY = "\uf0d6";

    private static Typeface typeface;

    private FontAwesome() {
    }

    public static synchronized Typeface getFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        return typeface;
    }

    public static void setIcon(Context context, String icon, TextView textView) {
        textView.setTypeface(getFont(context));
        textView.setText(icon);
    }
}
