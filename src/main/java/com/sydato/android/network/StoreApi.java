package com.sydato.android.network;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The guide store (base URL: R.string.base_url). Calls are synchronous and give the raw answer: a
 * JSON array of categories or guide summaries, or a guide bundle as a zip.
 */
public interface StoreApi {

    @GET("/store/categories/")
    Response getCategories();

    @GET("/store/categories/{id}/")
    Response getCategory(@Path("id") int categoryId);

    @GET("/store/search/")
    Response search(@Query("q") String name);

    @GET("/store/bundles/{productIdentifier}/")
    Response getBundle(@Path("productIdentifier") String productIdentifier);
}
