package com.galdetia.doraemon;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galdetia.doraemon.api.client.ApiClient;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.stub.server.ApiServer;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server stand-in for each test, with the shipped data file or an edited copy, and
 * MainActivity against it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected ApiServer server;
    protected MainActivity activity;
    protected Application app;
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        ThemeSettings.companyId = "demo";
        ThemeSettings.memberId = "m001";
        ThemeSettings.multiStore = false;
        CourseHomeFragment.includeMinute = false;
    }

    @After
    public void stopServer() {
        // Destroying the activity stops the home tab's poll timer and drops its error observer.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the shipped data file, after edit changes the "demo" company's data. */
    protected void serve(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        if (edit != null) {
            edit.accept(data.getAsJsonObject("companies").getAsJsonObject("demo"));
        }
        Path file = File.createTempFile("api-data", ".json").toPath();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, file);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        ApiClient.retrofit = null;
    }

    /** Serves the data, starts MainActivity and lets the first reload finish. */
    protected MainActivity launch(Consumer<JsonObject> edit) throws Exception {
        if (server != null) {
            server.stop();
        }
        serve(edit);
        open();
        return activity;
    }

    /** Starts MainActivity (again) against the server, closing the one before. */
    protected void open() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    protected void login() {
        PreferenceUtil.put(app, "sessionId", "s-1", "string");
    }

    /** Runs the main looper until no call is in flight and nothing is due. */
    protected void settle() throws InterruptedException {
        OkHttpClient client = (ApiClient.retrofit != null) ? (OkHttpClient) ApiClient.retrofit.callFactory() : null;
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = client != null && client.dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
            if (client == null && ApiClient.retrofit != null) {
                client = (OkHttpClient) ApiClient.retrofit.callFactory();
            }
        }
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) throws InterruptedException {
        view(id).performClick();
        settle();
    }

    /** The dialog fragment shown under tag, or null. */
    protected Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
