package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public final class ApiClientFactory {
    public static final ApiClientFactory instance = new ApiClientFactory();

    public interface ReportService {
        @PostEndpoint("/api/report/add")
        Object addReport(@RequestBodyParam JsonElement body, SuspendCallback<? super ReportResponse> continuation);
    }

    /**
     * Builds a new HTTP client and service proxy on every call and caches nothing, so callers
     * should keep the result.
     */
    public final <S> S createService(String baseUrl, Class<S> serviceClass) {
        NullChecks.checkParameterNotNull(baseUrl, "url");
        NullChecks.checkParameterNotNull(serviceClass, "service");
        RestClient.Builder builder = new RestClient.Builder();
        builder.baseUrl(baseUrl);
        HttpClient.Builder clientBuilder = new HttpClient.Builder();
        // Connect, write and read each allow 30000 ms (30 s).
        clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.client(clientBuilder.build());
        builder.addAdapterFactory(AdapterFactory.create());
        return (S) builder.build().create(serviceClass);
    }

    public static final class ReportResponse implements Serializable {
        /**
         * The JSON key stays "code" even if the field is renamed.
         */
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
