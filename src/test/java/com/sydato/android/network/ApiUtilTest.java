/*
 * Checks that ApiUtil.parseError turns Retrofit errors into typed ErrorResponse values. A failure
 * with no HTTP answer becomes NETWORK_ERROR, and a 401 becomes NOT_AUTHORIZED carrying the body's
 * reason. A 409 becomes ALREADY_EXISTS_DATA, whose data holds the connection that already exists.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {

    /**
     * Only labels the errors built below; no request is sent to it.
     */
    private static final String URL = "http://localhost:8089/account/connections/";

    @Test
    public void parseErrorMapsNoAnswerAndStatusToTypeWithTheBody() {
        ErrorResponse network = ApiUtil.parseError(RetrofitError.networkError(URL, new IOException("Connection refused")));
        assertEquals(ErrorResponse.TYPE.NETWORK_ERROR, network.getType());

        ErrorResponse unauthorized = ApiUtil.parseError(httpError(401, "{\"reason\":\"Session expired\"}"));
        assertEquals(ErrorResponse.TYPE.NOT_AUTHORIZED, unauthorized.getType());
        assertEquals("Session expired", unauthorized.getReason());

        ErrorResponse exists = ApiUtil.parseError(httpError(409, "{\"data\":{\"connection\":{\"id\":\"user-2\"}}}"));
        assertEquals(ErrorResponse.TYPE.ALREADY_EXISTS_DATA, exists.getType());
        assertEquals("user-2", ((ErrorResponse.ErrorAlreadyExistsData) exists).getData().getConnection().getId());
    }

    /**
     * Builds an HTTP error with the given status and JSON body, an empty reason phrase and no
     * headers, with a Gson converter for ServerResponseImpl bodies.
     */
    private static RetrofitError httpError(int status, String body) {
        Response response = new Response(URL, status, "", Collections.<Header>emptyList(), new TypedString(body));
        return RetrofitError.httpError(URL, response, new GsonConverter(new Gson()), ServerResponseImpl.class);
    }
}
