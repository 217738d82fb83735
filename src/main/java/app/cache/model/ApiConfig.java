package app.cache.model;

/**
 * Where the API requests go.
 */
public class ApiConfig {

    /**
     * A String.format pattern with two %s: the app key, then the data key.
     */
    public static String apiUrlPattern = "http://localhost:8090/api/%s/%s";

    public static String getApiUrlPattern() {
        return apiUrlPattern;
    }

    public static void setApiUrlPattern(String pattern) {
        apiUrlPattern = pattern;
    }
}
