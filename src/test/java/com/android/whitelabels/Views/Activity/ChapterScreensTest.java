package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.koin.core.context.GlobalContext;
import stub.server.StubServer;

/** A chapter opened as LandingActivity opens it lists its resources from the server; a quiz opens for revision. */
@RunWith(RobolectricTestRunner.class)
public class ChapterScreensTest {
    @Before public void up() throws Exception { ShopUiTestEnv.startApp(); }
    @After public void down() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void chapterListsItsResourcesAndQuizRevisesWithAnswers() throws Exception {
        ShopUiTestEnv.signIn("meera@example.com", "meera123");
        Intent intent = new Intent(ShopUiTestEnv.context(), HRBookContentActivity.class);
        intent.putExtra("book id", "104");
        intent.putExtra("deepLinkedChapterId", "1041");
        intent.putExtra("selectedChapter", 0);
        intent.putExtra("chapterName", "Mock Test 1");
        HRBookContentActivity chapter = Robolectric.buildActivity(HRBookContentActivity.class, intent).setup().get();
        ListView list = chapter.findViewById(R.id.screenList);
        ShopUiTestEnv.waitFor(() -> list.getAdapter() != null);
        assertEquals("Mock test 1 (Multiple Choice Questions)", list.getAdapter().getItem(0));
        assertEquals("true", chapter.isBookHasQuiz());

        Intent rev = new Intent(chapter, RevisionActivity.class);
        rev.putExtra("quizId", "50010");
        rev.putExtra("title", "Mock test 1");
        RevisionActivity revision = Robolectric.buildActivity(RevisionActivity.class, rev).setup().get();
        ListView questions = revision.findViewById(R.id.screenList);
        ShopUiTestEnv.waitFor(() -> questions.getAdapter() != null);
        assertTrue(questions.getAdapter().getItem(0).toString().endsWith("6.02e23"));
    }
}
