/*
 * Starts the local API server from a data file, points the app at it through the api.base.url
 * system property, and builds MainActivity under Robolectric. It then spends about three seconds
 * pumping the main looper. After that it draws the window to target/screenshot.png and writes
 * every visible non-empty text, one per line, to target/screen-texts.txt and stdout. The server is
 * stopped even if a step fails.
 */
package com.galdetia.doraemon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's launcher (README): runs the API server stand-in on a loopback port with its
 * data file, starts MainActivity under Robolectric pointed at it, lets the first reload finish,
 * then writes target/screenshot.png and the texts shown (target/screen-texts.txt, also printed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 8089), Paths.get(System.getProperty("api.data", "stubs/server/api-data.json")));
        // The URL uses the port the server actually bound, so passing -Dapi.port=0 still gives a
        // working address. It is set before buildActivity so it is already in place while the
        // activity is set up.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Thirty rounds of a 100 ms sleep followed by draining the main looper give background
            // work time to finish and then run whatever it posted to the main thread.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. At xhdpi (2 px per dp), the
            // configured 360x640 dp screen is 720x1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            Files.write(Paths.get("target/screen-texts.txt"), texts.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println(texts);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree. TextViews with empty text add nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
