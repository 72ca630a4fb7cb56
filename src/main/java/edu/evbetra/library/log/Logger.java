/*
 * Static Android log wrapper that stays silent until setEnabled(true). logObject turns an object
 * into JSON with a lazily built Gson, either pretty or compact. It then writes a divider, the
 * calling code's class, method, file and line taken from the stack, and the JSON, all at one
 * level. The JSON is split on line breaks and then into 200-character pieces. Every output path
 * checks the shared enabled flag.
 */
package edu.evbetra.library.log;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class Logger {

	/**
	 * Off by default, so nothing is logged until setEnabled(true).
	 */
	private static boolean enabled = false;

	private static Gson prettyGson;
	private static Gson compactGson;
	/**
	 * Maximum characters per log call; longer JSON lines are cut into pieces of this size.
	 */
	private static int chunkSize = 200;

	public static void logInfo(Object object) {
		if (enabled) {
			logObject("====_Logger", object, true, Log.INFO);
		}
	}

	public static void logObject(String tag, Object object, boolean isPrint,
			int level) {
		if (enabled) {
			// isPrint picks pretty-printed JSON; a null object becomes the text "null".
			String description = getGson(isPrint).toJson(object);
			List<String> lines = splitIntoChunks(description);
			logAtLevel(tag,
					"\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
					level);
			logAtLevel(tag, callerLocation(), level);
			for (String line : lines) {
				logAtLevel(tag, line, level);
			}
		}
	}

	@NonNull
	private static Gson getGson(boolean prettyPrint) {
		Gson gson;
		if (prettyPrint) {
			// Each Gson is created on its first use and then reused.
			if (prettyGson == null) {
				prettyGson = new GsonBuilder().setPrettyPrinting().create();
			}
			gson = prettyGson;
		} else {
			if (compactGson == null) {
				compactGson = new GsonBuilder().create();
			}
			gson = compactGson;
		}
		return gson;
	}

	private static List<String> splitIntoChunks(final String s) {
		List<String> ret = new ArrayList<String>();

		final String[] lines = s
				.split(System.getProperty("line.separator"));
		for (String line : lines) {
			// Integer division plus one. A 450-char line gives 3 chunks (0-200, 200-400, 400-450).
			// A 400-char line also gives 3, the last one empty, and an empty line yields one empty
			// chunk.
			final int chunkCount = line.length() / chunkSize + 1;
			for (int i = 0; i < chunkCount; i++) {
				final int fromIndex = i * chunkSize;
				final int toIndex = chunkEnd(line, i);
				ret.add(line.substring(fromIndex, toIndex));
			}
		}

		return ret;
	}

	private static int chunkEnd(String s, int chunkIndex) {
		final int toIndex;
		// The end is clamped to the length, so the last chunk is shorter rather than running past
		// the string.
		int nextChunkStart = (chunkIndex + 1) * chunkSize;
		if (nextChunkStart < s.length()) {
			toIndex = nextChunkStart;
		} else {
			toIndex = s.length();
		}
		return toIndex;
	}

	private static String callerLocation() {
		// Formats the first non-Logger frame after the Logger frames as "from Class.method
		// (File.java:42)", with two spaces before the parenthesis.
		final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		StringBuilder descriptionBuilder = new StringBuilder();
		final int callerIndex = findCallerIndex(trace);
		descriptionBuilder.append("from ")
				.append(simpleName(trace[callerIndex].getClassName()))
				.append(".").append(trace[callerIndex].getMethodName())
				.append(" ").append(" (")
				.append(trace[callerIndex].getFileName()).append(":")
				.append(trace[callerIndex].getLineNumber()).append(")");
		return descriptionBuilder.toString();
	}

	private static String simpleName(String qualfifedName) {
		// Keeps the text after the last dot: "a.b.Foo" becomes "Foo"; a name without a dot is
		// returned whole because lastIndexOf gives -1.
		return qualfifedName.substring(qualfifedName.lastIndexOf(".") + 1);
	}

	/**
	 * Maps android.util.Log levels to the wrappers below; any other value, such as Log.ASSERT,
	 * falls back to info.
	 */
	public static void logAtLevel(String tag, String line, int level) {
		switch (level) {
		case Log.VERBOSE:
			verbose(tag, line);
			break;
		case Log.DEBUG:
			debug(tag, line);
			break;
		case Log.INFO:
			info(tag, line);
			break;
		case Log.WARN:
			warn(tag, line);
			break;
		case Log.ERROR:
			error(tag, line);
			break;
		default:
			info(tag, line);
			break;
		}
	}

	// Index of the first frame after the first Logger frame that is not Logger itself.
	private static int findCallerIndex(final StackTraceElement[] trace) {
		boolean previousWasMyLogger = false;
		final int length = trace.length;

		for (int i = 0; i < length; i++) {
			// Frames before the first Logger frame, such as getStackTrace and thread internals,
			// are passed over until a Logger frame sets the flag.
			if (trace[i].getClassName().equals(Logger.class.getName())) {
				previousWasMyLogger = true;
			}
			if (previousWasMyLogger) {
				if (i + 1 == length) {
					// If a Logger frame is the last in the trace, that frame itself is reported.
					return i;
				} else {
					boolean isLambda;
					for (int j = i + 1; j < length; j++) {
						isLambda = trace[j].getClassName().equals(
								Logger.class.getName());
						if (!isLambda) {
							return j;
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Sets the flag that every logging method reads before writing.
	 */
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
