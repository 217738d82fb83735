/*
 * Exposes a shared helper that reads the mContainerId field of the AndroidX Fragment class,
 * returning 0 when it can't.
 */
package app.reflect.fragment;

import app.reflect.core.FieldHelper;
import app.reflect.core.ReflectUtils;

public class FragmentReflector {
    /**
     * Null if the class can't be loaded by ReflectUtils' class loader.
     */
    public final static Class fragmentClass = ReflectUtils.load("androidx.fragment.app.Fragment");

    public static final FieldHelper<Integer> mContainerId = new FieldHelper<Integer>()
            .setClass(fragmentClass)
            .setFieldName("mContainerId")
            .setDefaultValue(0);
}
