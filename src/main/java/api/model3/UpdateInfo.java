/*
 * Adds update-check fields to AppInfo, and the three helpers read raw integer flags as booleans.
 */
package api.model3;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateInfo extends AppInfo {

    // 主题ID
    @JSONField(name = "subjectId")
    public int subjectId;

    @JSONField(name = "whatsnew")
    public String whatsNew;

    @JSONField(name = "must_update_flag")
    public int mustUpdateFlag;

    // 1:开启 其它关闭
    @JSONField(name = "openFlag")
    public int openFlag;

    @JSONField(name = "released_datetime")
    public long releaseTime; //时间

    @JSONField(name = "updateDetails")
    public String updateDetails; //新版本更新内容

    public boolean hasSubject() {
        return subjectId != 0;
    }

    /**
     * Any value other than 1 counts as closed, including 0 when openFlag is absent from the JSON.
     */
    public boolean isClosed() {
        return openFlag != 1;
    }

    public boolean isMustUpdate() {
        return mustUpdateFlag == 1;
    }
}
