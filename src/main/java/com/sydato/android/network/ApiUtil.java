/*
 * Builds the Retrofit service interfaces against one base URL and turns failed calls into
 * ErrorResponse values. Each newXxxApi call builds a fresh RestAdapter, and only the photo API
 * gets a custom Gson converter. The static baseUrl override is read by every builder and by
 * ServiceRequest, so it must be set before those objects are made to take effect.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GetAlbumResponse;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class ApiUtil {

    /**
     * Replaces R.string.base_url when set (tests point the app at a server on another port).
     */
    private static String baseUrl;

    /**
     * Null falls back to the resource URL; APIs already built keep the endpoint they were built
     * with.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl(Context context) {
        return baseUrl != null ? baseUrl : context.getString(R.string.base_url);
    }

    public static AccountApi newApi(Context context) {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(getBaseUrl(context)).build();
        return adapter.create(AccountApi.class);
    }

    public static StoreApi newStoreApi(Context context) {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(getBaseUrl(context)).build();
        return adapter.create(StoreApi.class);
    }

    /**
     * The album answer is a bare JSON array, which GetAlbumResponse's deserializer reads.
     */
    public static PhotoApi newPhotoApi(Context context) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GetAlbumResponse.class, new GetAlbumResponse.Deserializer())
                .create();
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(getBaseUrl(context))
                .setConverter(new GsonConverter(gson)).build();
        return adapter.create(PhotoApi.class);
    }

    /**
     * Maps a failed call to an ErrorResponse: no answer is NETWORK_ERROR; otherwise the status
     * gives the type (401 NOT_AUTHORIZED, 404 DOES_NOT_EXIST, 409 ALREADY_EXISTS_DATA, whose body
     * carries the existing connection, 429 TOO_MANY_REQUESTS) and the JSON body {"reason": ...} the reason.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        if (error.isNetworkError()) {
            ErrorResponse response = new ErrorResponse();
            response.setType(ErrorResponse.TYPE.NETWORK_ERROR);
            return response;
        }
        // Past the network check a response is expected, so a 500, for example, is read as a plain
        // ErrorResponse and typed UNKNOWN.
        int status = error.getResponse().getStatus();
        ErrorResponse response;
        if (status == 409) {
            // A 409 body is read as the subclass so that the existing connection data survives the
            // cast back to ErrorResponse.
            response = (ErrorResponse) error.getBodyAs(ErrorResponse.ErrorAlreadyExistsData.class);
        } else {
            response = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        }
        // A missing body gives null, so a blank ErrorResponse still carries the type.
        if (response == null) {
            response = new ErrorResponse();
        }
        // The type is set after parsing, so it always comes from the HTTP status and not from the
        // body.
        response.setType(getType(status));
        return response;
    }

    /**
     * Statuses other than the four listed, such as 400 or 500, map to UNKNOWN.
     */
    private static ErrorResponse.TYPE getType(int status) {
        switch (status) {
        case 401:
            return ErrorResponse.TYPE.NOT_AUTHORIZED;
        case 404:
            return ErrorResponse.TYPE.DOES_NOT_EXIST;
        case 409:
            return ErrorResponse.TYPE.ALREADY_EXISTS_DATA;
        case 429:
            return ErrorResponse.TYPE.TOO_MANY_REQUESTS;
        default:
            return ErrorResponse.TYPE.UNKNOWN;
        }
    }

    public static SyncApi newSyncApi(Context context) {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(getBaseUrl(context)).build();
        return adapter.create(SyncApi.class);
    }
}
