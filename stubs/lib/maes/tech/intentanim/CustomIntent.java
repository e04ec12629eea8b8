/*
 * Unlike the library's distinct animations, every name but "bottom-to-up" plays the same framework
 * pair here.
 */
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the CustomIntent transition library (not served by any registry here): plays a
 * framework slide for the named transition after startActivity.
 */
public final class CustomIntent {
    private CustomIntent() {
    }

    public static void customType(Context context, String animType) {
        if (!(context instanceof Activity)) {
            return;
        }
        if ("bottom-to-up".equals(animType)) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
