package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A search word from the server. scene 1 is a default word, 2 a listed hot word; position 1 is a
 * description word, 2 an author word; hot words are shown in ascending sort.
 */
public class SearchWord implements Serializable {
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "scene")
    public int scene;
    @JSONField(name = "position")
    public int position;
    @JSONField(name = "sort")
    public int sort;
}
