/*
 * Builds Retrofit service proxies for a caller-given base URL, each backed by its own new OkHttp
 * client and a Gson converter, with nothing shared between calls. ReportService is one such
 * interface: it posts a JSON body to the report endpoint, and the reply is parsed into
 * ReportResponse, which holds only an integer code.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public final class ApiClientFactory {
    public static final ApiClientFactory instance = new ApiClientFactory();

    public interface ReportService {
        /**
         * The Continuation parameter makes this a Kotlin suspend function, which Retrofit resumes
         * with the parsed ReportResponse.
         */
        @POST("/api/report/add")
        Object addReport(@Body JsonElement body, Continuation<? super ReportResponse> continuation);
    }

    public final <S> S createService(String baseUrl, Class<S> serviceClass) {
        Intrinsics.checkNotNullParameter(baseUrl, "url");
        Intrinsics.checkNotNullParameter(serviceClass, "service");
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // 30000 ms is 30 seconds, and the same limit applies to connecting, writing and reading.
        clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.client(clientBuilder.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        return (S) builder.build().create(serviceClass);
    }

    public static final class ReportResponse implements Serializable {
        @SerializedName("code")
        public int code;

        public final int getCode() {
            return this.code;
        }

        public final void setCode(int i) {
            this.code = i;
        }
    }
}
