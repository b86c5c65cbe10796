package com.android.whitelabels.Views.Activity;

import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.wslibrary.SignedIn;
import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.MediaEndpoints;
import stub.server.StubServer;

/** J41: a doubt asked from the board's "ask" call appears on the board; answering it through the board's "answer" call. */
@RunWith(RobolectricTestRunner.class)
public class WSAskDoubtsActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception { SignedIn.signIn(RuntimeEnvironment.getApplication()); }
    @After public void down() { StubServer.stop(); }

    private static String board() throws Exception {
        return new String(new URL(Wonderslate.cdnUrl + "discussion/discussionBoard?tokenId=x&appType=android").openStream().readAllBytes());
    }

    @Test
    public void askThenAnswer() throws Exception {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), WSAskDoubtsActivity.class).putExtra("IS_ANSWER", false);
        WSAskDoubtsActivity screen = Robolectric.buildActivity(WSAskDoubtsActivity.class, ask).setup().get();
        Spinner grade = screen.findViewById(R.id.spinner_doubt_grade);
        SignedIn.await(() -> grade.getCount() > 0);
        ((EditText) screen.findViewById(R.id.editText_question)).setText("Why is the sky blue?");
        screen.findViewById(R.id.button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click listeners take one click per frame
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_sheet_add_tags).getVisibility());
        grade.setSelection(1);
        screen.findViewById(R.id.button_submit).performClick();
        SignedIn.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Matcher id = Pattern.compile("openAnswerEvent\\('(\\w+)','(\\w+)','(\\w+)','(\\w+)'\\)").matcher(board());
        assertTrue(board().contains("Why is the sky blue?"));
        assertTrue(id.find());
        assertEquals(grade.getItemAtPosition(1), MediaEndpoints.current.doubts.values().iterator().next().get("grade").getAsString());

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WSAskDoubtsActivity.class).putExtra("IS_ANSWER", true)
                .putExtra("TIMESTAMP", id.group(1)).putExtra("MACHINE_ID", id.group(2)).putExtra("PROCESS_ID", id.group(3)).putExtra("COUNTER", id.group(4));
        WSAskDoubtsActivity answering = Robolectric.buildActivity(WSAskDoubtsActivity.class, answer).setup().get();
        TextView question = answering.findViewById(R.id.textview_question);
        SignedIn.await(() -> question.getText().length() > 0);
        assertEquals("Why is the sky blue?", question.getText().toString());
        answering.findViewById(R.id.button_next_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Type your answer", ((EditText) answering.findViewById(R.id.editText_answer)).getError().toString());
        ((EditText) answering.findViewById(R.id.editText_answer)).setText("Scattering of light.");
        answering.findViewById(R.id.button_next_answer).performClick();
        SignedIn.await(answering::isFinishing);
        assertTrue(board().contains("1 answers"));
    }
}
