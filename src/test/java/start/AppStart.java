/*
 * Walks the app from Launcher_golden through a Login_golden sign-in with the seeded user, back to
 * the launcher, and then to whatever screen the launcher starts. Each screen is built from the
 * intent the previous one started. show() runs the looper for two seconds, prints the visible
 * texts, and renders the window at 480 by 800 into a numbered PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.golden.Launcher_golden;
import com.dorritro.golden.Login_golden;
import com.results.golden.adda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

/**
 * The start: runs the app from its launcher under Robolectric against the stand-in server, signs
 * in as the seeded user, prints each screen it reaches and saves a picture of it to
 * target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shown;

    @Test
    public void start() throws Exception {
        StubServer.fresh();
        show(Robolectric.buildActivity(Launcher_golden.class).setup().get());
        Intent next = nextStarted();
        Activity login = show(Robolectric.buildActivity(Login_golden.class, next).setup().get());
        ((EditText) login.findViewById(R.id.user_id)).setText("9876543210");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("secret1");
        ((Login_golden) login).onLoginClick(null);
        next = nextStarted();
        // After sign-in the app starts the launcher again, which chooses the final screen.
        show(Robolectric.buildActivity(Launcher_golden.class, next).setup().get());
        next = nextStarted();
        // The final class is read from the intent's component, so whichever activity the launcher
        // picks gets built; a non-Activity class would fail asSubclass.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private Activity show(Activity activity) throws Exception {
        // let the screen's server answers arrive first
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        describe(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"" + text);
        // Measures and lays out the window at exactly 480 by 800, the bitmap's size, before
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter orders files across screens, e.g. "01-Launcher_golden.png" for the first.
        File file = new File(dir, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
        return activity;
    }

    private static void describe(View view, StringBuilder text) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Button and EditText both extend TextView, so they are told apart before the general
            // text case.
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            // Empty text falls back to the hint; a view with neither adds nothing.
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) text.append("\n   [").append(kind).append("] ").append(shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), text);
        }
    }
}
