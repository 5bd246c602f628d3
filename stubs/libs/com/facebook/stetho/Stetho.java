/*
 * Stand-in for Facebook's Stetho (com.facebook.stetho:stetho), which no registry here serves.
 * Stetho is a debugging bridge to a desktop browser's developer tools; this stand-in opens no
 * such bridge and only lets the app's start-up call it.
 */
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
