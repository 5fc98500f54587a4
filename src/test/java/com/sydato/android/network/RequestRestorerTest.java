/*
 * Checks that a pending row written to the local database is sent again after a failed first
 * attempt. Each test stores one pending row and calls the restorer. awaitRetryAndStartServer then
 * waits until the failure has posted a retry on the main looper, and only then starts a local HTTP
 * server that records every request and answers 200 with "{}". Advancing the looper by RETRY_DELAY
 * runs the retry. The test polls until the row is settled and checks the first recorded request.
 * The server and the requests list are shared between the helper and the assertions, and
 * stopServer shuts the server after each test.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sydato.android.Card;
import com.sydato.android.Connection;
import com.sydato.android.DaoSession;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A pending row is queued again at start; with no server (nothing on localhost:8089) the request
 * stays pending and is retried, and once the server answers the row is settled.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRestorerTest {

    /**
     * The Robolectric application, used to open both the session state and the app database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each request the server received, as method, URI and body joined by spaces, in arrival
     * order. It is filled on the server's handler thread.
     */
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;

    @After
    public void stopServer() {
        // The field is still null when a test fails before awaitRetryAndStartServer reaches the
        // server start.
        if (server != null) {
            // A delay of 0 stops the server at once, which frees port 8089 for the next test to
            // bind.
            server.stop(0);
        }
    }

    @Test
    public void pendingCardUpdateIsSentAgainUntilTheServerAnswers() throws Exception {
        // The token set here is expected as the gbst query value in the URL asserted below.
        SessionState.getInstance(context).setData("token-1");
        final DaoSession session = new GuidebookDatabase(context).newAppSession();
        // The card is stored with pending "update" and the value 5L, which the assertion below
        // expects as modified=5.
        session.getCardDao().insert(new Card("card-1", "me", "Ann Lee", "Acme", "ann@acme.test", 5L, "update"));

        CardRequestRestorer.restoreRequests(context);
        awaitRetryAndStartServer();
        // The failed first attempt leaves the pending marker on the row.
        assertEquals("update", session.getCardDao().load("card-1").getPending());

        // The main looper stays paused until told otherwise, so the retry posted RETRY_DELAY ahead
        // runs only once the clock is moved this far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RequestQueue.RETRY_DELAY));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A settled update keeps the card row but clears its pending value.
                return session.getCardDao().load("card-1").getPending() == null;
            }
        });
        // The request text is also the assertion message, so a failure shows what the server
        // actually received.
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /account/cards/?gbst=token-1&modified=5 "));
        assertTrue(requests.get(0), requests.get(0).contains("card-1") && requests.get(0).contains("Ann Lee"));
    }

    @Test
    public void pendingConnectionDeleteIsSentAgainUntilTheServerAnswers() throws Exception {
        final DaoSession session = new GuidebookDatabase(context).newAppSession();
        session.getConnectionDao().insert(new Connection("user-2", 5L, null, null, "deleted", "delete", null, null, null));

        ConnectionRequestRestorer.restoreRequests(context);
        awaitRetryAndStartServer();
        assertEquals("delete", session.getConnectionDao().load("user-2").getPending());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RequestQueue.RETRY_DELAY));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A settled delete removes the whole row, so load returns null; a card row is kept
                // instead.
                return session.getConnectionDao().load("user-2") == null;
            }
        });
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /account/connections/user-2/?"));
        assertTrue(requests.get(0), requests.get(0).contains("action=delete"));
    }

    /** Waits for the first attempt to fail and schedule its retry, then starts the server. */
    private void awaitRetryAndStartServer() throws Exception {
        // This waits until the task last scheduled on the main looper lies more than half of
        // RETRY_DELAY ahead of the current uptime.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only a retry is scheduled this far ahead.
                long ahead = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                return ahead > RequestQueue.RETRY_DELAY / 2;
            }
        });
        // The server is started only after the retry is queued, so the first attempt finds nothing
        // listening. A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The whole body is read before replying, so it can be recorded next to the method
                // and URI.
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                byte[] reply = "{}".getBytes("UTF-8");
                // The exact reply length is declared, so the client reads "{}" as a complete body
                // of 2 bytes.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                // Closing the response stream completes the exchange.
                out.close();
            }
        });
        server.start();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is measured on the wall clock because the looper's clock does not advance
        // while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The assertion fails with "timed out" on the first check made after the 10 seconds
            // have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each round runs the main-looper tasks that are due now, such as results posted back
            // from a network thread; without this, a settled row could never be observed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
