package com.example.hitpool;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Start the app" without a device: runs ScreenDump under Robolectric against the stand-in servers
 * and prints each screen it reaches.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.example.hitpool.StartRunner
 */
public class StartRunner {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        long t0 = System.nanoTime();
        Result r = new JUnitCore().run(ScreenDump.class);
        for (Failure f : r.getFailures()) {
            System.out.println("FAILED: " + f.getTestHeader());
            System.out.println(f.getTrace());
        }
        System.out.printf("start runner: %s in %.1f s%n", r.wasSuccessful() ? "ok" : "FAILED",
                (System.nanoTime() - t0) / 1e9);
        // Robolectric leaves a non-daemon "SDK 35 Main Thread": exec:java would wait for it forever
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
