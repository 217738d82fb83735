/*
 * A list page view whose items are GiftCodeInfo records.
 */
package app.model.category;

import api.model2.GiftCodeInfo;

import app.view.permission.ListPageView;

public interface ListDataView extends ListPageView<GiftCodeInfo> {
}
