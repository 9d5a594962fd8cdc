/*
 * Builds one Retrofit instance per backend base URL taken from utils: general, user management,
 * actuality and chatroom. Each instance converts JSON with Gson, and four static factory methods
 * hand out service proxies from them. The instances are built once, when the class loads, and are
 * shared by every caller.
 */
package my.game.sntat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Uses 14-second connect, read and write timeouts with no retry on connection failure. Only
     * the actuality builder attaches this client; the other three use Retrofit's default client.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(14000, TimeUnit.MILLISECONDS)
            .readTimeout(14000, TimeUnit.MILLISECONDS)
            .writeTimeout(14000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .build();

    private static final String BASE_URL = utils.baseURL;

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = builder.build();

    private static Retrofit.Builder builderUserManagement = new Retrofit.Builder()
            .baseUrl(utils.baseURLUserManagement)
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitUserManagement = builderUserManagement.build();

    private static Retrofit.Builder builderActuality = new Retrofit.Builder()
            .baseUrl(utils.baseURLActuality) .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitActuality = builderActuality.build();

    private static Retrofit.Builder builderChatroom = new Retrofit.Builder()
            .baseUrl(utils.baseURLChatroom) .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitChatroom = builderChatroom.build();

    /**
     * Each call asks the shared Retrofit instance for a new proxy of the given interface, which
     * sends its requests to utils.baseURL.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S createServiceUserManagemnt(Class<S> serviceClass) {
        return retrofitUserManagement.create(serviceClass);
    }

    public static <S> S createServiceActuality(Class<S> serviceClass) {
        return retrofitActuality.create(serviceClass);
    }

    public static <S> S createServiceChatroom(Class<S> serviceClass) {
        return retrofitChatroom.create(serviceClass);
    }
}
