/*
 * Tests NetworkRequest and VolleyJsonRequest directly, with no server: the URL built from base,
 * endpoint, site id and parameters, and the headers and body of a POST. Each request is built in
 * the test and only inspected, never sent.
 */
package com.ws.networking;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.android.volley.Request;
import com.ws.networking.volley.VolleyJsonRequest;
import java.util.HashMap;
import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request every server call of the Kotlin modules goes through: its URL and its headers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    /**
     * Stops the global Koin context after each test so none of it carries over into the next test.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void urlCarriesEndpointSiteAndEncodedParameters() {
        HashMap<String, String> params = new HashMap<>();
        // The space and the ampersand must survive encoding; an unencoded "&" would split the
        // value into a second parameter.
        params.put("searchString", "physics & maths");
        // Arguments are passed as the tests read them: base URL, endpoint, site id "27", token,
        // query parameters and an empty body.
        NetworkRequest request = new NetworkRequest("http://127.0.0.1:8089/", "discover/search", "27", "tok", params, new JSONObject());

        Uri url = Uri.parse(request.getUrlWithParams());

        assertEquals("/discover/search", url.getPath());
        assertEquals("27", url.getQueryParameter("siteId"));
        assertEquals("physics & maths", url.getQueryParameter("searchString"));
    }

    @Test
    public void noSiteIdWhenBlank() {
        // A blank site id (here a single space) adds no siteId, and with no parameters the URL has
        // no query string at all.
        NetworkRequest request = new NetworkRequest("http://h/", "api/x", " ", "tok", new HashMap<>(), new JSONObject());
        assertEquals("http://h/api/x", request.getUrlWithParams());
    }

    @Test
    public void tokenHeaderOnlyForSignedInUser() throws Exception {
        Map<String, String> signedIn = request("abc").getHeaders();
        assertEquals("abc", signedIn.get("X-Auth-Token"));
        assertEquals("application/json", signedIn.get("Content-Type"));

        // The token "nil" is treated as signed out, so no X-Auth-Token is sent, though the JSON
        // body still is.
        assertFalse(request("nil").getHeaders().containsKey("X-Auth-Token"));
        assertTrue(new String(request("nil").getBody()).equals("{\"q\":1}"));
    }

    /**
     * The continuation only fills the constructor's slot and discards any result; these tests read
     * headers and body, so nothing ever resumes it.
     */
    private static VolleyJsonRequest request(String token) throws Exception {
        Continuation<Object> ignored = new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object o) {}
        };
        return new VolleyJsonRequest("http://h/x", (Continuation) ignored, token, new JSONObject().put("q", 1), Request.Method.POST);
    }
}
