package com.elrovia.qxcollect;

import android.os.Looper;

import com.elrovia.qxcollect.server.QxServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server replacement runs in-process on a free local port and the app's
 * server setting (qxcollect.server) names it; the app itself starts as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static QxServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) server = QxServer.start(0);
        System.setProperty("qxcollect.server", server.root());
    }

    /** Runs the main looper until the condition holds (server answers arrive on an io thread). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** A user name no earlier test has taken on this server. */
    public static String newName(String prefix) {
        return prefix + System.nanoTime();
    }
}
