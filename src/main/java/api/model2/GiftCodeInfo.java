/*
 * Fastjson bean for one redeem code. Each field is filled from the JSON key named in its
 * annotation, and the public no-argument constructor lets fastjson create instances.
 */
package api.model2;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.TypedItem;

/**
 * One redeem code of v3.subway.redeemCodelist.
 */
public class GiftCodeInfo extends TypedItem {

    // 礼包名称
    @JSONField(name = "title")
    public String title;

    // 礼包内容
    @JSONField(name = "content")
    public String content;

    // 礼包码
    @JSONField(name = "code")
    public String code;

    // 分类
    @JSONField(name = "category")
    public String category;

    public GiftCodeInfo() {
    }
}
