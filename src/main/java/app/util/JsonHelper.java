package app.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * fastjson behind one instance.
 */
public class JsonHelper {

    /**
     * volatile so other threads see a fully built instance through the unlocked check.
     */
    public static volatile JsonHelper instance;

    public static JsonHelper getInstance() {
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for null or "" input.
     */
    public <T> T fromJson(String json, Type type) {
        // Malformed input throws fastjson's JSONException.
        return JSON.parseObject(json, type);
    }

    /**
     * fastjson writes from the object itself; the type is not needed.
     */
    public String toJson(Object src, Type type) {
        return JSON.toJSONString(src);
    }
}
