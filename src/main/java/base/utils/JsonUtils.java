package base.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * fastjson for cached values: empty or unreadable text gives null (an object) or an empty list.
 */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<T> list = JSON.parseArray(json, clazz);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * fastjson writes the value by its runtime class, so the declared type may be null.
     */
    public String toJson(Object value, Type type) {
        return JSON.toJSONString(value);
    }
}
