/*
 * Adds a network cache keyed by cacheKey, which SignedRequest sets to the request's signature
 * hash. Caching is off unless a subclass overrides needCache. getCacheDuration, five minutes
 * (300000 ms) by default, is passed to NetCacheStore with each lookup.
 */
package app.request.base;

import android.text.TextUtils;

import app.cache.model.KeyValueEntry;
import app.cache.net.NetCacheStore;

public abstract class CacheableRequest<T> extends BaseRequest<T> {

    public String cacheKey;


    public String getCachedValue() {
        KeyValueEntry cache = NetCacheStore.getCache(cacheKey, getCacheDuration());
        String value = "";
        // An empty entry yields an empty string, which SignedRequest.request treats as a miss.
        if (!TextUtils.isEmpty(cache.value)) {
            value = cache.value;
        }
        return value;
    }


    public void saveCache(boolean isCache, String text) {
        if (isCache)
            return;
        NetCacheStore.putCache(cacheKey, text);
    }

    public boolean shouldUseCache() {
        return needCache();
    }

    public boolean needCache() {
        return false;
    }

    public abstract boolean handleResponse(String respStr, boolean isCache);


    public long getCacheDuration() {
        return 5 * 60 * 1000L;
    }


    /**
     * 是否在读取缓存后，向服务器请求数据（true：先读缓存，再刷新远程；false：直接只读缓存）
     *
     * @return false
     */
    public boolean shouldRequestAfterCache() {
        return false;
    }
}
