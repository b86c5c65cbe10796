/*
 * Runs ChatApi against the stub server, which is started afresh and signed into before each test
 * and stopped once after the class. The call helper turns a listener request into a blocking call:
 * whichever callback fires stores the payload in slot 0 and the code in slot 1, and SignedIn.await
 * idles the main looper until the code is set. Together the tests cover posting, listing and
 * removing a message, and blocking a user.
 */
package com.android.wslibrary.chat;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.android.wslibrary.SignedIn;
import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Live chat against the stand-in server: a message sent is listed, removed, and a blocked user can't post. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {
    /**
     * Stopping Koin after each test means the next test does not inherit the previous test's
     * global context.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception { SignedIn.signIn(RuntimeEnvironment.getApplication()); }
    /**
     * The server is stopped only after the last test; each sign-in restarts it.
     */
    @AfterClass public static void down() { StubServer.stop(); }

    /**
     * Waiting on slot 1 works for both outcomes, since both callbacks set the code. If no answer
     * comes within await's limit, both slots stay null.
     */
    private static Object[] call(java.util.function.Consumer<WSResultListener> request) throws Exception {
        Object[] out = new Object[2];
        request.accept(new WSResultListener() {
            @Override public void onWSResultSuccess(JSONObject json, int code) { out[0] = json; out[1] = code; }
            @Override public void onWSResultFailed(String error, int code) { out[0] = error; out[1] = code; }
        });
        SignedIn.await(() -> out[1] != null);
        return out;
    }

    @Test
    public void messageSentIsListedThenRemoved() throws Exception {
        ChatApi chat = new ChatApi();
        call(l -> chat.sendMessage("50003", "What is velocity?", l));
        // getLatestMessages is asked for resource 50003 starting from 0.
        JSONObject latest = (JSONObject) call(l -> chat.getLatestMessages(0, "50003", l))[0];
        assertEquals("OK", latest.getString("status"));
        // chatMessages comes back as a string holding a JSON array, so it is parsed a second time.
        JSONObject message = new JSONArray(latest.getString("chatMessages")).getJSONObject(0);
        assertEquals("What is velocity?", message.getString("message"));
        assertEquals("Asha Rao", message.getString("sender"));

        String id = message.getString("messageId");
        call(l -> chat.removeComment(id, l));
        // After the removal, the same listing reports "No messages".
        assertEquals("No messages", ((JSONObject) call(l -> chat.getLatestMessages(0, "50003", l))[0]).getString("status"));
    }

    @Test
    public void blockedUserCannotPost() throws Exception {
        ChatApi chat = new ChatApi();
        call(l -> chat.blockUser("asha@example.com", l));
        // While blocked, a post is refused with 403.
        assertEquals(403, call(l -> chat.sendMessage("50009", "hello", l))[1]);
        call(l -> chat.unBlockUser("asha@example.com", l));
        assertEquals(200, call(l -> chat.sendMessage("50009", "hello", l))[1]);
        // Only the post accepted after the unblock is stored, so exactly one comment is listed.
        assertTrue(((JSONObject) call(l -> chat.getAllComments("50009", l))[0]).getJSONArray("comments").length() == 1);
    }
}
