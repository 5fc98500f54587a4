/*
 * Posts a multipart/form-data body to the base URL plus the path, using the given HTTP method. The
 * constructor starts the thread itself, so no call to start is needed. run opens the connection,
 * writes each Bundle entry as a part, and counts any 2xx status as success. An IOException counts
 * as failure, and both outcomes end with a message to the handler.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a form to the app's server as soon as it is made, on a thread of its own named by the
 * tag: string values as fields, byte arrays as files. The handler then gets a message whose data
 * holds "finished": 1 when the server took the form, -1 when it failed.
 */
public class ServiceRequest implements Runnable {

    /**
     * Separates the parts, and the body ends with this text followed by two dashes.
     */
    private static final String BOUNDARY = "ServiceRequestFormBoundary";

    private final String url;
    private final Bundle params;
    private final String method;
    private final Handler handler;

    public ServiceRequest(String path, Bundle params, Context context, String method, String tag, Handler handler) {
        this.url = ApiUtil.getBaseUrl(context) + path;
        this.params = params;
        this.method = method;
        this.handler = handler;
        // Every field is assigned before the thread starts, so run sees them all.
        new Thread(this, tag).start();
    }

    @Override
    public void run() {
        int finished;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = connection.getOutputStream()) {
                writeForm(out);
            }
            // Integer division groups statuses by hundreds: 201 / 100 = 2 gives 1, while 302 or
            // 404 give -1.
            finished = connection.getResponseCode() / 100 == 2 ? 1 : -1;
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            finished = -1;
        }
        // Both the success path and the IOException path reach this point, so the handler hears
        // back either way.
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("finished", finished);
        message.setData(data);
        handler.sendMessage(message);
    }

    private void writeForm(OutputStream out) throws IOException {
        for (String name : params.keySet()) {
            Object value = params.get(name);
            StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(name).append('"');
            // A byte array becomes a file part named after its key, so the key "photo" gives
            // filename="photo" with an octet-stream type; any other value is sent as its
            // String.valueOf text.
            if (value instanceof byte[]) {
                head.append("; filename=\"").append(name).append("\"\r\nContent-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            // Each part ends with CRLF before the next boundary line.
            out.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary adds two dashes after the boundary text.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
