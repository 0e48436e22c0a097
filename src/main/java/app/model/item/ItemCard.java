/*
 * One tool card parsed by fastjson: the JSON key id goes into the String itemId, and picUrl and
 * staticPicUrl are kept separately.
 */
package app.model.item;

import com.alibaba.fastjson.annotation.JSONField;

public class ItemCard {
    @JSONField(name = "id")
    public String itemId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "staticPicUrl")
    public String staticPicUrl;

}
