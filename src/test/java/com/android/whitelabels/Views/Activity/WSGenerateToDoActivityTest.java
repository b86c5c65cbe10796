package com.android.whitelabels.Views.Activity;

import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.wslibrary.SignedIn;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J42: a task typed in WSGenerateToDoActivity and a chapter resource sent as the chapter screens send it (multipart) are both in the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class WSGenerateToDoActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    private String token;

    @Before public void signIn() throws Exception { token = SignedIn.signIn(RuntimeEnvironment.getApplication()); }
    @After public void down() { StubServer.stop(); }

    private HttpURLConnection open(String endpoint) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Wonderslate.serverUrl + endpoint).openConnection();
        c.setRequestProperty("X-Auth-Token", token);
        return c;
    }

    @Test
    public void typedTaskAndChapterResourceAreListed() throws Exception {
        WSGenerateToDoActivity screen = Robolectric.buildActivity(WSGenerateToDoActivity.class).setup().get();
        screen.findViewById(R.id.todoAddButton).performClick();
        assertEquals("Type the task", ((EditText) screen.findViewById(R.id.todoTaskName)).getError().toString());
        ((EditText) screen.findViewById(R.id.todoTaskName)).setText("Revise motion formulas");
        screen.findViewById(R.id.todoAddButton).performClick();
        SignedIn.await(screen::isFinishing);
        assertTrue(screen.isFinishing());

        HttpURLConnection add = open("api/addToDoTask");
        add.setDoOutput(true);
        add.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
        String body = "--xYz\r\nContent-Disposition: form-data; name=\"resId\"\r\n\r\n50004\r\n"
                + "--xYz\r\nContent-Disposition: form-data; name=\"taskDate\"\r\n\r\n2026-12-20\r\n--xYz--\r\n";
        try (OutputStream out = add.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        assertEquals(200, add.getResponseCode());

        JSONArray list = new JSONObject(new String(open("api/getToDoList").getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("toDoList");
        assertEquals(2, list.length());
        assertEquals("Revise motion formulas", list.getJSONObject(0).getString("taskName"));
        assertEquals("Light notes", list.getJSONObject(1).getString("taskName"));
        assertEquals("2026-12-20", list.getJSONObject(1).getString("taskDate"));
    }
}
