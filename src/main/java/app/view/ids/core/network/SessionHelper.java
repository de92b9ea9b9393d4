package app.view.ids.core.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltator.flitrack.vts.extra.AppPreferences;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The main server's Retrofit client and the session it carries (the server's cookies). It is
 * built on the stored server URL (serverUrl when the activation reply has set it, else the saved
 * base URL) and built again when that URL changes or the instance has been dropped.
 */
public class SessionHelper {

    /** The client in use; null until first asked for, and after a reset. */
    public static SessionHelper instance;

    /** The server URL from the last activation reply; it is also saved in the preferences. */
    public static String serverUrl;

    /** The activation request waiting for its reply, if any. */
    public static Object currentRequest;

    /** The server's session cookies, kept across rebuilt clients until the session is cleared. */
    private static final CookieManager cookies = new CookieManager();

    private final String baseUrl;
    private final Retrofit retrofit;

    protected SessionHelper(String baseUrl) {
        this.baseUrl = baseUrl;

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.readTimeout(60, TimeUnit.SECONDS);
        client.connectTimeout(60, TimeUnit.SECONDS);
        client.cookieJar(new JavaNetCookieJar(cookies));

        Gson gson = new GsonBuilder().setLenient().create();

        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build();
    }

    public static synchronized SessionHelper getInstance(Context context) {
        String url = serverUrl != null && !serverUrl.isEmpty() ? serverUrl
                : AppPreferences.getInstance(context).getBaseUrl();
        // Retrofit resolves relative paths only against a base URL that ends in "/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new SessionHelper(url);
        }
        return instance;
    }

    public static SessionHelper getClient(Context context) {
        return getInstance(context);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    /**
     * Ends the server session: the cookies, the activation state and the client are dropped.
     */
    public static synchronized void clearSession(Context context) {
        cookies.getCookieStore().removeAll();
        serverUrl = null;
        currentRequest = null;
        instance = null;
    }

    public static void clear(Context context) {
        clearSession(context);
    }

    /**
     * Used when the server is changed: the next request is built on the newly stored URL.
     */
    public static void reset(Context context) {
        clearSession(context);
    }
}
