package com.android.wslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.wslibrary.data.WonderPrefs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stub.server.StubServer;

/** Test set-up shared by the media tests: the stand-in server, the library configured for it, a signed-in user. */
public final class SignedIn {
    private SignedIn() {}

    /** Starts the stand-in server, fresh, on the port of the app's server setting, points the library at it and
     *  signs in asha; returns her token. */
    public static String signIn(Context context) throws Exception {
        int port = android.net.Uri.parse(context.getString(com.arihant.publication.R.string.service_arihant_live)).getPort();
        for (int tries = 0; ; tries++) {
            try {
                StubServer.start(port);
                break;
            } catch (java.net.BindException e) { // another test run holds the port for a moment
                if (tries == 60) throw e;
                Thread.sleep(500);
            }
        }
        Wonderslate.init(context, "1");
        Wonderslate.getInstance().configure(com.ws.commons.enums.Flavor.ARIHANT);
        HttpURLConnection c = (HttpURLConnection) new URL(Wonderslate.serverUrl + "api/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"username\":\"asha@example.com\",\"password\":\"asha123\"}".getBytes(StandardCharsets.UTF_8));
        }
        String token = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
        WonderPrefs.getInstance(context).updateAccessToken(token);
        return token;
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
