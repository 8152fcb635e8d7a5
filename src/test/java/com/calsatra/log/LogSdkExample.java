package com.calsatra.log;

import android.app.Activity;

import com.calsatra.bis.TestHost;
import com.calsatra.log.core.GPLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/**
 * The game engine host's part of the log SDK: it hands its activity and the service mode to
 * JavaPlugin, then sends login, active and playtime logs to the stub log server.
 * Run: mvn test -Dtest=LogSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class LogSdkExample {
    @Test
    public void run() throws Exception {
        TestHost.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JavaPlugin.javaSetLogServiceMode(activity, -1);
        JavaPlugin.javaPushLog("host: game started");
        JavaPlugin.javaLogForLogin("bis");
        TestHost.settle(500);
        JavaPlugin.javaLogForActive("bis");
        JavaPlugin.javaLogForActive("bis");
        Thread.sleep(1500);
        JavaPlugin.javaLogForPlaytime("bis");
        TestHost.settle(1000);

        System.out.println("== log SDK log\n" + GPLog.toLogString());
        System.out.println("== received by the log server " + TestHost.url);
        System.out.println(new String(Files.readAllBytes(TestHost.data.resolve("received.log"))));
    }
}
