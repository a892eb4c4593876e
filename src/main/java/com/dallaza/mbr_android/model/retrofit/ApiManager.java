/*
 * Builds and caches the Retrofit service objects for each API interface. Every getter creates its
 * service on the first call and returns that same instance afterwards, for the life of this
 * ApiManager object. Each service uses the scalars converter, so responses arrive as String, or as
 * a raw ResponseBody for downloads, and callers parse them. The services differ in timeouts:
 * generic and hospital calls get a 20/20/30-second client, uploads 120 seconds, downloads 360
 * seconds, and the rest Retrofit's default OkHttp client.
 */
package com.dallaza.mbr_android.model.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {

    /**
     * Each field stays null until its getter first runs. The null check in that getter is what
     * limits building to once.
     */
    private GenericApi genericApi;
    private PortalApi portalApi;
    private HospitalsApi hospitalsApi;
    private FileUploadApi fileUploadApi;
    private FileDownloadApi fileDownloadApi;
    private VersionApi versionApi;
    private ClaimsApi claimsApi;
    private TelemedApi telemedApi;
    private EMentalApi eMentalApi;
    private TokenApi tokenApi;

    public GenericApi getGenericApi() {

        if (genericApi == null) {
            // Connect and write time out after 20 s and read after 30 s. A response that stalls
            // longer makes the call fail with a SocketTimeoutException.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The base address must end in '/' or baseUrl throws. A relative @Url value resolves
            // against it, while an absolute one replaces it.
            genericApi = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(GenericApi.class);
        }
        return genericApi;
    }

    public PortalApi getPortalApi() {
        if (portalApi == null) {
            // No client is set, so Retrofit builds a default OkHttpClient with 10-second timeouts.
            // PortalApi's methods carry absolute addresses, so those annotations decide where its
            // calls go.
            portalApi = new Retrofit.Builder()
                    .baseUrl("https://portal.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(PortalApi.class);
        }
        return portalApi;
    }

    public HospitalsApi getHospitalsApi() {
        if (hospitalsApi == null) {
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            hospitalsApi = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(HospitalsApi.class);
        }
        return hospitalsApi;
    }

    public FileUploadApi getFileUploadApi() {
        if (fileUploadApi == null) {
            // All three limits are 120 s, so a large multipart upload on a slow link has time to
            // finish writing.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            fileUploadApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(okClient)
                    .build()
                    .create(FileUploadApi.class);
        }
        return fileUploadApi;
    }


    public FileDownloadApi getDownloadApi() {
        if (fileDownloadApi == null) {
            // All three limits are 360 s. With @Streaming, the read timeout applies to each read
            // as the caller consumes the body.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(360, TimeUnit.SECONDS)
                    .writeTimeout(360, TimeUnit.SECONDS)
                    .readTimeout(360, TimeUnit.SECONDS)
                    .build();

            fileDownloadApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(okClient)
                    .build()
                    .create(FileDownloadApi.class);
        }
        return fileDownloadApi;
    }


    public VersionApi getVersionApi() {
        if (versionApi == null) {
            // Default client. VersionApi's one method carries an absolute address that overrides
            // this base.
            versionApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(VersionApi.class);
        }
        return versionApi;
    }

    public ClaimsApi getClaimsApi() {
        if (claimsApi == null) {
            claimsApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(ClaimsApi.class);
        }
        return claimsApi;
    }

    public TelemedApi getTelemedApi() {
        if (telemedApi == null) {
            telemedApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(TelemedApi.class);
        }
        return telemedApi;
    }

    public EMentalApi geteMentalApi() {
        if (eMentalApi == null) {
            eMentalApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(EMentalApi.class);
        }
        return eMentalApi;
    }

    public TokenApi getTokenApi() {
        if (tokenApi == null) {
            // Default client. TokenApi sends no Authorization header, so this service works before
            // any access token exists.
            tokenApi = new Retrofit.Builder()
                    .baseUrl("https://mobile-api.company.example/api/v1/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(TokenApi.class);
        }
        return tokenApi;
    }
}
