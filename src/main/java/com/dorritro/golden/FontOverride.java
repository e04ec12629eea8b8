/*
 * Loads a font from the app assets and writes it into a static Typeface field by reflection, so
 * code that reads that field afterwards gets the asset font. Only the reflection failures are
 * caught, because the asset load runs before the try.
 */
package com.dorritro.golden;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/** Replaces one of Typeface's static default faces (such as SERIF) with a font from the assets. */
public final class FontOverride {
    private FontOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
