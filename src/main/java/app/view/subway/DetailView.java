package app.view.subway;

import api.model3.UpdateInfo;

import app.view.permission.PageView;

/**
 * Home page view: shows the header from the saved config and offers an update.
 */
public interface DetailView   extends PageView {
    void showHeader();

    void offerUpdate(UpdateInfo info);
}
