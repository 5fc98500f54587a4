/*
 * Retrofit interface for the account server's endpoints: profile, sign-in and credentials, guide
 * attendance and attendees, cards, connections and limited-session registration. Each method
 * returns its reply object directly, so it blocks the calling thread, and in Retrofit 1 a network
 * or HTTP failure is thrown as RetrofitError. Every call except signIn and startResetPassword
 * carries the session token from SignInResponse.Data.getGbst. Multipart methods send TypedString
 * and TypedFile values as parts, while FormUrlEncoded methods send their @Field values as a
 * url-encoded body.
 */
package com.sydato.android.network;

import com.sydato.android.model.CardResponse;
import com.sydato.android.model.ConnectionSyncResponse;
import com.sydato.android.model.ConnectionsResponse;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.model.UserProfileResponse;

import com.sydato.android.model.ProviderAccountObjectResponse;
import com.sydato.android.model.SignInResponse;
import com.sydato.android.model.UpdateProfileResponse;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * The account server (base URL: R.string.base_url). Calls are synchronous; the session token goes
 * as the query parameter gbst.
 */
public interface AccountApi {

    /**
     * Returns the profile together with its cards; UserProfileResponse.Data.toCurrentUser turns it
     * into the local user.
     */
    @GET("/account/profile/")
    UserProfileResponse getMyProfile(@Query("gbst") String gbst);

    /**
     * Signs in with a provider's credentials (Credentials.toQuery); a first sign-in makes the
     * account.
     */
    @Multipart
    @POST("/account/signin/")
    SignInResponse signIn(@Part("provider") TypedString provider, @Part("bundle") TypedString bundle,
                          @Part("credentials") TypedString credentials);

    /**
     * Same path as getMyProfile but POST. Names and gender go as text parts, and avatar and cover
     * as file parts; the reply's data extends the profile data.
     */
    @Multipart
    @POST("/account/profile/")
    UpdateProfileResponse updateProfile(@Query("gbst") String gbst, @Part("first_name") TypedString firstName,
                                        @Part("last_name") TypedString lastName, @Part("gender") TypedString gender,
                                        @Part("avatar") TypedFile avatar, @Part("cover") TypedFile cover);

    /**
     * Deletes the signed-in account's profile; only the base reply type comes back.
     */
    @DELETE("/account/profile/")
    ServerResponseImpl deleteMyProfile(@Query("gbst") String gbst);

    /**
     * Needs no token; only the email is sent.
     */
    @Multipart
    @POST("/account/password/reset/")
    ServerResponseImpl startResetPassword(@Part("email") TypedString email);

    /**
     * Sends the current provider, bundle and credentials as signIn does, plus the new email and
     * password as separate parts. The reply's data is the provider account.
     */
    @Multipart
    @POST("/account/credentials/")
    ProviderAccountObjectResponse changeCredentials(@Query("gbst") String gbst, @Part("provider") TypedString providerName,
                                                    @Part("bundle") TypedString bundle, @Part("credentials") TypedString credentials,
                                                    @Part("email") TypedString newEmail, @Part("password") TypedString newPassword);

    /**
     * Guide ids go into the path as strings here, unlike the int guide_id query value of
     * createConnection.
     */
    @GET("/account/guides/{id}/attendance/")
    CheckInRequest.AttendanceResponse getAttendance(@Path("id") String guideId, @Query("gbst") String gbst);

    /**
     * attending is sent as a url-encoded form field rather than a multipart part.
     */
    @FormUrlEncoded
    @POST("/account/guides/{id}/attendance/")
    ServerResponseImpl setAttendance(@Path("id") String guideId, @Query("gbst") String gbst, @Field("attending") String attending);

    /**
     * Lists the attendees of the guide named in the path.
     */
    @GET("/account/guides/{id}/attendees/")
    RefreshAttendees.AttendeesResponse getAttendees(@Path("id") String guideId, @Query("gbst") String gbst);

    /**
     * modified is a long sent as a query value with each card and connection write.
     */
    @Multipart
    @POST("/account/cards/")
    CardResponse createCard(@Query("gbst") String gbst, @Query("modified") long modified, @Part("title") TypedString title,
                            @Part("company") TypedString company, @Part("details") TypedString details);

    /**
     * Same path as createCard, adding an id part that names the card.
     */
    @Multipart
    @POST("/account/cards/")
    CardResponse createOrUpdateCard(@Query("gbst") String gbst, @Query("modified") long modified, @Part("id") TypedString cardId,
                                    @Part("title") TypedString title, @Part("company") TypedString company,
                                    @Part("details") TypedString details);

    /**
     * The card id goes in the path, still with the modified query value.
     */
    @DELETE("/account/cards/{id}/")
    ServerResponseImpl deleteCard(@Path("id") String cardId, @Query("gbst") String gbst, @Query("modified") long modified);

    /**
     * Mixes parts and query values: id, card_id and greeting go in the body, while guide_id and
     * modified go in the query.
     */
    @Multipart
    @POST("/account/connections/")
    ConnectionSyncResponse createConnection(@Query("gbst") String gbst, @Query("modified") long modified, @Part("id") TypedString id,
                                            @Part("card_id") TypedString cardId, @Query("guide_id") int guideId,
                                            @Part("greeting") TypedString greeting);

    /**
     * Accepts the connection named by id, sending card_id with it.
     */
    @Multipart
    @POST("/account/connections/accept/")
    ConnectionSyncResponse acceptConnection(@Query("gbst") String gbst, @Query("modified") long modified, @Part("id") TypedString id,
                                            @Part("card_id") TypedString cardId);

    /**
     * The path names the connection and the action query says what to do with it; the note travels
     * as a part.
     */
    @Multipart
    @POST("/account/connections/{id}/")
    ConnectionSyncResponse editConnection(@Path("id") String id, @Query("gbst") String gbst, @Query("modified") long modified,
                                          @Query("action") String action, @Part("note") TypedString note);

    /**
     * POST to the same path as editConnection, with only the action query and no body parts.
     */
    @POST("/account/connections/{id}/")
    ServerResponseImpl deleteConnection(@Path("id") String id, @Query("gbst") String gbst, @Query("modified") long modified,
                                        @Query("action") String action);

    /**
     * Fetches connections, with since passed as a long query value.
     */
    @GET("/account/connections/")
    ConnectionsResponse getConnections(@Query("gbst") String gbst, @Query("since") long since);

    /**
     * Returns a ScheduleConnectionsResponse whose events list holds EventLimitedSync entries for
     * the guide.
     */
    @GET("/account/schedule/{id}/")
    ScheduleConnectionsResponse getScheduleConnections(@Path("id") String guideId, @Query("gbst") String gbst);

    /**
     * The user's registration for a limited session: "registered", "waitlisted" or "none".
     */
    @FormUrlEncoded
    @POST("/account/schedule/events/{id}/")
    ServerResponseImpl setRegistration(@Path("id") long eventId, @Query("gbst") String gbst, @Field("status") String status);
}
