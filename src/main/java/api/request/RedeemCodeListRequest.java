/*
 * Declares a paged list request for GiftCodeInfo redeem codes, sent without login and without
 * caching.
 */
package api.request;

import app.request.base.ListRequest;

import api.model2.GiftCodeInfo;

public class RedeemCodeListRequest extends ListRequest<GiftCodeInfo> {

    /**
     * Uses the inherited PAGE_SIZE so each page asks for the default page size.
     */
    public RedeemCodeListRequest() {
        setPageSize(PAGE_SIZE);
    }

    @Override
    public String getDataKey() {
        return "v3.subway.redeemCodelist";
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
