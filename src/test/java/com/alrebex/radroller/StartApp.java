package com.alrebex.radroller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the app on the stand-in server with its first
 * user signed in, prints the texts of the first screen and writes a picture of it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * With the configured size of 360x640dp at xhdpi (2x), the picture is 720x1280 pixels.
     */
    @Test
    public void start() throws IOException {
        MainActivity activity = AppDriver.launch(AppDriver.SAM);
        // the pictures arrive on Glide's own threads: give them a moment
        for (int i = 0; i < 50; i++) {
            AppDriver.settle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("First screen: " + AppDriver.texts(screen));
        // Native graphics mode is needed for draw to paint real pixels into this bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of it: target/start.png");
    }
}
