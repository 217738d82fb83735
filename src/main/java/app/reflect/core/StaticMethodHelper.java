/*
 * Calls a static method by name through reflection with a null receiver. buildMethod resolves it
 * against the class given to setClass, first by exact parameter types and then by the last
 * same-named declared method, and caches the result. Failures are optionally logged and return the
 * default value.
 */
package app.reflect.core;

import java.lang.reflect.Method;

public class StaticMethodHelper<T> extends ReflectHelper<T> {
    public Method method;
    public String methodName;
    public Class[] paramTypes;

    public final StaticMethodHelper<T> buildMethod() {
        if (this.method != null) {
            return this;
        }
        // Only a found method is cached; a null result is looked up again on the next invoke.
        this.method = findDeclaredMethod(this.methodName, this.paramTypes);
        if (this.method == null) {
            Method[] methods = findDeclaredMethods();
            for (Method item : methods) {
                // The loop has no break, so the last same-named method wins.
                if (item.getName().equals(this.methodName)) {
                    this.method = item;
                }
            }
        }

        return this;
    }

    public boolean hasMethod() {
        return buildMethod().method != null;
    }

    public final T invoke(Object... params) {
        try {
            // A call with no arguments, as in invoke(), passes an empty array and takes this
            // no-argument branch.
            if (params == null || params.length == 0) {
                return (T) buildMethod().method.invoke(null);
            }
            // Reflection unboxes arguments for primitive parameters, so an Integer works for an
            // int parameter.
            return (T) buildMethod().method.invoke(null, params);
        } catch (Exception ex) {
            if (showLogger) {
                ex.printStackTrace();
            }
        }
        // Failures return the default value set on this helper.
        return value;

    }

    public final StaticMethodHelper<T> setClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    public final StaticMethodHelper<T> setDefaultValue(T t) {
        this.value = t;
        return this;
    }

    public final StaticMethodHelper<T> setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public final StaticMethodHelper<T> setMethodParams(Class... cls) {
        this.paramTypes = cls;
        return this;
    }

    public final StaticMethodHelper<T> setShowLogger(boolean showLogger) {
        this.showLogger = showLogger;
        return this;
    }
}
