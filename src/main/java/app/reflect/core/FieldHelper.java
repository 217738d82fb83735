/*
 * Reads and writes an instance field by name through ReflectHelper's lookup, caching the Field
 * after the first successful lookup. When no class was set, the class of the first object passed
 * fixes it. Any failure is swallowed and optionally logged, and reads then return the default
 * value.
 */
package app.reflect.core;

import java.lang.reflect.Field;

public class FieldHelper<T> extends ReflectHelper<T> {

    public String fieldName;
    public Field field;


    private final FieldHelper<T> ensureField() {
        // Only a found field is cached; a null result is retried on the next call.
        if (field != null) {
            return this;
        }
        try {
            field = findDeclaredField(fieldName);
        } catch (Exception ex) {
            // lookup failures leave the field unset
        }
        return this;
    }

    public Field getField() {
        return ensureField().field;
    }

    public final T getFieldValue(Object obj) {
        try {
            // Only the first object sets targetClass; later calls reuse that class and its cached
            // Field.
            if (targetClass == null) {
                targetClass = obj.getClass();
            }
            // A missing field leaves field null here, the resulting exception is caught, and value
            // is returned.
            return ((T) ensureField().field.get(obj));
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

    public final FieldHelper<T> setClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    public final FieldHelper<T> setDefaultValue(T t) {
        this.value = t;
        return this;
    }

    public final FieldHelper<T> setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public final void setFieldValue(Object obj, T t) {
        try {
            if (this.targetClass == null) {
                this.targetClass = obj.getClass();
            }
            // Same class rule as getFieldValue; a failed set leaves obj unchanged apart from
            // logging.
            ensureField().field.set(obj, t);
        } catch (Exception ex) {
            if (showLogger) {
                ex.printStackTrace();
            }
        }
    }

    public final FieldHelper<T> setShowLogger(boolean showLogger) {
        this.showLogger = showLogger;
        return this;
    }

}
