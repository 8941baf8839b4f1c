/*
 * Stand-in, written for this app, for the update SDK's update check (com.umeng.update).
 * It contacts no server and always finds no update, so nothing is shown.
 */
package com.umeng.update;

import android.content.Context;

public class c {

    /** Checks for a newer version of the app: there is none, so this does nothing. */
    public static void a(Context context) {
    }
}
