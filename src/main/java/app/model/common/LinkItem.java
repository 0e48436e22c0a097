/*
 * A title and link pair bound to matching JSON keys by fastjson.
 */
package app.model.common;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkItem {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "link")
    public String link;
}
