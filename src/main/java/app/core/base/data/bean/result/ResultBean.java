package app.core.base.data.bean.result;

/**
 * The server's answer to a request: code 1 is success, msg tells why otherwise, data holds the
 * parsed value (a list for a page request) and page the page it answers.
 */
public class ResultBean<T> {
    public static final int CODE_SUCCESS = 1;

    public int code;
    public String msg;
    public int page;
    public T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public static class Builder<T> {
        private final ResultBean<T> result = new ResultBean<>();

        public Builder() {
            result.code = CODE_SUCCESS;
        }

        public Builder<T> setData(T data) {
            result.data = data;
            return this;
        }

        public ResultBean<T> build() {
            return result;
        }
    }
}
