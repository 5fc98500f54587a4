package com.sydato.android.network;

import com.sydato.android.controller.sync.local.TodoListResource;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The to-do list sync and the external planners (base URL: R.string.base_url). Calls are
 * synchronous; the session token goes as the query parameter gbst, an external planner's token
 * as the query parameter token.
 */
public interface SyncApi {

    class TodoListsResponse {
        public List<TodoListResource> lists;
        /** The server's time of this answer; the next download asks for changes after it. */
        public long serverTime;
    }

    @POST("/sync/todolists/")
    TodoListsResponse putTodoLists(@Query("gbst") String gbst, @Body List<TodoListResource> lists);

    @GET("/sync/todolists/")
    TodoListsResponse getTodoLists(@Query("gbst") String gbst, @Query("since") long since);

    class ExternalSession {
        public String token;
    }

    class ExternalPlanner {
        public List<Long> eventIds;
    }

    @FormUrlEncoded
    @POST("/external/{provider}/{guideId}/session")
    ExternalSession startExternalSession(@Path("provider") String provider, @Path("guideId") int guideId,
                                         @Field("username") String username, @Field("password") String password);

    @GET("/external/{provider}/{guideId}/planner")
    ExternalPlanner getExternalPlanner(@Path("provider") String provider, @Path("guideId") int guideId,
                                       @Query("token") String token);
}
