package app.cache.model;

import api.response.ApiResponse;

import app.model.ResultCallback;
import app.request.base.ApiConstants;
import app.request.base.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttp client for the API requests, and the response types they parse into.
 */
public class HttpManager {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile is what makes the double-checked lock below sound: no thread sees a partly built
     * instance.
     */
    public static volatile HttpManager instance;

    /**
     * All calls share this client, and so its connection pool.
     */
    public OkHttpClient client = new OkHttpClient();

    public RequestHeaderInjector headerInjector;

    /**
     * One wrapped type per input type: fastjson caches deserializers by type identity, so a new
     * type on every request would grow its cache for ever.
     */
    public ConcurrentHashMap<Type, Type> singleTypes = new ConcurrentHashMap<>();
    /**
     * Same rule as singleTypes, for list responses.
     */
    public ConcurrentHashMap<Type, Type> listTypes = new ConcurrentHashMap<>();

    /**
     * The lock is taken only while no instance exists yet; later calls return without locking.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void setHeaderInjector(RequestHeaderInjector injector) {
        this.headerInjector = injector;
    }

    /**
     * Posts body as JSON and waits for the answer, so call it off the main thread. A 2xx body goes
     * to onSuccess; an IO error or any other status goes to onError.
     */
    public void post(String url, String body, ResultCallback cb) {
        // The media type names UTF-8, so the body string is sent as UTF-8 bytes.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body));
        if (headerInjector != null) {
            // Runs on every request, on the thread calling post, and can add or replace headers
            // before build.
            headerInjector.injectHeaders(builder);
        }
        boolean success;
        int code;
        String text;
        // try-with-resources closes the response, which frees its connection even if reading
        // fails.
        try (Response response = client.newCall(builder.build()).execute()) {
            success = response.isSuccessful();
            code = response.code();
            // A failed status gives its reason phrase, such as "Not Found", not the error body.
            text = success ? response.body().string() : response.message();
        } catch (IOException e) {
            e.printStackTrace();
            // No response at all: the code is CODE_NETWORK_ERROR, not an HTTP status.
            cb.onError(ApiConstants.ErrorCodes.CODE_NETWORK_ERROR, e.getMessage());
            return;
        }
        // Outside the try, so an exception thrown by onSuccess is not reported as an error too.
        if (success) {
            cb.onSuccess(text);
        } else {
            cb.onError(code, text);
        }
    }

    /**
     * SignedRequest&lt;X&gt; gives ApiResponse&lt;X&gt;.
     */
    public Type wrapSingleType(Type genericSuperclass) {
        Type type = singleTypes.get(genericSuperclass);
        if (type == null) {
            // The first type argument: for SignedRequest<GiftCodeInfo> it is GiftCodeInfo. A raw
            // class is not a ParameterizedType and makes this cast throw.
            Type item = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            type = new ParameterizedTypeImpl(ApiResponse.class, item);
            singleTypes.put(genericSuperclass, type);
        }
        return type;
    }

    /**
     * ListRequest&lt;X&gt; gives ApiResponse&lt;List&lt;X&gt;&gt;.
     */
    public Type wrapListType(Type genericSuperclass) {
        Type type = listTypes.get(genericSuperclass);
        if (type == null) {
            Type item = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            // Example: ListRequest<GiftCodeInfo> gives ApiResponse<List<GiftCodeInfo>>.
            type = new ParameterizedTypeImpl(ApiResponse.class, new ParameterizedTypeImpl(List.class, item));
            listTypes.put(genericSuperclass, type);
        }
        return type;
    }

    /**
     * Called on every request builder before the request is sent.
     */
    public interface RequestHeaderInjector {
        void injectHeaders(Request.Builder builder);
    }
}
