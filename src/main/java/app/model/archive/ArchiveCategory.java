/*
 * One archive category parsed by fastjson, with the JSON key id bound to categoryId.
 */
package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArchiveCategory implements Serializable {
    public static final int MAX_CATEGORIES = 50;
    @JSONField(name = "categoryName")
    public String categoryName;
    @JSONField(name = "id")
    public int categoryId;
}
