/*
 * Shows short toasts either from a string resource id or from text. The int center overload looks
 * the string up and hands it to the String overload, which moves the toast to the screen centre
 * with zero offsets. showToastBottom keeps the platform's default placement.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, context.getString(resId));
    }

    public static void showToastBottom(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
