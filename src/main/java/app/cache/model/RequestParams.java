package app.cache.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Request parameters. Each name is both the sign key and the JSON key; null fields are left out.
 */
public class RequestParams {

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    /**
     * Paging values are strings, so they are signed and sent as text, such as "1" and "20".
     */
    @JSONField(name = "page")
    public String page;

    @JSONField(name = "pageSize")
    public String pageSize;
}
