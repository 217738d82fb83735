/*
 * Declares a signed request that loads UpdateConfig settings, sent without login and never served
 * from the response cache.
 */
package api.request;

import app.request.base.SignedRequest;

import api.model.UpdateConfig;

public class ConfigLoadRequest extends SignedRequest<UpdateConfig> {

    @Override
    public String getDataKey() {
        return "v3.config.load";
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
