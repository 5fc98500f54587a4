/*
 * Retrofit interface for a guide's photo service: it fetches one album by id and reports a photo,
 * both asynchronously through callbacks.
 */
package com.sydato.android.network;

import com.sydato.android.model.GetAlbumResponse;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PhotoApi {

    @GET("/service/v2/guides/{productIdentifier}/photos/")
    void getAlbum(@Path("productIdentifier") String productIdentifier,
                  @Query("album") long albumId,
                  Callback<GetAlbumResponse> callback);

    /**
     * The callback carries no body type, because only the outcome of the report is used.
     */
    @POST("/service/v2/guides/{productIdentifier}/photos/report/{photoId}/")
    void reportPhoto(@Path("productIdentifier") String productIdentifier,
                     @Path("photoId") long photoId,
                     ResponseCallback callback);

}
