/*
 * Holds the text of an empty JSON object, built once by org.json.
 */
package app.json;

import org.json.JSONObject;

public class JsonConstants {

    /**
     * 空的json字符串
     */
    public static final String EMPTY_JSON = new JSONObject().toString();
}
