package api.model;

import com.alibaba.fastjson.annotation.JSONField;

import api.model3.UpdateInfo;

/**
 * Remote config from v3.config.load: the home header texts, the media links, the copy limit and
 * the update offer. Also cached as JSON in the app prefs.
 */
public class UpdateConfig {

    @JSONField(name = "updateInfo")
    public UpdateInfo updateInfo;

    @JSONField(name = "appName")
    public String appName;

    @JSONField(name = "tip")
    public String tip;

    @JSONField(name = "officialNotice")
    public String officialNotice;

    // 充值说明(HTML)
    @JSONField(name = "recharge")
    public String recharge;

    // 图标地址
    @JSONField(name = "icon")
    public String icon;

    // 抖音链接
    @JSONField(name = "snssdkBrowserUrl")
    public String snssdkBrowserUrl;

    // 快手链接
    @JSONField(name = "kwaiBrowserUrl")
    public String kwaiBrowserUrl;

    // 礼包码复制次数上限
    @JSONField(name = "limitCount")
    public int limitCount;

    /**
     * fastjson creates the object empty and sets each field by its JSON name. A missing key leaves
     * a String null and limitCount 0.
     */
    public UpdateConfig() {
    }
}
