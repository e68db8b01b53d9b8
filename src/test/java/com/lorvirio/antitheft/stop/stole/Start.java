/*
 * A launch run rather than a check. It looks up the package's launch intent, loads the named class
 * as an Activity and takes it through setup and visible. Then it prints the top screen's class and
 * draws the decor view, with native graphics, into an ARGB bitmap that it writes as a PNG.
 */
package com.lorvirio.antitheft.stop.stole;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric: opens the launcher's screen as the launcher does,
 * prints which screen is on top and writes what it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view has a size. Bitmap.createBitmap throws
        // for a zero width or height.
        Activity top = Robolectric.buildActivity(screen, launch).setup().visible().get();
        System.out.println("On top: " + top.getClass().getName());

        View view = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The path is relative to the working directory. PNG is lossless, so the quality argument
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
