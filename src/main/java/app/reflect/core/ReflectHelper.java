/*
 * Shared base for the field, method and constructor helpers. It holds the target class, the
 * default value returned on failure and the logging flag. It looks up declared members of
 * targetClass by calling Class's own getDeclared* methods through reflection and makes each found
 * member accessible. Lookups never throw: failures return null, and most are silent.
 */
package app.reflect.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper<T> {
    public static final String TAG = "c";
    public static Method methodGetDeclaredConstructor;
    public static Method methodGetDeclaredConstructors;
    public static Method methodGetDeclaredField;
    public static Method methodGetDeclaredFields;
    public static Method methodGetDeclaredMethod;
    public static Method methodGetDeclaredMethods;

    static {
        // The six Method objects are resolved once per process. If this fails they stay null, and
        // each find method below catches the resulting exception and returns null.
        try {
            methodGetDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            methodGetDeclaredMethods = Class.class.getDeclaredMethod("getDeclaredMethods");

            methodGetDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            methodGetDeclaredFields = Class.class.getDeclaredMethod("getDeclaredFields");

            methodGetDeclaredConstructor = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);
            methodGetDeclaredConstructors = Class.class.getDeclaredMethod("getDeclaredConstructors");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned by the subclasses' get and invoke methods when an operation fails; null unless a
     * default was set.
     */
    public T value;
    public Class targetClass;
    public boolean cacheEnabled = true;
    public boolean showLogger = true;

    public static final Class load(String class_name) {
        return load(class_name, false);
    }

    /**
     * Uses the class loader of Class itself. throwable only controls logging; a missing class
     * returns null either way.
     */
    public static final Class load(String class_name, boolean throwable) {
        try {
            return Class.class.getClassLoader().loadClass(class_name);
        } catch (Exception e) {
            if (throwable) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Field findAccessibleField(String fieldName) {
        try {
            Field field = findDeclaredField(fieldName);
            // A null field from findDeclaredField throws here and is turned into a null result.
            field.setAccessible(true);
            return field;
        } catch (Exception ex) {
        }
        return null;
    }

    public Constructor findDeclaredConstructor(Class[] cls) {
        try {
            Constructor ctor = null;
            if (cls != null && cls.length != 0) {
                // The Class[] is wrapped in an Object[] so invoke passes it as one argument
                // instead of spreading its elements as separate arguments.
                ctor = (Constructor) methodGetDeclaredConstructor.invoke(targetClass, new Object[]{cls});
            } else {
                // With no parameter types, a null array is passed for the no-argument lookup.
                ctor = (Constructor) methodGetDeclaredConstructor.invoke(targetClass, new Object[]{null});
            }
            if (ctor != null) {
                ctor.setAccessible(true);
            }
            return ctor;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    public Constructor[] findDeclaredConstructors() {
        try {
            // Unlike findDeclaredConstructor, failures here are not logged.
            Constructor[] ctors = (Constructor[]) methodGetDeclaredConstructors.invoke(targetClass);
            for (Constructor ctor : ctors) {
                ctor.setAccessible(true);
            }
            return ctors;
        } catch (Exception ex) {
        }
        return null;

    }

    public Field findDeclaredField(String fieldName) {
        try {
            Field field = (Field) methodGetDeclaredField.invoke(targetClass, fieldName);
            if (field != null) {
                field.setAccessible(true);
            }
            return field;
        } catch (Exception ex) {
        }
        return null;
    }

    public Field[] findDeclaredFields() {
        try {
            Field[] fields = (Field[]) methodGetDeclaredFields.invoke(targetClass);
            for (Field field : fields) {
                field.setAccessible(true);
            }
            return fields;
        } catch (Exception ex) {
        }
        return null;
    }

    public Method findDeclaredMethod(String methodName, Class[] cls) {
        try {
            Method method = null;
            if (cls != null && cls.length != 0) {
                method = (Method) methodGetDeclaredMethod.invoke(targetClass, methodName, cls);
            } else {
                // Here methodName and the type array are already two separate arguments, so no
                // wrapping is needed.
                method = (Method) methodGetDeclaredMethod.invoke(targetClass, methodName, null);
            }
            if (method != null) {
                method.setAccessible(true);
            }
            return method;
        } catch (Exception ex) {
        }
        return null;
    }


    /**
     * Used by the method helpers as a by-name fallback.
     */
    public Method[] findDeclaredMethods() {
        try {
            Method[] methods = (Method[]) methodGetDeclaredMethods.invoke(targetClass);
            for (Method method : methods) {
                method.setAccessible(true);
            }
            return methods;
        } catch (Exception ex) {
        }
        return null;
    }
}
