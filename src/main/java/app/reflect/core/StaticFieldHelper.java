/*
 * Reads and writes a static field by name, caching the accessible Field after the first successful
 * lookup. No object is passed in, so the class must be set with setClass beforehand. Failures are
 * optionally logged, and reads return the default value.
 */
package app.reflect.core;

import java.lang.reflect.Field;

public class StaticFieldHelper<T> extends ReflectHelper<T> {
    public Field field;
    public String fieldName;


    private final StaticFieldHelper<T> ensureField() {
        if (field != null) {
            return this;
        }
        // A null result is retried on the next call.
        field = findAccessibleField(fieldName);
        return this;
    }

    public final T getFieldValue() {
        try {
            // Static fields take a null receiver.
            return ((T) ensureField().field.get(null));
        } catch (Exception ex) {
            if (showLogger) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public final boolean hasField() {
        return ensureField().field != null;
    }

    public final StaticFieldHelper<T> setClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    public final StaticFieldHelper<T> setDefaultValue(T t) {
        this.value = t;
        return this;
    }

    public final StaticFieldHelper<T> setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public final void setFieldValue(T t) {
        try {
            // If the field is missing, field is null here and the exception is caught.
            ensureField().field.set(null, t);
        } catch (Exception ex) {
            if (showLogger) {
                ex.printStackTrace();
            }
        }

    }

    public final StaticFieldHelper<T> setShowLogger(boolean showLogger) {
        this.showLogger = showLogger;
        return this;
    }
}
