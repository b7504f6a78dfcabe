/*
 * Boots the app with Assistant as its Application on a 360x640 dp hdpi screen and follows its
 * start-up chain. It builds the manifest's launcher activity, waits for that activity to start
 * another and saves the window as a PNG named by step and class. It then builds the started
 * activity, for up to eight screens; native graphics mode makes the PNGs real renderings.
 */
package com.jalbetia.chengxiaoer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalbetia.chengxiaoer.base.Assistant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: starts the stand-in server, then the launcher entry
 * of the manifest, and follows the screens the app opens, saving a PNG of each under target/start/.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Assistant.class, qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/start");
        dir.mkdirs();
        // Ends when a screen starts nothing within its wait, leaving next null, or after eight
        // screens.
        for (int n = 1; intent != null && n <= 8; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Up to 200 rounds, each letting the app's pending requests finish, moving the looper
            // clock 100 ms and sleeping 50 ms of real time.
            for (int i = 0; i < 200 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
                TestSupport.idle(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println(png.getPath() + "  " + activity.getClass().getName());
            intent = next;
        }
    }

    private static void save(View view, File file) throws Exception {
        // The bitmap matches the decor view's laid-out size, so drawing onto a canvas over it
        // renders the whole window.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
