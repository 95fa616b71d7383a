/*
 * Talks to the Fiberbox web services through Retrofit in two styles. Login and configuration are
 * asynchronous: the call is enqueued, and its outcome, either the server body or a failure object
 * built locally, is posted on the default EventBus. Image upload and chamber send block instead:
 * they run on the caller's thread and return the parsed body or null. Each call builds a fresh
 * client for the URL resolved by ConfigurationManager. Each call also sends the credentials and
 * the device UUID as query parameters, and every call except login adds a millisecond timestamp.
 */
package pt.telnetec.fiberbox.events;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.configs.Configs;
import pt.telnetec.fiberbox.configs.ConfigurationManager;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.responses.ChamberSendResponse;
import pt.telnetec.fiberbox.data.responses.Configuration;
import pt.telnetec.fiberbox.data.responses.ImageUploadResponse;
import pt.telnetec.fiberbox.data.responses.Login;
import pt.telnetec.fiberbox.data.server.ChamberRequest;
import pt.telnetec.fiberbox.data.server.UploadRequest;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.utils.ChamberExclusionStrategy;
import pt.telnetec.fiberbox.utils.Deserializers;
import pt.telnetec.fiberbox.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import timber.log.Timber;

public class FiberboxAPIService {

    /**
     * The default EventBus shared by the asynchronous calls; their results reach subscribers only
     * through it, never as return values.
     */
    private static final EventBus eventBus = EventBus.getDefault();

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, so nothing is reused between
     * requests, and each timeout is 60 seconds. serverURL becomes the base URL that UserService's
     * relative paths resolve against, and Retrofit rejects a base URL that does not end with a
     * slash.
     */
    private static FiberboxAPIService.UserService getApiService(String serverURL) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request URLs carry the password and token as query parameters, so they are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okClient)
                .baseUrl(serverURL)
                .addConverterFactory(buildGsonConverter())
                .build();

        return retrofit.create(FiberboxAPIService.UserService.class);
    }

    /**
     * The response converter registers a custom deserializer for boxed Integer fields; primitive
     * int fields are not covered by this registration.
     */
    private static GsonConverterFactory buildGsonConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Integer.class, new Deserializers.IntegerDeserializer());
        return GsonConverterFactory.create(gsonBuilder.create());
    }


    /**
     * Resolves the server from the client argument rather than from the context, because the
     * client is stored only after an accepted login. Posts the server's Login on HTTP success, or
     * otherwise a failure Login with code -1 and the unknown-error message.
     */
    public static void authenticateUser(final Context cntx, final String user, final String pwd, String client) {

        Call<Login> loginResponse = getApiService(ConfigurationManager.getWebServicesUrl(client)).authenticateUser(user, pwd, Utils.getDeviceUUID(cntx));

        loginResponse.enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    Timber.d("onResponse:%s", response.body().toString());
                    // Attaches the entered username to the posted result, so subscribers receive
                    // it together with the login outcome.
                    response.body().setUsername(user);
                    // An HTTP success can still carry a rejected login, so the client is stored
                    // only when the body reports success.
                    if (response.body().isSuccess()) {
                        ConfigurationManager.setClient(cntx, client);
                    }
                    eventBus.post(response.body());
                } else {
                    Timber.d("unsuccessful loginResponse %s", response.code());
                    final Login failed = new Login(false, Integer.toString(-1), Constants.UNKNOWN_ERROR_MESSAGE);
                    eventBus.post(failed);
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Timber.w(t, "onFailure");
                final Login exceptionAnswer = new Login(false, Integer.toString(-1), Constants.UNKNOWN_ERROR_MESSAGE);
                eventBus.post(exceptionAnswer);
            }
        });
    }

    public static void getConfiguration(final Context cntx, final String user, final String token) {
        // Resolves the server URL from the context and stamps the request with the current time in
        // milliseconds.
        Call<Configuration> configurationCall = getApiService(ConfigurationManager.getWebServicesUrl(cntx))
                .getConfiguration(user, token, Utils.getDeviceUUID(cntx), System.currentTimeMillis());

        configurationCall.enqueue(new Callback<Configuration>() {

            @Override
            public void onResponse(Call<Configuration> call, Response<Configuration> response) {
                if (response.isSuccessful()) {
                    Timber.d("configurationResponse =%s", response.body().toString());
                    eventBus.post(response.body());
                } else {
                    Timber.d("unsuccessful configurationResponse %s", response.code());
                    eventBus.post(new Configuration(false, Constants.UNKNOWN_ERROR_MESSAGE));
                }
            }

            @Override
            public void onFailure(Call<Configuration> call, Throwable t) {
                Timber.w(t, "onFailure");
                eventBus.post(new Configuration(false, Constants.UNKNOWN_ERROR_MESSAGE));
            }
        });
    }

    /**
     * A blocking call: Android throws NetworkOnMainThreadException if it runs on the main thread.
     * Returns null on an I/O error or a non-2xx status, and the parsed body otherwise.
     */
    public static ImageUploadResponse uploadImage(Context context, String imgLabel, String imgPath, boolean landscape) {
        // The image is Base64-encoded into the JSON body before any network work, with the
        // landscape flag passed to the encoder, so the whole image is held in memory as a string.
        UploadRequest uploadRequest = new UploadRequest(Constants.UPLOAD_IMAGE_LOCAL_CHAMBERS, imgLabel, Utils.getImageBase64(imgPath, landscape));
        Gson gson = new GsonBuilder().create();
        // A plain Gson serializes the request body; the Integer deserializer applies only to
        // responses.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(uploadRequest));

        Call<ImageUploadResponse> uploadCall = getApiService(ConfigurationManager.getWebServicesUrl(context)).uploadImage(
                AuthenticationManager.getUsername(context),
                AuthenticationManager.getToken(context),
                Utils.getDeviceUUID(context),
                System.currentTimeMillis(),
                body);
        ImageUploadResponse uploadResponse = null;
        try {
            long t1 = System.currentTimeMillis();
            Response<ImageUploadResponse> response = uploadCall.execute();
            // Logs the elapsed milliseconds. An unsuccessful status falls through and leaves
            // uploadResponse null.
            Timber.d("upload took " + (System.currentTimeMillis() - t1) + ";success?" + response.isSuccessful());
            if (response.isSuccessful()) {
                uploadResponse = response.body();
            }
        } catch (IOException e) {
            Timber.w(e, "Problem uploading image");
            return null;
        }
        return uploadResponse;
    }

    /**
     * Upload a chamber to server
     *
     * @param context         context used to read the server url and credentials
     * @param chamberComplete chamber to send
     * @param isInsert        true to add a new point, false to update an existing one
     * @return the server response, or null on failure
     */
    public static ChamberSendResponse sendChamber(Context context, ChamberComplete chamberComplete, boolean isInsert) {
        ChamberRequest chamberRequest = new ChamberRequest(chamberComplete);

        // The exclusion strategy receives isInsert so the serialized fields can differ between
        // insert and update. serializeNulls writes null fields as JSON null instead of dropping
        // them.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ChamberExclusionStrategy(isInsert)).serializeNulls().create();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(chamberRequest));
        Call<ChamberSendResponse> sendCall;
        // Both branches send the same credentials and body; only the endpoint differs, with add
        // point for inserts and update point otherwise.
        if (isInsert) {
            sendCall = getApiService(ConfigurationManager.getWebServicesUrl(context)).addPoint(
                    AuthenticationManager.getUsername(context),
                    AuthenticationManager.getToken(context),
                    Utils.getDeviceUUID(context),
                    System.currentTimeMillis(),
                    body);
        } else {
            sendCall = getApiService(ConfigurationManager.getWebServicesUrl(context)).updatePoint(
                    AuthenticationManager.getUsername(context),
                    AuthenticationManager.getToken(context),
                    Utils.getDeviceUUID(context),
                    System.currentTimeMillis(),
                    body);
        }

        ChamberSendResponse chamberSendResponse = null;
        try {
            Response<ChamberSendResponse> response = sendCall.execute();
            Timber.d("send chamber %s", response.isSuccessful());
            if (response.isSuccessful()) {
                chamberSendResponse = response.body();
            }
        } catch (IOException e) {
            return null;
        }
        return chamberSendResponse;
    }

    /**
     * Retrofit interface whose paths come from Configs. Every argument marked Query is appended to
     * the URL, and Body arguments are ready-made JSON RequestBody objects that the converter
     * passes through unchanged.
     */
    interface UserService {

        @GET(Configs.REQUEST_AUTHENTICATE_USER)
        Call<Login> authenticateUser(@Query("user") String user, @Query("passw") String passw, @Query("deviceid") String deviceId);


        @GET(Configs.REQUEST_CONFIGURATION)
        Call<Configuration> getConfiguration(@Query("user") String user, @Query("token") String token, @Query("deviceid") String deviceId, @Query("timestamp") long timestamp);

        @POST(Configs.REQUEST_UPLOAD)
        public Call<ImageUploadResponse> uploadImage(
                @Query("user") String user,
                @Query("token") String token,
                @Query("deviceid") String deviceId,
                @Query("timestamp") long now,
                @Body RequestBody imgBase64);

        @POST(Configs.REQUEST_ADD_POINT)
        Call<ChamberSendResponse> addPoint(
                @Query("user") String user,
                @Query("token") String token,
                @Query("deviceid") String deviceId,
                @Query("timestamp") long now,
                @Body RequestBody body);

        @POST(Configs.REQUEST_UPDATE_POINT)
        Call<ChamberSendResponse> updatePoint(
                @Query("user") String user,
                @Query("token") String token,
                @Query("deviceid") String deviceId,
                @Query("timestamp") long now,
                @Body RequestBody body);

    }

}
