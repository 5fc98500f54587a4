/*
 * Logs a server error response at error level as its type and reason, joined by ": ".
 */
package com.sydato.android.util;

import android.util.Log;

import com.sydato.android.model.ErrorResponse;

public class LogUtil {

    public static void e(String tag, ErrorResponse error) {
        Log.e(tag, error.getType() + ": " + error.getReason());
    }
}
