package com.lannoria.ptr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lannoria.ptr.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test (no Test suffix): started by Launcher. Starts the web-service stand-in, builds the
 * launcher activity StartActivity, lets it run a few seconds, prints the visible texts and
 * writes a screenshot (target/launcher-start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LauncherScenario {
    @Test
    public void run() throws Exception {
        Host.startServer();
        Host.device(true);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        long end = System.currentTimeMillis() + 4000;
        Host.idleUntil(() -> System.currentTimeMillis() > end, 10000);
        View root = activity.getWindow().getDecorView();
        System.out.println("[launcher] " + activity.getClass().getSimpleName() + " shows " + Host.visibleTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot " + png.getAbsolutePath());
    }
}
