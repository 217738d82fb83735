/*
 * Carries upload settings for a video and derives a media path from its m3u8Url.
 */
package api.model4;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoUploadInfo {

    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "uploadToken")
    public String uploadToken;

    @JSONField(name = "existedKey")
    public String existedKey;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    @JSONField(name = "m3u8Url")
    public String m3u8Url;

    public boolean hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }

    /**
     * Returns the text after the first "media/", so "x/media/a/b.m3u8" gives "a/b.m3u8"; without
     * that segment the whole URL comes back, and a null or empty URL yields "".
     */
    public String getMediaPath() {
        if (!TextUtils.isEmpty(m3u8Url)) {
            int index = - 1;
            String mediaPrefix = "media/";
            if ((index = m3u8Url.indexOf(mediaPrefix)) != -1) {
                return m3u8Url.substring(index + mediaPrefix.length());
            } else {
                return m3u8Url;
            }
        }
        return "";
    }
}
