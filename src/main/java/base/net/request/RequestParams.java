package base.net.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;

import org.json.JSONArray;

/**
 * The parameters a request sends with its method name, as one JSON object; unset (null) fields
 * are left out.
 */
public class RequestParams {
    public Integer page;
    public Integer limit;
    public String id;
    public String uid;
    public String flag;
    public String accountId;
    public String userId;
    public String categoryId;
    public String filterPackageName;
    public String keyword;
    public String searchType;
    public String listType;
    public String order;
    public String packageName;
    public String version;
    public String versionCode;
    public String versionName;
    public String versionTag;
    public String appLabel;
    public String archiveType;
    public String source;
    public String name;
    public String title;
    public String description;
    public String remark;
    public String deviceModel;
    public String time;
    public String extra;
    public String count;
    /**
     * Sent as the text of the JSON array.
     */
    @JSONField(serializeUsing = ToStringSerializer.class)
    public JSONArray apps;
}
