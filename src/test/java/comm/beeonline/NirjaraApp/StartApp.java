/*
 * Renders the launcher activity off-device and saves what it shows. The view tree is measured,
 * laid out and drawn into a bitmap that is written as LoginActivity.png, and its visible texts go,
 * depth first, into LoginActivity.txt.
 */
package comm.beeonline.NirjaraApp;

import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import comm.beeonline.NirjaraApp.initial_pages.LoginActivity;

/**
 * The start: the backend stand-in, then the launcher activity in Robolectric, its host here; the
 * screen goes to target/start as a PNG and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.setUp();
        LoginActivity activity = Screens.start(LoginActivity.class);
        View screen = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at the xhdpi factor of 2. Measure and
        // layout run by hand so the tree has a size before it is drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));

        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "LoginActivity.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "LoginActivity.txt"), "UTF-8")) {
            writeTexts(screen, out);
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with all its children. A TextInputLayout prints
     * its hint in brackets and, being a ViewGroup, still has its children visited, so any typed
     * value follows the hint. Empty TextViews print nothing.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextInputLayout)
            out.println("[" + ((TextInputLayout) view).getHint() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                writeTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
