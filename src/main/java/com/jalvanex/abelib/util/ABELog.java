/*
 * Wraps android.util.Log behind one static on/off switch and splits long messages so that each
 * piece becomes its own log entry. Every public method checks the switch first. The plain and
 * format-string overloads go through log_cut, which cuts the text into pieces of at most
 * MAX_LENGHT characters and picks the Log call from the priority constant. The Throwable overloads
 * call Log directly, without cutting.
 */
package com.jalvanex.abelib.util;

import android.util.Log;

/**
 * This class is inspired by Log but can be enabled or disabled
 * and cuts messages that are too long into several lines
 */
public final class ABELog {

	/**
	 * Chunk size in characters: a 10000-character message becomes three entries of 4096, 4096 and
	 * 1808 characters.
	 */
	private static final int MAX_LENGHT = 4096;
	
	/**
	 * Starts false, so nothing is logged until setEnabled(true) is called; because it is static,
	 * it applies to every caller.
	 */
	private static boolean isEnabled = false;

	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private ABELog() {
		throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
	}

	public static boolean isEnabled() {
		return isEnabled;
	}

	public static void setEnabled(boolean isEnabled) {
		ABELog.isEnabled = isEnabled;
	}

	public static void v(String tag, String msg) {
		if (isEnabled) {
			log_cut(tag, msg, Log.VERBOSE);
		}
	}

	public static void v(String tag, String msg, Object ... args) {
		if (isEnabled) {
			// Formatting runs only when logging is enabled; a format string that does not match
			// its arguments throws from String.format.
			String mSs = String.format(msg, args);
			log_cut(tag, mSs, Log.VERBOSE);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (isEnabled) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (isEnabled) {
			log_cut(tag, msg, Log.DEBUG);
		}
	}

	public static void d(String tag, String msg, Object ... args) {
		if (isEnabled) {
			String mSs = String.format(msg, args);
			log_cut(tag, mSs, Log.DEBUG);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isEnabled) {
			Log.d(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (isEnabled) {
			log_cut(tag, msg, Log.WARN);
		}
	}

	public static void w(String tag, String msg, Object ... args) {
		if (isEnabled) {
			String mSs = String.format(msg, args);
			log_cut(tag, mSs, Log.WARN);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isEnabled) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (isEnabled) {
			log_cut(tag, msg, Log.ERROR);
		}
	}

	public static void e(String tag, String msg, Object ... args) {
		if (isEnabled) {
			String mSs = String.format(msg, args);
			log_cut(tag, mSs, Log.ERROR);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isEnabled) {
			Log.e(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (isEnabled) {
			log_cut(tag, msg, Log.INFO);
		}
	}

	public static void i(String tag, String msg, Object ... args) {
		if (isEnabled) {
			String mSs = String.format(msg, args);
			log_cut(tag, mSs, Log.INFO);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isEnabled) {
			Log.i(tag, msg, tr);
		}
	}
	
    private static void log_cut(String tag, String msg, int logType)
    {
        // A null message is dropped; an empty one makes the loop below run zero times, so nothing
        // is logged either.
        if(!isEnabled || msg == null)
            return;
        int max_lenght = MAX_LENGHT;
        int msg_lenght = msg.length();
        int NbreLine = 0;
        for(; NbreLine * max_lenght < msg_lenght; NbreLine++)
        {
            // Each pass takes the slice that starts at NbreLine * MAX_LENGHT, and Math.min stops
            // the last slice at the end of the string.
            String msg_cut = msg.substring(NbreLine * max_lenght, Math.min((NbreLine + 1) * max_lenght, msg_lenght));
            // The cases match Log.VERBOSE (2), DEBUG (3), INFO (4), WARN (5) and ERROR (6); any
            // other value logs nothing.
            switch(logType)
            {
            case 5:
                Log.w(tag, msg_cut);
                break;

            case 6:
                Log.e(tag, msg_cut);
                break;

            case 3:
                Log.d(tag, msg_cut);
                break;

            case 2:
                Log.v(tag, msg_cut);
                break;

            case 4:
                Log.i(tag, msg_cut);
                break;
            }
        }

    }

	
}
