/*
 * Starts a Python helper server as a child process, on a port found by briefly binding port 0. It
 * waits for that port to accept connections and then exposes the base address; close() ends the
 * process and waits for it. await() polls a condition while idling the main looper, so that posted
 * callbacks can run.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/webapi/server.py, the Places and Directions stand-in, on a free loopback port.
 */
class WebApiServer implements AutoCloseable {
    private final Process process;
    final String address;

    WebApiServer() throws IOException, InterruptedException {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Output is thrown away, so a server that fails to start shows only as the connect timeout
        // below.
        process = new ProcessBuilder("python3", "stubs/webapi/server.py", String.valueOf(port), "stubs/webapi/places.json")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        address = "http://127.0.0.1:" + port;
        for (int tries = 0; ; tries++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                // Gives up after 102 connects with 100 ms sleeps between them, roughly ten
                // seconds.
                if (tries > 100)
                    throw notYet;
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper until the condition holds, as background downloads finish. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            // Fails once 10000 ms of 50 ms waits pass without the condition holding.
            assertTrue("timed out", waited < 10000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
