/*
 * Static-method helpers bound to the system properties class, loaded by name. Each helper caches
 * its Method on first use. Calls return the helper's default, which is null here, when the class
 * or method can't be reached.
 */
package app.reflect.system;

import app.reflect.core.ReflectUtils;
import app.reflect.core.StaticMethodHelper;

public final class SystemPropertiesReflector {
    //SystemProperties
    public static final Class systemPropertiesClass = ReflectUtils.load("android.os.SystemProperties");

    /**
     * Takes one string argument and returns the property value, or null on failure.
     */
    public static final StaticMethodHelper<String> get = new StaticMethodHelper<String>()
            .setClass(systemPropertiesClass)
            .setMethodName("get")
            .setMethodParams(String.class);
    /**
     * Raw type, so invoke returns Object and callers must cast.
     */
    public static final StaticMethodHelper getWithDefault = new StaticMethodHelper()
            .setClass(systemPropertiesClass)
            .setMethodName("get")
            .setMethodParams(String.class, String.class);
    /**
     * Example: getInt.invoke("key", 0) passes the key and a default of 0.
     */
    public static final StaticMethodHelper<Integer> getInt = new StaticMethodHelper<Integer>()
            .setClass(systemPropertiesClass)
            .setMethodName("getInt")
            .setMethodParams(String.class, int.class);
    public static final StaticMethodHelper getLong = new StaticMethodHelper()
            .setClass(systemPropertiesClass)
            .setMethodName("getLong")
            .setMethodParams(String.class, long.class);

}
