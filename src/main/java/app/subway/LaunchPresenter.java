/*
 * Drives the subway launch screen: logs a start event, loads the remote config on refresh, stores
 * it, and shows the header. It offers an update when the server's version code is newer than the
 * installed one. Ten counted taps switch the app into debug mode, and only then does onRetry
 * request the config again.
 */
package app.subway;

import com.ralrivia.cctool.app.App;

import api.model.UpdateConfig;
import api.request.ConfigLoadRequest;
import api.response.ApiResponse;
import app.cache.SubwayConfig;
import app.mvp.presenter.TitleBarPresenter;
import app.request.base.RequestDispatcher;
import app.util.ConfigManager;
import d.a.a.analytics.SubwayEvents;
import app.view.subway.DetailView;

public class LaunchPresenter extends TitleBarPresenter<DetailView> {
    public int clickCount = 0;

    @Override
    public void onStart() {
        super.onStart();
        SubwayEvents.logSubway("subway", "启动");
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
    }

    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();

        requestSubwayData();
    }

    private void requestSubwayData() {
        addTask(new ConfigLoadRequest(), new RequestDispatcher<UpdateConfig>() {
            @Override
            public void onComplete(ApiResponse<UpdateConfig> response) {
                super.onComplete(response);
                // Shown however the request ends, after the base handling runs.
                view.showHeader();
            }

            @Override
            public void onSuccess(ApiResponse<UpdateConfig> response) {
                // The config is saved before it is applied, even when it carries no update info.
                SubwayConfig.getInstance().saveConfig(response.data);
                applySubwayData(response.data);
            }
        });
    }

    private void applySubwayData(UpdateConfig data) {
        if (data != null && data.updateInfo != null) {
            // only offer the update when the installed version is older
            if (ConfigManager.getInstance().getVersionCode(activity) >= data.updateInfo.versionCode) {
                return;
            }
            view.offerUpdate(data.updateInfo);
        }
    }


    public void onTapCounted() {
        clickCount++;
        // Example: the tenth tap turns debug on and resets the count to zero, so another ten taps
        // are needed to trigger it again.
        if (clickCount >= 10) {
            App.getAppInstance().setDebug(true);
            clickCount = 0;
        }
    }


    public void onRetry() {
        // Outside debug mode, retrying does nothing.
        if (App.getAppInstance().getDebug()) {
            requestSubwayData();
        }
    }
}
