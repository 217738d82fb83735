package app.view.subway;

import api.model3.UpdateInfo;

import app.view.permission.PageView;

/**
 * Page view that shows and binds one UpdateInfo record.
 */
public interface DetailView   extends PageView {
    void showDetailLoading();

    void bindDetail(UpdateInfo record);
}
