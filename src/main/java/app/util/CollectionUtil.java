package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Each call returns a new, unsynchronized instance.
 */
public class CollectionUtil {

    /**
     * A plain HashMap: callers use it on the main thread, and null keys are allowed.
     */
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }
}
