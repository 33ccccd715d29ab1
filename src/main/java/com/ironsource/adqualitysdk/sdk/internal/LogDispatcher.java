/*
 * Routes SDK log messages, errors and events to two outputs: LogWriter, and a LogSink that is held
 * only through a weak reference. The public entry points (logException, logError, logDebug,
 * reportError, logMessage) funnel into dispatchLog or dispatchEvent, which build text using
 * decodeString and then call the sink if one is still reachable. Every path catches Throwable, so
 * a logging failure never reaches the caller. Each method also updates the shared counters seed
 * and lastCode modulo 128, and the parity of these counters picks branches.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class LogDispatcher {

    /**
     * Set by setListener. Before the first call it is null, so listener.get() throws inside a try
     * and the dispatch methods return silently. Because the reference is weak, a sink that nothing
     * else holds can be collected, and then get() returns null and nothing is delivered.
     */
    public static WeakReference<LogSink> listener;
    /**
     * Together with seed, this is updated by almost every method with "% 128", so both stay in
     * 0..127 once written. Their parity selects branches elsewhere in the class.
     */
    public static int lastCode;
    public static int seed = 1;
    // Source table for decodeString
    public static final char[] encodedChars = {};

    /**
     * When fromError is true the error is also written through LogWriter.logError before the sink
     * is called. Otherwise tag is passed on unchanged as details. The exception reaches the sink
     * as a stack-trace string, not as a Throwable.
     */
    public static void dispatchLog(String name, String message, String tag, Throwable exception, JSONObject logToParse, boolean fromError, boolean errorOnly, boolean tik) {
        lastCode = (seed + 33) % 128;
        String details;
        LogSink sink;
        try {
            if (fromError) {
                details = tag + decodeString("", false, new int[]{}).intern() + name;
                LogWriter.logError(name, message + decodeString("", true, new int[]{}).intern() + details + decodeString(null, true, new int[]{}).intern(), exception, tik);
            } else {
                details = tag;
            }
            sink = listener.get();
            if (sink == null) {
                return;
            }
        } catch (Throwable t) {
            return;
        }
        // This parity check chooses between the two sink calls below.
        int i = seed + 31;
        lastCode = i % 128;
        try {
            if (i % 2 != 0) {
                sink.onLog(name, message, details, Log.getStackTraceString(exception), logToParse, errorOnly);
                int trap = 42 / 0;
            } else {
                sink.onLog(name, message, details, Log.getStackTraceString(exception), logToParse, errorOnly);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns early when appId is null or empty. Otherwise it writes two LogWriter lines and then
     * forwards to the sink. details joins appId and tag around a decoded separator.
     */
    public static void dispatchEvent(String tag, String app_version, String appId, String key) {
        lastCode = (seed + 113) % 128;
        String details;
        StringBuilder line;
        String suffix;
        try {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            details = appId + decodeString("", false, new int[]{}).intern() + tag;
            LogWriter.log(tag, decodeString("", false, new int[]{}).intern() + details + decodeString("", false, new int[]{}).intern(), false);
            line = new StringBuilder().append(app_version);
            // A null key gives a suffix built from emptyCharArray's zero-length array, so nothing
            // is appended after app_version. A non-null key is appended after a decoded prefix.
            if (key == null) {
                suffix = new String(emptyCharArray(726079219 - -210092190 - 9)).intern();
            } else {
                suffix = decodeString("", true, new int[]{}).intern() + key;
                lastCode = (seed + 39) % 128;
            }
        } catch (Throwable t) {
            return;
        }
        LogSink sink;
        try {
            LogWriter.log(tag, line.append(suffix).toString(), false);
            sink = listener.get();
            if (sink == null) {
                return;
            }
        } catch (Throwable t) {
            return;
        }
        int i = seed + 19;
        lastCode = i % 128;
        try {
            if (i % 2 != 0) {
                sink.onEvent(tag, app_version, details, key);
                throw null;
            }
            sink.onEvent(tag, app_version, details, key);
        } catch (Throwable t) {
        }
    }

    // Rebuilds a string from encodedChars; params holds offset, length, shift and rotation
    public static String decodeString(String str, boolean reverse, int[] params) {
        try {
            byte[] bits = null;
            // A non-null str turns each byte into an extra low bit in the step below. The charset
            // name passed to getBytes comes from decodeChars.
            if (str != null) {
                char[] charsetName = decodeChars((0x246ae223 ^ 0x20dbd49e) - 15);
                bits = str.getBytes(new String(charsetName).intern());
            }
            String result;
            // Everything in this block is under one lock because the loop counter lives in the
            // shared StringDecoderState.index field. Without the lock, concurrent callers would
            // corrupt each other's iteration.
            synchronized (StringDecoderState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(encodedChars, offset, chars, 0, length);
                if (bits != null) {
                    char[] decoded = new char[length];
                    char previous = '\0';
                    for (StringDecoderState.index = 0; StringDecoderState.index < length; StringDecoderState.index++) {
                        int index = StringDecoderState.index;
                        if (bits[index] == 1) {
                            // Each output char is twice the input char plus the bit, minus the
                            // previous output. For example, with chars {3,5} and bits {1,0}: first
                            // 6+1-0=7, then 10-0-7=3.
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = decoded[index];
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // This is a left rotation by rotation, so rotation must not exceed length. For
                    // example, "abcde" with rotation 2 gives split 3 and yields "cdeab".
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    for (StringDecoderState.index = 0; StringDecoderState.index < length; StringDecoderState.index++) {
                        int index = StringDecoderState.index;
                        reversed[index] = chars[length - index - 1];
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    for (StringDecoderState.index = 0; StringDecoderState.index < length; StringDecoderState.index++) {
                        int index = StringDecoderState.index;
                        // Subtracts the same shift from every char, using params[2] directly.
                        chars[index] -= params[2];
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void logException(String tag, String message, String details, Throwable exception, JSONObject extra, boolean add) {
        // Calls dispatchLog with fromError true, so the message goes to LogWriter.logError as well
        // as to the sink.
        seed = (lastCode + 11) % 128;
        try {
            dispatchLog(tag, message, details, exception, extra, true, false, add);
        } catch (Throwable t) {
            return;
        }
        seed = (lastCode + 63) % 128;
    }

    /**
     * With reportCrash, msg goes to LogWriter.log, and an exception, if present, is logged
     * separately with a decoded message. Without reportCrash, msg and the exception go to
     * LogWriter.logError together. Either way the sink then receives the message, with error
     * passed on as errorOnly.
     */
    public static void logError(String tag, String msg, Throwable exception, boolean reportCrash, boolean error, boolean traceAll) {
        int i = seed + 105;
        int next = i % 128;
        lastCode = next;
        if (i % 2 != 0) {
            try {
                int trap = 58 / 0;
            } catch (Throwable t) {
                return;
            }
        }
        if (reportCrash) {
            next += 11;
            seed = next % 128;
            try {
                if (next % 2 == 0) {
                    LogWriter.log(tag, msg, traceAll);
                    throw null;
                }
                LogWriter.log(tag, msg, traceAll);
                if (exception != null) {
                    LogWriter.logError(tag, decodeString("", false, new int[]{}).intern(), exception, traceAll);
                }
            } catch (Throwable t) {
                return;
            }
        } else {
            try {
                LogWriter.logError(tag, msg, exception, traceAll);
            } catch (Throwable t) {
                return;
            }
        }
        try {
            dispatchLog(tag, msg, decodeString("", true, new int[]{}).intern() + tag, exception, null, false, error, traceAll);
        } catch (Throwable t) {
        }
    }

    /**
     * Forwards to dispatchLog with no JSON payload and with every flag false, so LogWriter is not
     * called and only the sink sees the message.
     */
    public static void logDebug(String tag, String message, String details, Throwable exception) {
        int current = lastCode;
        seed = (current + 83) % 128;
        seed = (current + 29) % 128;
        try {
            dispatchLog(tag, message, details, exception, null, false, false, false);
            seed = (lastCode + 17) % 128;
        } catch (Throwable t) {
        }
        int i = seed + 125;
        lastCode = i % 128;
        if (i % 2 == 0) {
            return;
        }
    }

    /**
     * Replaces any earlier sink. Only a weak reference is kept, so the caller must hold its own
     * strong reference for the sink to keep receiving logs.
     */
    public static void setListener(LogSink sink) {
        listener = new WeakReference<>(sink);
        seed = (lastCode + 33) % 128;
    }

    /**
     * Follows getCause until it returns null and returns the deepest throwable. The argument must
     * be non-null. An exception with no cause is returned as is.
     */
    public static Throwable rootCause(Throwable exception) {
        while (exception.getCause() != null) {
            int i = seed + 73;
            lastCode = i % 128;
            if (i % 2 != 0) {
                exception.getCause();
            }
            exception = exception.getCause();
        }
        return exception;
    }

    /**
     * The last argument to reportErrorInternal is the parity of lastCode + 113: odd passes false,
     * even passes true. mapBoolean becomes reportCrash.
     */
    public static void reportError(String tag, String message, Throwable throwable, boolean mapBoolean) {
        int i = lastCode + 113;
        seed = i % 128;
        try {
            if (i % 2 != 0) {
                reportErrorInternal(tag, message, throwable, mapBoolean, false);
            } else {
                reportErrorInternal(tag, message, throwable, mapBoolean, true);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Calls logError with traceAll false, and any throwable is swallowed.
     */
    public static void reportErrorInternal(String tag, String message, Throwable thr, boolean reportCrash, boolean error) {
        lastCode = (seed + 119) % 128;
        try {
            logError(tag, message, thr, reportCrash, error, false);
        } catch (Throwable t) {
            return;
        }
        int i = seed + 111;
        lastCode = i % 128;
        if (i % 2 == 0) {
            return;
        }
    }

    /**
     * Thin wrapper around dispatchEvent that swallows anything thrown.
     */
    public static void logMessage(String TAG, String sdkVersion, String publisherId, String networkKey) {
        int i = seed + 49;
        lastCode = i % 128;
        try {
            if (i % 2 != 0) {
                dispatchEvent(TAG, sdkVersion, publisherId, networkKey);
                throw null;
            }
            dispatchEvent(TAG, sdkVersion, publisherId, networkKey);
        } catch (Throwable t) {
        }
    }

    private static char[] emptyCharArray(int key) {
        return new char[0];
    }

    /**
     * Builds a ten-char array from the key. Each position comes from one key-derived char through
     * a chain of fixed XORs, and decodeString uses the result as a charset name.
     */
    private static char[] decodeChars(int key) {
        char[] chars = new char[10];
        chars[3] = (char) (key ^ 0x3683);
        chars[1] = (char) (0x7e ^ chars[3]);
        chars[4] = (char) (0x15 ^ chars[3]);
        chars[7] = (char) (0x6a ^ chars[1]);
        chars[0] = (char) (0x1a ^ chars[1]);
        chars[6] = (char) (0x18 ^ chars[3]);
        chars[2] = (char) (0x1c ^ chars[1]);
        chars[9] = (char) (0x7e ^ chars[2]);
        chars[8] = (char) (0x15 ^ chars[4]);
        chars[5] = (char) (0x15 ^ chars[3]);
        return chars;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
