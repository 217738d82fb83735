/*
 * Declares a signed request for a file upload token; setKeyPrefix puts the chosen key prefix into
 * the request parameters.
 */
package api.request.upload;

import app.request.base.SignedRequest;

import api.model4.VideoUploadInfo;

public class FileUploadTokenRequest extends SignedRequest<VideoUploadInfo> {

    public void setKeyPrefix(String keyPrefix) {
        this.params.keyPrefix = keyPrefix;
    }

    @Override
    public String getDataKey() {
        return "v3.cdn.getFileUploadToken";
    }
}
