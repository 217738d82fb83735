/*
 * Calls an instance method by name through reflection. buildMethod resolves and caches the Method,
 * first by exact parameter types and then by name alone. invoke can take a trailing InvokeCallback
 * to report success or failure, and returns the default value on any exception.
 */
package app.reflect.core;

import java.lang.reflect.Method;

public class MethodHelper<T> extends ReflectHelper<T> {
    public Method method;
    public String methodName;
    public Class[] paramTypes;


    public final MethodHelper<T> buildMethod() {
        if (this.method != null) {
            return this;
        }
        // Uses targetClass, which invoke fills from the receiver's class when it is unset.
        this.method = findDeclaredMethod(this.methodName, this.paramTypes);
        if (this.method == null) {
            Method[] methods = findDeclaredMethods();
            // The loop has no break, so with several same-named methods the last one in
            // getDeclaredMethods order is kept.
            for (Method item : methods) {
                if (item.getName().equals(this.methodName)) {
                    this.method = item;
                }
            }
        }
        return this;
    }

    public final boolean hasMethod() {
        return buildMethod().method != null;
    }

    public final T invoke(Object obj, Object... params) {
        InvokeCallback callback = null;
        try {
            if (targetClass == null) {
                targetClass = obj.getClass();
            }
            // a trailing InvokeCallback is not passed on but told the outcome
            if (params != null && params.length > 0) {
                // Example: invoke(obj, 5, cb) calls the method with (5) and then calls
                // cb.invokeResult(true).
                Object arg = params[params.length - 1];
                if (arg instanceof InvokeCallback) {
                    callback = (InvokeCallback) arg;
                    Object[] args = new Object[params.length - 1];
                    System.arraycopy(params, 0, args, 0, args.length);
                    params = args;
                }
            }
            Object ret = null;
            if (params != null && params.length != 0) {
                // An array left empty after the callback is removed takes the no-argument branch.
                ret = buildMethod().method.invoke(obj, params);
            } else {
                ret = buildMethod().method.invoke(obj);
            }
            if (callback != null) {
                callback.invokeResult(true);
            }
            return ((T) ret);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions from the lookup and from the target method both report false and return
            // value.
            if (callback != null) {
                callback.invokeResult(false);
            }
        }
        return value;
    }

    public final MethodHelper<T> setClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    public final MethodHelper<T> setDefaultValue(T t) {
        this.value = t;
        return this;
    }

    public final MethodHelper<T> setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public final MethodHelper<T> setMethodParams(Class... cls) {
        this.paramTypes = cls;
        return this;
    }

    public final MethodHelper<T> setShowLogger(boolean b) {
        this.showLogger = b;
        return this;
    }
}
