package com.calsatra.bis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.CommonWebview;
import com.calsatra.common.Push;
import com.calsatra.log.manager.SDKManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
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
        // A device has /sdcard, where Util keeps its log and uuid files
        new java.io.File("/sdcard").mkdirs();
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
        System.setProperty("bis.checkip.url", url + "/checkip");
        System.setProperty("log.host.alpha", url);
        System.setProperty("log.host.beta", url);
        System.setProperty("log.host.real", url);
    }

    /**
     * Before each test: the app's static state as a fresh process has it, the stub data emptied.
     * Returns the app's root activity (MainView in the app).
     */
    public static Activity reset() throws Exception {
        setUp();
        Files.writeString(data.resolve("refused.tsv"), "");
        Files.writeString(data.resolve("unread.tsv"), "");
        Files.deleteIfExists(data.resolve("received.log"));
        Util.setContext(app());
        Activity root = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.mContext = root;
        AppManager.availableMenu = false;
        AppManager.availableFileDownload = false;
        SDKManager.setContext(app());
        SDKManager.setServiceMode(-1);
        setStatic(SDKManager.class, "isActived", false);
        setStatic(CommonWebview.class, "webviewMain", null);
        Push.pushToken = "";
        Push.deepLinkUrl = "";
        GPLog.clearLogs();
        com.calsatra.log.core.GPLog.clearLogs();
        await(() -> !Util.ADVERTISING_ID.isEmpty());
        return root;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Calls a method of the object that a WebView holds under the name Android. */
    public static void bridge(Activity activity, int webviewId, String method, String... args) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) activity.findViewById(webviewId)).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** The activities the app asked for since the last call, in the order asked. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            intents.add(0, next);
        }
        return intents;
    }

    /** The last started intent for that activity class, or null. */
    public static Intent started(List<Intent> intents, Class<?> cls) {
        Intent found = null;
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** The lines that the stub log server received. */
    public static List<String> received() throws Exception {
        Path log = data.resolve("received.log");
        return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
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
