/*
 * Creates instances of targetClass through a declared constructor chosen by parameter types,
 * caching the constructor after the first successful lookup. Failures are logged and return the
 * default value.
 */
package app.reflect.core;

import java.lang.reflect.Constructor;

public class ConstructorHelper<T> extends ReflectHelper<T> {
    public Constructor constructor;
    public Class[] constructorParams;

    public ConstructorHelper<T> buildCtor() {
        // Only a found constructor is cached; a null result is looked up again on the next call.
        if (constructor != null) {
            return this;
        }
        // Uses the current targetClass, so setClass and setConstructorParams must come before the
        // first successful lookup; later changes don't replace the cached constructor.
        constructor = findDeclaredConstructor(constructorParams);
        return this;
    }

    public T ctor(Object... params) {
        try {
            // A null or empty argument list calls the no-arg form; failures log and return the
            // default value.
            if (params != null && params.length != 0) {
                return ((T) buildCtor().constructor.newInstance(params));
            }
            return ((T) buildCtor().constructor.newInstance());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;

    }

    public boolean hasCtor() {
        // Also performs and caches the lookup.
        return buildCtor().constructor != null;
    }

    public ConstructorHelper<T> setClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    public ConstructorHelper<T> setConstructorParams(Class... cls) {
        this.constructorParams = cls;
        return this;
    }

    public final ConstructorHelper<T> setDefaultValue(T t) {
        this.value = t;
        return this;
    }

    public final ConstructorHelper<T> setShowLogger(boolean showLogger) {
        this.showLogger = showLogger;
        return this;
    }
}
