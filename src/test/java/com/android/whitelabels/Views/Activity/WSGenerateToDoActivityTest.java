package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** J42: a chapter resource put on the to-do list (the multipart form a chapter's row sends) and a task typed in the add screen are listed under the dashboard's To-do List. */
@RunWith(RobolectricTestRunner.class)
public class WSGenerateToDoActivityTest {
    @Before public void up() throws Exception { StubServer.start(8089); WonderPublishApplication.getInstance().updateSession(false, "nil"); }
    @After public void down() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void chapterResourceAndTypedTaskAreListed() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        // a chapter row's "add to to-do" (HRAllElementsFragment.AddToDo): the same multipart form, posted with this JVM's
        // HttpURLConnection, which (unlike Android's) needs doOutput set
        HttpEntity form = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .addPart("resId", new StringBody("50004", ContentType.TEXT_PLAIN)).addPart("taskDate", new StringBody("2026-12-20", ContentType.TEXT_PLAIN)).build();
        HttpURLConnection add = (HttpURLConnection) new URL(ApiConfig.baseUrl + "api/addToDoTask").openConnection();
        add.setRequestProperty("X-Auth-Token", WonderPublishApplication.getInstance().getDataManager().getAccessToken());
        add.setRequestProperty(form.getContentType().getName(), form.getContentType().getValue());
        add.setDoOutput(true);
        try (OutputStream out = add.getOutputStream()) { form.writeTo(out); }
        assertEquals(200, add.getResponseCode());

        app.tapRow("Dashboard").tapRow("To-do List");
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        assertTrue(app.texts().toString(), app.texts().contains("Light notes (2026-12-20)"));

        app.tap(R.id.amtd_ll_add_to_do).type(R.id.todoTaskName, "Revise motion formulas").tap(R.id.todoAddButton);
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        app.screen.finish();
        app.settle().tapRow("To-do List").show();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.texts().toString(), app.texts().contains("Light notes (2026-12-20)") && app.texts().contains("Revise motion formulas (" + today + ")"));
    }
}
