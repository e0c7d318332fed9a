// Stand-in for Simple Facebook's Logger (com.sromku.simple.fb.utils), a Facebook sign-in wrapper
// that is not rebuilt: whether its log lines carry stack traces.
package com.sromku.simple.fb.utils;

public final class Logger {

    public static boolean DEBUG_WITH_STACKTRACE = false;

    private Logger() {
    }
}
