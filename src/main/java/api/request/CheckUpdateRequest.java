/*
 * Declares a signed request for the client update check that yields UpdateInfo, is sent without
 * login and bypasses the response cache.
 */
package api.request;

import app.request.base.SignedRequest;

import api.model3.UpdateInfo;

/**
 * 检查升级地址
 */
public class CheckUpdateRequest extends SignedRequest<UpdateInfo> {
    @Override
    public String getDataKey() {
        return "v3.clientversion.checkUpdates";
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public boolean needCache() {
        return false;
    }
}
