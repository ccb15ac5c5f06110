package com.tencent.tmgp.brqihun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.telteria.plats.DwUnionPlats;
import com.telteria.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The README's example, playing Unity's part: Robolectric, as the Android host, creates
 * MyApplication and MainActivity; the platform server stand-in starts on loopback and the setting
 * points the code at it; each line of the calls file goes to MainActivity.unityToSDK as Unity hands
 * it over; once the SDK's work has settled, every message that reached Unity and every activity
 * that the program started is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer();
        // The property is set before setup() creates MyApplication and MainActivity, so code run
        // while they start already sees the server's address.
        System.setProperty(DwUnionPlats.dw_api_uri_property, server.getUri());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This counts the Unity messages already printed, so after each line only the new ones are
        // shown.
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("unityToSDK " + line);
            activity.unityToSDK(line);
            settle();
            // UnityPlayer.messages only grows, so resuming at printed shows each message once.
            for (; printed < UnityPlayer.messages.size(); printed++) {
                String[] message = UnityPlayer.messages.get(printed);
                System.out.println("  UnitySendMessage " + message[0] + " " + message[1] + " " + message[2]);
            }
            // getNextStartedActivity removes the intent it returns, so this loop drains every
            // start and ends on null.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  startActivity " + started.getAction() + " " + started.getData() + " "
                        + started.getComponent().flattenToShortString());
            }
        }
        server.stop();
    }

    /** Waits until no background task runs or waits and the main looper has nothing left to do. */
    public static void settle() throws InterruptedException {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Three quiet checks in a row, 20 ms apart, are needed. Work that a finishing task posts
        // back to the main looper resets the count, so one call takes at least 60 ms.
        for (int quiet = 0; quiet < 3; ) {
            mainLooper.idle();
            Thread.sleep(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && mainLooper.isIdle() ? quiet + 1 : 0;
        }
    }
}
