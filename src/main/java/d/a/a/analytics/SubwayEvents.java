/*
 * Defines event keys and label strings for the subway screens and forwards them to
 * UmengAnalytics.onEventWithKey, which sends each event with its label as one key-value parameter.
 */
package d.a.a.analytics;

public class SubwayEvents {
    public static final String KEY_SUBWAY = "subway";

    public static final String KEY_COPY = "subway_copy";
    public static final String KEY_SEARCH = "subway_search";
    public static final String KEY_DOWNLOAD = "subway_download";
    public static final String KEY_FLESH = "subway_flesh";
    public static final String KEY_NOTIFY = "subway_notify";
    public static final String KEY_DOUYIN = "subway_douyin";
    public static final String KEY_KUAISHOU = "subway_kuaishou";

    /**
     * Label values passed as the label argument of the two log methods below.
     */
    public class SubwayLabels {
        public static final String LABEL_COPY_GIFT_CODE = "复制礼包码";
        public static final String LABEL_LAUNCH = "启动";
        public static final String LABEL_SEARCH_APP = "去搜索示例应用";
        public static final String LABEL_DOWNLOAD_GAME = "下载游戏";
        public static final String LABEL_REFRESH = "点击刷新按钮";
        public static final String LABEL_TIP_DIALOG = "提示弹窗";
        public static final String LABEL_OPEN_DOUYIN = "跳转抖音";
        public static final String LABEL_OPEN_KUAISHOU = "跳转快手";
    }

    // 事件名同时作为参数的key
    public static void logSubway(String event, String label) {
        UmengAnalytics.onEventWithKey(event, event, label);
    }

    /**
     * With a null or empty key, onEventWithKey falls back to a plain event that carries the given
     * label.
     */
    public static void logSubwayWithKey(String event, String key, String label) {
        UmengAnalytics.onEventWithKey(event, key, label);
    }
}
