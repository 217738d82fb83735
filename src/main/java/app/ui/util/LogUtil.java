/*
 * Debug helpers that build readable dumps of objects, bundles and timestamps, print the call stack
 * to logcat, and append entries to a file on external storage. The level-based log methods and
 * logAll have empty bodies, so calls to them produce no output, including the one in dumpBundle's
 * error path. Only logStackWithTag and writeToFile actually write anything.
 */
package app.ui.util;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LogUtil {

	public static final String TAG = "GamePluginLog";

	public static final boolean DEBUG = false;

	public static FileOutputStream logStream = null;

    /**
     * Lists only the fields declared by the runtime class itself, not inherited ones, as one
     * name:value line each. Any exception ends the walk and returns the text built so far.
     */
    public static String dumpFields(Object instance) {
        if (instance == null) {
            return "o == null";
        }
        StringBuffer sb = new StringBuffer();
        try {
            Class<? extends Object> clazz = instance.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field: fields) {
                field.setAccessible(true);
                Object value = field.get(instance);
                // Arrays (primitive or not) are copied into a list so their elements are printed.
                if (value != null && value.getClass().isArray()) {
                    List<Object> items = new ArrayList<>();
                    for (int i = 0; i < Array.getLength(value); i++) {
                        items.add(Array.get(value, i));
                    }
                    value = items;
                }
                sb.append(field.getName());
                sb.append(":");
                sb.append(value);
                sb.append("\n");
            }
        }catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Values below 10^10 are read as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms, while
     * a millisecond value passes unchanged. Formatting uses the default time zone, and a null
     * argument fails on unboxing.
     */
    public static String formatTime(Long startDate) {
        // 时间戳格式为 10位
        if (startDate < 10000000000l) {
            startDate *= 1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date(startDate));
    }

    public static String getStackString(Throwable throwable){
        return Log.getStackTraceString(throwable);
    }

	// 日志输出已关闭，以下方法均为空实现。
	public static final void setEnabled(boolean enabled) {
	}

	public static final void verbose(Object msg) {
	}

	public static final void debug(Object msg) {
	}

	public static final void info(Object msg) {
	}

	public static final void warn(Object msg) {
	}

	public static final void error(Object msg) {
	}

	public static final void verboseWithThrowable(Object tag, Object msg, Throwable throwable) {
	}

	public static final void verboseWithTag(Object tag, Object msg) {
	}

	public static final void errorWithTag(Object tag, Object msg) {
	}

	public static final void errorWithTag(Object tag, Object msg, Throwable throwable) {
	}

	public static final void debugWithTag(Object tag, Object msg) {
	}

	public static final void infoWithTag(Object tag, Object msg) {
	}

	public static final void logAll(Object ... args) {
	}

	public static final void logCallStack() {
		logStackWithTag(TAG);
	}

	/**
	 * Logs every frame of a fresh Throwable at info level as methodName_className, including this
	 * method's own frame, whatever DEBUG says.
	 */
	public static final void logStackWithTag(String tag) {
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		for (int i = 0; i < stackElements.length; i++) {
			Log.i(tag, stackElements[i].getMethodName() + "_" + stackElements[i].getClassName());
		}
	}

	/**
	 * Writes one "key >>>>> value" line per key; on an exception the partial text is returned.
	 */
	public static final String dumpBundle(Bundle bundle) {
		if (bundle == null) {
			return "bundle == null";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : bundle.keySet()) {
				sb.append(key);
				sb.append(" >>>>> ");
				sb.append(bundle.get(key));
				sb.append("\n");
			}
		} catch (Exception e) {
			logAll(TAG, e);
		}
		return sb.toString();
	}

	/**
	 * Each entry is a timestamp line with a separator, then the content, each ending in a newline,
	 * encoded with the platform default charset. If opening the file fails, the stream stays null
	 * and the next call tries again; all errors are printed and swallowed.
	 */
	public static synchronized void writeToFile(String content) {
		try {
			// Synchronized, so entries from several threads do not interleave; the stream is opened
			// once, in append mode, and never closed.
			if (logStream == null) {
				logStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "virtual.log"), true);
			}
			logStream.write((LogUtil.formatTime(System.currentTimeMillis()) + ":====================================================").getBytes());
			logStream.write("\n".getBytes());
			logStream.write(content.getBytes());
			logStream.write("\n".getBytes());
			logStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
