package com.sydato.android.network;

import com.sydato.android.controller.sync.local.TodoListResource;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The to-do list sync (base URL: R.string.base_url). Calls are synchronous; the session token goes
 * as the query parameter gbst.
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
}
