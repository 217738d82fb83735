/*
 * Wraps server replies: fastjson fills the envelope fields and the results payload typed by T,
 * while ApiResponseBuilder builds such a wrapper locally around a PageResult. The builder collects
 * items, then build hands page, total and totalPage to PageResult.PageBuilder, which applies its
 * own defaults.
 */
package api.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResponse<T> implements Serializable {

    @JSONField(name = "code")
    public int code = 0;

    @JSONField(name = "count")
    public int count = 0;

    @JSONField(name = "curPage")
    public int curPage = 0;

    @JSONField(name = "functionCode")
    public String functionCode = "";

    @JSONField(alternateNames = { "message", "msg" }, name = "msg")
    public String msg = "";

    @JSONField(name = "results")
    public T data = null;

    @JSONField(name = "isSuccess")
    public boolean isSuccess;

    @JSONField(name = "next")
    public int next;

    @JSONField(name = "previous")
    public int previous;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "totalPages")
    public int totalPages;

    @JSONField(name = "pageSize")
    public int pageSize;

    /**
     * Builds a local paged response; code, isSuccess and the other envelope fields keep their
     * initial values, so code stays 0 and isSuccess stays false.
     */
    public static class ApiResponseBuilder<T> {

        public List<T> list;
        public int page = 0;
        public int total = 0;
        public int totalPage = 0;

        /**
         * Appends onto the current list and creates it on first use; the parameter is a raw List,
         * so element types are not checked at compile time.
         */
        public ApiResponseBuilder<T> addAll(List list) {
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.addAll(list);
            return this;
        }

        /**
         * A null list becomes empty and page 0 becomes 1 before delegating; with an empty list and
         * total 0, PageBuilder then reports total 0 and totalPage 1.
         */
        public ApiResponse<PageResult<T>> build() {
            PageResult<T> pageResult = null;
            if (list == null) {
                list = new ArrayList<>();
            }
            ApiResponse<PageResult<T>> response = new ApiResponse<>();
            if (this.page == 0) {
                this.page = 1;
            }
            pageResult = new PageResult.PageBuilder<T>()
                    .setPage(page)
                    .setTotalPage(totalPage)
                    .setTotal(total)
                    .setList(list)
                    .build();
            response.data = pageResult;
            return response;
        }

        public ApiResponseBuilder<T> setPage(int page) {
            this.page = page;
            return this;
        }

        public ApiResponseBuilder<T> setList(List<T> list) {
            this.list = list;
            return this;
        }

        public ApiResponseBuilder<T> setTotal(int total) {
            this.total = total;
            return this;
        }

        public ApiResponseBuilder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }
    }
}
