package base.net.request;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import app.model.config.AppConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A request whose answer is one page of a list: data is a List of the type argument, paged by
 * page (from 1) and limit.
 */
public abstract class PageRequest<T> extends SingleRequest<List<T>> {

    public PageRequest() {
        setPage(1);
        setLimit(AppConfig.DEFAULT_LIMIT);
    }

    public void setPage(int page) {
        params.page = page;
    }

    public void setLimit(int limit) {
        params.limit = limit;
    }

    @Override
    protected Type getDataType() {
        return new ParameterizedTypeImpl(new Type[]{super.getDataType()}, null, List.class);
    }
}
