/*
 * Checks RequestQueue's threading and retry with a Recorder request, which logs each callback with
 * the thread it ran on and replays a fixed list of responses. onPreExecute and the success or
 * error callback run on the main thread, while execute runs in the background. A retry response
 * leads to a second execute only after the main looper has been moved forward by RETRY_DELAY.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Test
    public void runsInTheBackgroundDeliversOnTheMainThreadAndRetriesAfterTheDelay() throws Exception {
        Recorder retried = new Recorder(Response.<String, String>retry(), Response.<String, String>success("done"));
        Recorder failed = new Recorder(Response.<String, String>error("refused"));
        RequestQueue.getInstance().queue(retried);
        RequestQueue.getInstance().queue(failed);

        // Once the failing request has logged all three events, the retried one has run execute
        // once and is waiting on the delay.
        awaitEvents(failed, 3);
        assertEquals(Arrays.asList("pre main", "execute background"), retried.events);
        assertEquals(Arrays.asList("pre main", "execute background", "error refused main"), failed.events);

        // Moves the main looper's clock forward by the retry delay, which releases the queued
        // retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RequestQueue.RETRY_DELAY));
        awaitEvents(retried, 4);
        assertEquals(Arrays.asList("pre main", "execute background", "execute background", "success done main"), retried.events);
    }

    private static void awaitEvents(Recorder recorder, int count) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper on each pass so callbacks posted to
        // main run here.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.events.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class Recorder implements Request<String, String> {
        /**
         * Synchronized because the main thread and background threads both add to it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        private final List<Response<String, String>> responses;

        Recorder(Response<String, String>... responses) {
            // Copied into an ArrayList because the list from Arrays.asList cannot shrink. Each
            // execute removes the next response, so an extra execute throws.
            this.responses = new ArrayList<Response<String, String>>(Arrays.asList(responses));
        }

        private String thread() {
            // Compares loopers, so a background thread with no looper of its own also counts as
            // background.
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
        }

        public void onPreExecute() {
            events.add("pre " + thread());
        }

        public Response<String, String> execute() {
            events.add("execute " + thread());
            return responses.remove(0);
        }

        public void onSuccess(String data) {
            events.add("success " + data + " " + thread());
        }

        public void onError(String error) {
            events.add("error " + error + " " + thread());
        }
    }
}
