package com.solsavel.imaganize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solsavel.imaganize.Activities.MainActivity;
import com.solsavel.imaganize.Activities.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host launches the app on a device holding a few photos, as a user would, and
 * saves what the main screen shows to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestDevice.setUp();
        TestDevice.photo("Pictures", "beach.jpg");
        TestDevice.photo("DCIM/Camera", "IMG_0001.jpg");
        TestDevice.photo("DCIM/Camera", "IMG_0002.jpg");

        // The launcher forwards to the main screen
        Permission launcher = Robolectric.buildActivity(Permission.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Glide decodes on its own threads: idle until the shown photo is set
        ImageView photo = main.findViewById(R.id.imageView);
        for (int i = 0; i < 100 && (photo == null || photo.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            photo = main.findViewById(R.id.imageView);
        }

        // The photo fades in from its first draw: draw, let the fade end, draw again
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(shot));
        File target = new File(System.getProperty("user.dir"), "target");
        target.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(target, "main-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
