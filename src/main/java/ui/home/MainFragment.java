/*
 * Builds the home screen: a header filled from the cached update config, a horizontal tab strip of
 * gift categories, and an embedded GiftListFragment that shows the codes. The gift fragment's
 * category listener fills or hides the tabs, and a tab tap calls back into that fragment to filter
 * by index. Refresh reloads both the list and the LaunchPresenter, and the two social buttons copy
 * a configured link and confirm it with a toast. The presenter drives showHeader and offerUpdate
 * through the DetailView interface.
 */
package ui.home;

import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.bean.permission.PermissionBean;
import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import app.ui.list.BaseToolbarFragment;
import app.db.DownloadStore;
import ui.callback.PageCallback;
import ui.base.PermissionCallback;
import app.cache.SubwayConfig;
import api.model.UpdateConfig;
import api.model3.UpdateInfo;
import app.image.ImageLoader;
import app.ui.util.DialogManager;
import app.ui.dialog.NoticeDialog;
import app.subway.LaunchPresenter;
import app.category.CategoryPresenter;
import app.view.subway.DetailView;
import app.util.IntentUtil;
import app.util.ToastUtils;
import app.widget.tabs.TabStripView;
import d.a.a.analytics.SubwayEvents;
import ui.gift.GiftListFragment;

import java.util.List;

public class MainFragment extends BaseToolbarFragment<LaunchPresenter> implements DetailView {

    public RatioImageView coverImage;
    public ImageView subwayIcon;

    public TextView subwayTitle;
    public TextView subwaySubtitle;
    public TextView rechargeNotice;
    public TextView officialNotice;
    public View mediaView;

    public TabStripView tabController = null;
    public BasicHorizontalScrollView  tabScroll;

    /**
     * Created in onInitData; the tab and refresh handlers dereference it, so they rely on
     * onInitData having run before any tap.
     */
    public GiftListFragment giftFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getToolbarLayoutRes() {
        return 0;
    }

    @Override
    public int getNavigationIconRes() {
        return 0;
    }


    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View rootView) {
        super.onViewCreated(layoutInflater, rootView);

        coverImage = rootView.findViewById(R.id.fragment_home_header_cover);
        subwayIcon = rootView.findViewById(R.id.fragment_home_subway_icon);
        subwayTitle = rootView.findViewById(R.id.fragment_home_subway_title);
        subwaySubtitle = rootView.findViewById(R.id.fragment_home_subway_subtitle);
        officialNotice = rootView.findViewById(R.id.fragment_home_guanfang_notice);
        rechargeNotice = rootView.findViewById(R.id.fragment_home_rechange_notice);
        mediaView = rootView.findViewById(R.id.fragment_home_media);

        tabScroll = rootView.findViewById(R.id.fragment_home_tab_scroll);
        tabController = findView(R.id.tab_widget);

        tabController.setOnTabWidgetAction(new PageCallback() {
            @Override
            public void onPageChanged(int index) {
                // The list is filtered first, then the tab is marked selected with no partial
                // scroll offset, and then the strip scrolls to the tab's computed x offset so it
                // comes into view.
                giftFragment.filterByType(index);
                tabController.setScrollState(index, index, 0.0F);
                tabScroll.smoothScrollTo(tabController.computeTabOffset(index), 0);
            }

            @Override
            public void onReload() {

            }
        });

        rootView.findViewById(R.id.fragment_home_subway_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rootView.findViewById(R.id.fragment_home_subway_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list fragment and the launch presenter reload independently, so one click
                // triggers both requests.
                giftFragment.onRefresh();
                model.onRetry();

                SubwayEvents.logSubway("subway_flesh", "点击刷新按钮");
            }
        });
        rootView.findViewById(R.id.fragment_home_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter keeps the count; this handler only forwards each tap.
                model.onTapCounted();
            }
        });

        rootView.findViewById(R.id.fragment_home_douyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getConfig may return null, as showHeader checks, but these click handlers
                // read from it without that check.
                UpdateConfig config = SubwayConfig.getInstance().getConfig();

                SubwayEvents.logSubway("subway_douyin", "跳转抖音");
                // The link is copied through IntentUtil, and a second toast echoes the copied link
                // through the toast_copy_douyin format string.
                IntentUtil.copyTextWithToast(activity, config.snssdkBrowserUrl, false);
                ToastUtils.getInstance().showShortTextNow(App.getAppInstance().getString(R.string.toast_copy_douyin, config.snssdkBrowserUrl));
            }
        });
        rootView.findViewById(R.id.fragment_home_kuaishou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateConfig config = SubwayConfig.getInstance().getConfig();

                SubwayEvents.logSubway("subway_kuaishou", "跳转快手");
                IntentUtil.copyTextWithToast(activity, config.kwaiBrowserUrl, false);
                // Same flow as the other button, using kwaiBrowserUrl and the toast_copy_kuaishou
                // format.
                ToastUtils.getInstance().showShortTextNow(App.getAppInstance().getString(R.string.toast_copy_kuaishou, config.kwaiBrowserUrl));
            }
        });
    }

    @Override
    public void onInitData() {
        super.onInitData();

        giftFragment = new GiftListFragment();
        // The listener must be set before load and addFragment, because GiftListFragment hands it
        // to its presenter in onViewCreated.
        giftFragment.setCategoryListener(new CategoryPresenter.CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<String> categories) {
                // An empty category list hides the whole tab row. Otherwise the selection is reset
                // to the first tab before the labels are replaced, which matches the list being
                // set back to all codes when a request starts.
                if (categories.isEmpty()) {
                    tabScroll.setVisibility(View.GONE);
                } else {
                    tabController.setScrollState(0, 0, 0.0F);
                    tabScroll.setVisibility(View.VISIBLE);
                    tabController.setStringArray(categories.toArray(new String[categories.size()]));
                }
            }
        });
        giftFragment.load();

        addFragment(R.id.layout_frame, giftFragment);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the home screen always clears the app-wide debug flag before the normal back
        // handling decides whether to consume the event.
        App.getAppInstance().setDebug(false);

        return super.onBackPressed();
    }

    @Override
    public void showHeader() {
        UpdateConfig details = SubwayConfig.getInstance().getConfig();
        if (details == null) {
            return;
        }

        // Each header text falls back to a string resource when the config field is null or empty;
        // for example, an empty appName shows text_game_name.
        subwayTitle.setText(TextUtils.isEmpty(details.appName) ? App.getAppInstance().getString(R.string.text_game_name) : details.appName);
        subwaySubtitle.setText(TextUtils.isEmpty(details.tip) ? App.getAppInstance().getString(R.string.text_game_download_notice) : details.tip);

        // The official notice and media views show only when a notice is present; the text is
        // only set then.
        if (TextUtils.isEmpty(details.officialNotice)) {
            officialNotice.setVisibility(View.GONE);
            mediaView.setVisibility(View.GONE);
        } else {
            officialNotice.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.VISIBLE);
            officialNotice.setText(TextUtils.isEmpty(details.officialNotice) ? App.getAppInstance().getString(R.string.text_game_guanfang_notice) : details.officialNotice);
        }
        // The recharge text, whether configured or the fallback, is parsed as HTML so that markup
        // in it renders as styled text.
        rechargeNotice.setText(Html.fromHtml(TextUtils.isEmpty(details.recharge) ? App.getAppInstance().getString(R.string.text_game_rechange_notice) : details.recharge));

        // The icon URL serves as both the image model and the tag key, and icon_subway shows while
        // loading, with a corner radius of 8.
        new ImageLoader.ImageRequestBuilder()
            .context(activity)
            .placeholderAndRadius(R.drawable.icon_subway, 8)
            .model(details.icon)
            .tagKey(details.icon)
            .imageView(subwayIcon)
            .startLoad();
    }

    @Override
    public void offerUpdate(UpdateInfo info) {
        NoticeDialog dialog = new NoticeDialog(activity);

        dialog.setTitle(R.string.dlg_update_title);
        // Missing update details give an empty body instead of passing null to Html.fromHtml.
        dialog.setContent(info.updateDetails == null ? "" : Html.fromHtml(info.updateDetails));

        dialog.setCloseText(R.string.dlg_cancel);
        dialog.setSureText(R.string.dlg_goto_update);
        // NoticeDialog runs the cancel listener from its sure button ("go to update"), so the
        // download is triggered there, and only after storage permission is granted.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionBean().addStoragePermission()
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onCheckPermissionSuccess() throws RemoteException {
                                // resumeDownload runs only in the success callback, so a denied
                                // storage permission leaves the update undownloaded.
                                DownloadStore.getInstance().resumeDownload(info);
                            }
                        })
                        .checkAndRequest(activity);
            }
        });
        // The dialog is handed to DialogManager instead of being shown directly.
        DialogManager.getInstance().addDialog(activity, dialog);
    }

    @Override
    public String getPageName() {
        return "MainFragment";
    }

}
