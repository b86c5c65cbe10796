/*
 * Drives the app through AppRun from a fresh install into a chapter's live class, then checks the
 * chat list against the server's messages. Both tests open the screen through liveClass and call
 * the server directly with the token the sign-in stored, so they act as the same user. Messages
 * load asynchronously, so each check first waits on the adapter's item count.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A live video's chat: the latest messages from the server, a message sent, older ones on scrolling up, one removed by a push. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * Grants the book before signing in so that My Library lists it, then walks from library to
     * book to chapter and taps the live class row's container.
     */
    private static AppRun liveClass() throws Exception {
        StubServer.grant("asha@example.com", 101);
        return AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion")
                .tapInRow("Live doubt class", R.id.lnlContainer);
    }

    private static String token() { return WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).getAccessToken(); }

    @Test
    public void latestMessagesThenSendThenOlderOnScrollUp() throws Exception {
        AppRun app = liveClass();
        RecyclerView chat = app.view(R.id.chatMessageRecyclerView);
        AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 10); // the last page of the server's 12
        assertTrue(app.show().texts().contains("No, but velocity can"));

        app.type(R.id.commentInputText, "Is speed a scalar?").tap(R.id.sendCommentImageView);
        assertTrue(app.show().texts().contains("Is speed a scalar?"));
        // Polls the server for messages after id 12 until the sent one appears under the user's
        // name, proving it reached the server and not only the local list. An exception counts as
        // not yet.
        AppRun.waitFor(() -> { try { return AppRun.server("comments/getLatestChatMessages?resId=50025&latestMessageId=12", token())
                .getString("chatMessages").contains("\"sender\":\"Asha Rao\",\"message\":\"Is speed a scalar?\""); } catch (Exception e) { return false; } });

        // Scrolling far past the top loads the older page: the 10 shown, plus the 2 older ones,
        // plus the 1 sent gives 13.
        chat.scrollBy(0, -100000);
        AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 13);
        // Brings the oldest row into view so its text is bound and can be read.
        chat.scrollToPosition(0);
        assertTrue(app.settle().show().texts().contains("Is the class starting now?"));
    }

    @Test
    public void messageRemovedOnTheServerLeavesTheList() throws Exception {
        AppRun app = liveClass();
        RecyclerView chat = app.view(R.id.chatMessageRecyclerView);
        AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 10);
        assertEquals("OK", AppRun.server("comments/removeChatMessage?messageId=m12", token()).getString("status"));
        Bundle push = new Bundle(); // the server tells the watchers the message went
        push.putString("messageType", "delete_message");
        push.putString("messageId", "m12");
        // Hands the push straight to a newly created messaging service, which then removes m12
        // from the list.
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 9);
        assertFalse(app.settle().texts().contains("No, but velocity can"));
    }
}
