/*
 * Static reflection utilities: copy declared fields between objects, gather interfaces, find and
 * call methods by name, run null-tolerant type checks, and load classes through this class's own
 * loader. The same loader is also installed on Intent extras and Bundles.
 */
package app.reflect.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class ReflectUtils {
    public static final ClassLoader classLoader = ReflectUtils.class.getClassLoader();

    public static final void copyField(Object src, Object target, Class clazz) {
        if ((src != null) && (target != null) && (clazz != null)) {
            // Only fields declared on clazz itself are copied, not inherited ones. Each failing
            // field is logged and skipped so the rest are still copied.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    Object obj = field.get(src);
                    field.set(target, obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static final Class[] getAllInterface(Class cls) {
        HashSet<Class> hashSet = new HashSet<>();
        getAllInterfaces(cls, hashSet);
        // The set removes duplicates; the order of the returned array is not defined.
        return hashSet.toArray(new Class[]{});
    }

    public static final void getAllInterfaces(Class clazz, HashSet<Class> hashSet) {
        // Collects the direct interfaces of each class in the superclass chain; interfaces
        // extended by those interfaces are not added.
        hashSet.addAll(Arrays.asList(clazz.getInterfaces()));
        Class superCls = clazz.getSuperclass();
        if (superCls != null) {
            getAllInterfaces(superCls, hashSet);
        }
    }

    public static final Method getMethodByName(Class clazz, String methodName) {
        if ((clazz != null) && (!TextUtils.isEmpty(methodName))) {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                // Returns the first same-named declared method, whatever its parameters; inherited
                // methods are not searched.
                if (method.getName().equals(methodName)) {
                    return method;
                }
            }
        }
        return null;
    }

    public static final Object invokeMethod(Object target, Method method, Object[] params) {
        try {
            // A failing call and a method that returns null both give null.
            return method.invoke(target, params);
        } catch (Exception ex) {
        }
        return null;
    }

    public static final boolean isAssignableFrom(Class subCls, Class superCls) {
        // A null on either side gives false.
        return (subCls != null) && (superCls != null) ? superCls.isAssignableFrom(subCls) : false;
    }

    public static final boolean isInstance(Object obj, Class clazz) {
        return (obj != null) && (clazz != null) ? clazz.isInstance(obj) : false;
    }

    public static final Class load(String class_name) {
        return load(class_name, false);
    }

    public static final void setClassLoader(Intent intent) {
        // The loader is set only when the intent carries extras.
        if ((intent != null) && (intent.getExtras() != null)) {
            intent.setExtrasClassLoader(classLoader);
        }
    }

    public static final Class load(String class_name, boolean printLogger) {
        return load(class_name, printLogger, classLoader);
    }

    public static final Class load(String class_name, boolean printLogger, ClassLoader classLoader) {
        try {
            // Example: a class name that can't be found returns null, and the error is logged only
            // when printLogger is true.
            return classLoader.loadClass(class_name);
        } catch (Exception ex) {
            if (printLogger) {
                ex.printStackTrace();
            }
        }
        return null;

    }

    public static final void setClassLoader(Bundle bundle) {
        if (bundle == null) return;
        bundle.setClassLoader(classLoader);
    }
}
