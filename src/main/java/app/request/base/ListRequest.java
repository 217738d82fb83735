/*
 * Base for requests that return a list of T. The page number and page size are written as strings
 * into params before signing.
 */
package app.request.base;

import app.cache.model.HttpManager;

import java.lang.reflect.Type;
import java.util.List;

public abstract class ListRequest<T> extends SignedRequest<List<T>> {

    public static final int PAGE_SIZE = 10;

    public void  setPageNum(int pageNum){
        params.page=String.valueOf(pageNum);
    }

    public void setPageSize(int size){
        params.pageSize=String.valueOf(size);
    }

    @Override
    public Type getType() {
        Type genSuperType = getClass().getGenericSuperclass();
        return HttpManager.getInstance().wrapListType(genSuperType);
    }

}
