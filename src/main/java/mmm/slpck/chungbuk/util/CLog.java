/*
 * Conditional wrapper over android.util.Log. Each public level method forwards its message to
 * printLog only when isRelease returns false. printLog then resolves the tag, prefixes the
 * caller's file name and line number, and picks the Log method from the level constant.
 */
package mmm.slpck.chungbuk.util;

import android.util.Log;

public class CLog {

    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_VERBOSE = 5;

    private static final String LOG_TAG = "JEJU";
    /**
     * Stack index of the CLog caller: the entries below it are the stack-reading call, printLog
     * and the public level method, so adding or removing a wrapper layer shifts which frame is
     * reported.
     */
    private static final int STACK_TRACE_INDEX = 4;

    private static boolean isRelease() {
        return true;
    }

    public static void debug(String... message) {
        if (!isRelease()) {
            printLog(LEVEL_DEBUG, message);
        }
    }

    public static void error(String... message) {
        if (!isRelease()) {
            printLog(LEVEL_ERROR, message);
        }
    }

    public static void info(String... message) {
        if (!isRelease()) {
            printLog(LEVEL_INFO, message);
        }
    }

    public static void verbose(String... message) {
        if (!isRelease()) {
            printLog(LEVEL_VERBOSE, message);
        }
    }

    public static void warning(String... message) {
        if (!isRelease()) {
            printLog(LEVEL_WARNING, message);
        }
    }

    private static void printLog(int level, String... message) {
        String tag = "";
        String strLog = "";

        // One argument uses LOG_TAG as the tag; two arguments are read as tag then message; any
        // other count leaves both tag and message empty but still logs the location prefix.
        switch (message.length) {
            case 1:
                tag = LOG_TAG;
                strLog = message[0];
                break;
            case 2:
                tag = message[0];
                strLog = message[1];
                break;
            default:
        }

        final StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
        final StackTraceElement ste = sTrace[STACK_TRACE_INDEX];
        final String fileName = ste.getFileName();
        final int lineNum = ste.getLineNumber();

        strLog = String.format("[%-20s:%5d] %s\n", fileName, lineNum, strLog);

        switch (level) {
            case LEVEL_DEBUG:
                Log.d(tag, strLog);
                break;
            case LEVEL_ERROR:
                Log.e(tag, strLog);
                break;
            case LEVEL_INFO:
                Log.i(tag, strLog);
                break;
            case LEVEL_VERBOSE:
                Log.v(tag, strLog);
                break;
            case LEVEL_WARNING:
                Log.w(tag, strLog);
                break;
            default:
                break;
        }
    }
}
