package com.calsatra.bis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The host's part for the start and the tests: the stub server with the settings pointing at it,
 * media info for MediaPlayer, starting activities and running the main looper.
 */
public class TestHost {
    private static HttpServer server;
    public static Path data;
    public static String url;

    /** Starts the stub server once, over a copy of stubs/server/data, and points the app at it. */
    public static synchronized void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (server == null) {
            data = Files.createTempDirectory("stub-data");
            Path source = Paths.get("stubs/server/data");
            try (var files = Files.walk(source)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    if (!Files.isDirectory(p)) {
                        Files.createDirectories(data.resolve(source.relativize(p)).getParent());
                        Files.copy(p, data.resolve(source.relativize(p)));
                    }
                }
            }
            server = StubServer.start(0, data);
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("bis.api.host", url);
        System.setProperty("bis.version.url", url + "/config/version_qa.json");
        System.setProperty("log.host.alpha", url);
        System.setProperty("log.host.beta", url);
        System.setProperty("log.host.real", url);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper, with background tasks, until the condition holds (5 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper, with background tasks, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        await(new BooleanSupplier() {
            final long end = System.currentTimeMillis() + millis;
            public boolean getAsBoolean() { return System.currentTimeMillis() >= end; }
        });
    }
}
