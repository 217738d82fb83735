package app.cache.model;

/**
 * One cached value with the time it was written, in epoch milliseconds.
 */
public class KeyValueEntry {

    public String key;

    public String value;

    /**
     * Same unit as System.currentTimeMillis(), so age in ms is now minus timestamp.
     */
    public long timestamp;
}
