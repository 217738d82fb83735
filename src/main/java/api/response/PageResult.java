/*
 * Models one page of a list as read from JSON, and PageBuilder assembles one in code, with
 * defaults for unset values.
 */
package api.response;

import app.model.TypedItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageResult<T> extends TypedItem implements Serializable {

    @JSONField(name = "curr_page")
    public int curr_page;

    @JSONField(name = "list")
    public List<T> list = new ArrayList<>();

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "total_page")
    public int total_page;

    public static class PageBuilder<T> {

        public List<T> list;
        public int page = 0;
        public int total = 0;
        public int totalPage = 0;

        /**
         * Zero in page or totalPage becomes 1, and a zero total is replaced by the list size, so a
         * list of 3 items with nothing else set gives page 1, totalPage 1 and total 3.
         */
        public PageResult<T> build() {
            if (this.page == 0) {
                this.page = 1;
            }
            if (totalPage == 0) {
                this.totalPage = 1;
            }
            if (total == 0) {
                // The list must be set before build whenever total is 0, since its size is read
                // here; the list itself is handed over by reference, not copied.
                this.total = this.list.size();
            }
            PageResult<T> pageResult = new PageResult();
            pageResult.curr_page = this.page;
            pageResult.total_page = this.totalPage;
            pageResult.total = this.total;
            pageResult.list = this.list;
            return pageResult;
        }

        public PageBuilder<T> setPage(int page) {
            this.page = page;
            return this;
        }

        public PageBuilder<T> setList(List<T> list) {
            this.list = list;
            return this;
        }

        public PageBuilder<T> setTotal(int total) {
            this.total = total;
            return this;
        }

        public PageBuilder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }
    }
}
