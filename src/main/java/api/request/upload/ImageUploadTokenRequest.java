/*
 * Declares a signed request for an image upload token, returning VideoUploadInfo, plus helpers
 * that keep one token string in the private "QI_NIU" preferences.
 */
package api.request.upload;

import android.content.Context;

import app.request.base.SignedRequest;

import api.model4.VideoUploadInfo;

/**
 * 上传密匙
 */
public class ImageUploadTokenRequest extends SignedRequest<VideoUploadInfo> {

    public static final String PREF_NAME = "QI_NIU";

    public static final String PREF_TOKEN_KEY = "QI_NIU_TOKEN_BITMAP";

    /**
     * Returns an empty string when no token has been saved.
     */
    public static final String loadCachedToken(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_TOKEN_KEY,"");
    }

    public static final void saveCachedToken(Context context,String token) {
        // commit writes synchronously, so a following loadCachedToken sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PREF_TOKEN_KEY,token).commit();
    }

    public void setKeyPrefix(String keyPrefix) {
        this.params.keyPrefix = keyPrefix;
    }

    @Override
    public String getDataKey() {
        return "v3.cdn.getImageUploadToken";
    }
}
