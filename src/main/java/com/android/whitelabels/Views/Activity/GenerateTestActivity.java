/*
 * Runs a four-page wizard in a pager with swiping turned off: books, chapters, question type and
 * difficulty, then number of questions. Each page's fragment calls back into this activity, which
 * makes the matching TestQuizTypesApi request and moves the pager on only when the answer allows
 * it. Choices travel between steps through the static QuizTypeStore and the selected field, and
 * every request uses Step, so a failure moves the pager back one page. The last step sends the
 * generated questions to PracticeActivity and closes this screen.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.TestChapter;
import com.android.wslibrary.models.TestChapterGroup;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The test generator on a screen of its own: books with questions from the user's library, then
 * their chapters, the question type and difficulty, the number of questions, and the generated test
 * opens in PracticeActivity. Open only to a signed-in user with a connection.
 */
public class GenerateTestActivity extends AppCompatActivity implements TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {

    @BindView(R.id.testgenlayoutcontainer)
    RelativeLayout mTestGenBottomSheet;
    @BindView(R.id.testgencontainer)
    CustomViewPager testGenViewPager;
    @BindView(R.id.mainloader)
    AVLoadingIndicatorView mainLoader;

    /**
     * The first three fragments are kept as fields because server answers are handed to them
     * directly; the numbers page is reached through static calls instead.
     */
    private final TestGenBooksFragment booksFrag = TestGenBooksFragment.newInstance("multiple books", "");
    private final TestGenChapterFragment chaptersFrag = TestGenChapterFragment.newInstance("multiple books", "");
    private final TestGenMCQTypeFragment typesFrag = TestGenMCQTypeFragment.newInstance("multiple books", "");
    private List<String> typeList = new ArrayList<>();
    /**
     * Per-level entries from the levels response; each is later matched by its "diffLevel" to find
     * the question count for the chosen difficulty.
     */
    private final List<JSONObject> testQuestions = new ArrayList<>();
    /**
     * True when the type or level list had a single entry and was chosen without asking;
     * onBottomSheetBack needs both.
     */
    private boolean typeSkipped, levelSkipped;
    /**
     * The last list passed to onBottomSheetNext, whatever the step; onChapterListRequest reads it
     * as WonderBooks.
     */
    private List selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_test);
        ButterKnife.bind(this);
        boolean online = new InternetConnectionChecker().isNetworkConnected(this);
        // An access token of "nil" in any case counts as signed out; either failing check shows
        // its own message and closes the screen before the pager is filled.
        if (WonderPrefs.getInstance(this).getAccessToken().equalsIgnoreCase("nil") || !online) {
            Toast.makeText(this, online ? "Please log in to access Test Generator." : "Please connect to internet to access Test Generator", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(booksFrag, "");
        adapter.addFragment(chaptersFrag, "");
        adapter.addFragment(typesFrag, "");
        adapter.addFragment(new TestGenNumqsFragment(), "");
        // Swiping is off so pages change only through the callbacks below, which check each step
        // first.
        testGenViewPager.setPagingEnabled(false);
        testGenViewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive, so no page is destroyed when the pager moves
        // away from it.
        testGenViewPager.setOffscreenPageLimit(4);
    }

    /** On a failed call: the error, and one step back. */
    private abstract class Step implements WSResultListener {
        /**
         * Stepping back on failure means a failed books or chapters request on page 0 closes the
         * whole screen, since onBottomSheetBack finishes on the first page.
         */
        @Override
        public void onWSResultFailed(String error, int code) {
            mainLoader.smoothToHide();
            Utils.showErrorToast(GenerateTestActivity.this, code);
            onBottomSheetBack();
        }
    }

    @Override
    public void onBooksListRequest() {
        new TestQuizTypesApi().getTestBooks(new Step() {
            @Override
            public void onWSResultSuccess(JSONObject result, int code) {
                List<WonderBook> books = new ArrayList<>();
                JSONArray list = result.optJSONArray("books");
                // Only books the server lists that also exist in the local user database are
                // offered; unknown ids are dropped.
                UserDatabase db = new UserDatabase(GenerateTestActivity.this, "WonderLibraryUserDB");
                db.open();
                for (int i = 0; list != null && i < list.length(); i++) {
                    WonderBook book = db.getBook(list.optJSONObject(i).optString("id"));
                    if (book != null) books.add(book);
                }
                db.close();
                // With nothing left to offer, the screen closes rather than showing an empty first
                // page.
                if (books.isEmpty()) {
                    Toast.makeText(GenerateTestActivity.this, "No books with quiz were found in your library.", Toast.LENGTH_SHORT).show();
                    finish();
                } else booksFrag.onTestGenertorResponse(books);
            }
        });
    }

    @Override
    public void onBottomSheetNext(List items, String caller) {
        // Stored before the switch even when items is null, as it is when
        // onTestGenQuesLevelRequest re-enters the types step.
        selected = items;
        switch (caller) {
            case "testgenbooks":
                if (items != null && items.size() > 0) onChapterListRequest();
                else Toast.makeText(this, "Please select a book.", Toast.LENGTH_SHORT).show();
                break;
            case "testgenchapters":
                if (items != null && items.size() > 0) {
                    // Clearing type and difficulty makes the types step ask again after the
                    // chapter choice changes, instead of keeping earlier values.
                    QuizTypeStore.setTestType("");
                    QuizTypeStore.setDifficulty("");
                    onTestGenQuesTypeRequest(items);
                } else Toast.makeText(this, "Please select a chapter.", Toast.LENGTH_SHORT).show();
                break;
            case "testgentypes":
                if (QuizTypeStore.getTestType() == null || QuizTypeStore.getTestType().isEmpty())
                    Toast.makeText(this, "Please select test type.", Toast.LENGTH_SHORT).show();
                else if (QuizTypeStore.getDifficulty() == null || QuizTypeStore.getDifficulty().isEmpty())
                    Toast.makeText(this, "Please select difficulty level.", Toast.LENGTH_SHORT).show();
                else {
                    // Finds the count for the chosen difficulty, matching case-insensitively.
                    // Example: with levels [{diffLevel "Easy", count "20"}, {diffLevel "Hard",
                    // count "10"}] and difficulty "hard", 10 is set; with no match no count is set
                    // before page 3 opens.
                    for (JSONObject level : testQuestions)
                        if (QuizTypeStore.getDifficulty().equalsIgnoreCase(level.optString("diffLevel"))) {
                            TestGenNumqsFragment.setupQuestionValue(level.optString("count"));
                            break;
                        }
                    testGenViewPager.setCurrentItem(3, true);
                }
                break;
            case "testgenqnums":
                // Chapter ids are joined with commas, so ["12","15"] becomes "12,15".
                new TestQuizTypesApi().requestTestGenerator(String.join(",", QuizTypeStore.getChapterIds()), QuizTypeStore.getTestType(),
                        QuizTypeStore.getDifficulty(), QuizTypeStore.getQuestionCount(), new Step() {
                            @Override
                            public void onWSResultSuccess(JSONObject result, int code) {
                                mainLoader.smoothToHide();
                                Intent test = new Intent(GenerateTestActivity.this, PracticeActivity.class);
                                String isPassage = result.optString("isPassage");
                                // The passage is passed only when "isPassage" is "true" in any
                                // case; the flag itself is passed as received.
                                if (isPassage.equalsIgnoreCase("true")) test.putExtra("testGenPassage", result.optString("passage"));
                                test.putExtra("testGenIsPassage", isPassage);
                                test.putExtra("testGen", "testGen");
                                test.putExtra("testGenData", String.valueOf(ServerResponseProcessingEngine.getJsonArray(result, "results")));
                                test.putExtra("testGenChaptersData", String.valueOf(ServerResponseProcessingEngine.getJsonArray(result, "chaptersList")));
                                WonderPrefs prefs = WonderPrefs.getInstance(GenerateTestActivity.this);
                                String first = prefs.getFirstName(), last = prefs.getLastName();
                                // The name falls back from first name to last name to "user", with
                                // null and empty both counting as missing.
                                test.putExtra("userName", first != null && !first.isEmpty() ? first : last != null && !last.isEmpty() ? last : "user");
                                startActivity(test);
                                finish();
                            }
                        });
                break;
        }
    }

    @Override
    public void onChapterListRequest() {
        List<String> bookIds = new ArrayList<>();
        for (Object book : selected) bookIds.add(((WonderBook) book).getID());
        new TestQuizTypesApi().getTestChapters(String.join(",", bookIds), new Step() {
            @Override
            public void onWSResultSuccess(JSONObject result, int code) {
                Map<String, List<TestChapter>> chapters = ServerResponseProcessingEngine.processTestChapterListResponse(result);
                // An empty or missing chapter map keeps the pager on the books page and only shows
                // a message.
                if (chapters == null || chapters.isEmpty()) {
                    Toast.makeText(GenerateTestActivity.this, "No test found in selected book(s).", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<TestChapterGroup> groups = new ArrayList<>();
                UserDatabase db = new UserDatabase(GenerateTestActivity.this, "WonderLibraryUserDB");
                db.open();
                for (Map.Entry<String, List<TestChapter>> e : chapters.entrySet()) {
                    TestChapterGroup group = new TestChapterGroup();
                    group.setBookId(e.getKey());
                    WonderBook book = db.getBook(e.getKey());
                    // Each group is titled from the local book record, or with the book id itself
                    // when that book is not stored.
                    group.setBookTitle(book != null ? book.getTitle() : e.getKey());
                    group.setChapters(e.getValue());
                    groups.add(group);
                }
                db.close();
                testGenViewPager.setCurrentItem(1, true);
                chaptersFrag.onTestGenertorResponse(groups);
            }
        });
    }

    /**
     * Wraps one titled list in a single QuizFilterSection and hands it to the types page with a
     * kind, "type" or "level", telling which choice it is.
     */
    private void showChoices(String title, List<String> items, String kind) {
        QuizFilterSection section = new QuizFilterSection();
        section.setTitle(title);
        section.setItems(items);
        typesFrag.onTestGenQuizTypeResponse(Collections.singletonList(section), kind);
    }

    @Override
    public void onTestGenQuesTypeRequest(List chapterIds) {
        new TestQuizTypesApi().getTypes(String.join(",", (List<String>) chapterIds), new Step() {
            @Override
            public void onWSResultSuccess(JSONObject result, int code) {
                typeList = ServerResponseProcessingEngine.processTestQuizTypesResponse(result);
                // More than one type asks the user; exactly one is chosen silently and the levels
                // request follows at once; with none nothing happens and the pager stays on the
                // chapters page.
                if (typeList.size() > 1) {
                    typeSkipped = false;
                    testGenViewPager.setCurrentItem(2, true);
                    TestGenMCQTypeFragment.selectedType = null;
                    typesFrag.onTestGenertorResponse(chapterIds);
                    showChoices("Select Test Type", typeList, "type");
                } else if (typeList.size() == 1) {
                    typeSkipped = true;
                    QuizTypeStore.setTestType(typeList.get(0));
                    onTestGenQuesLevelRequest(chapterIds, typeList.get(0));
                }
            }
        });
    }

    @Override
    public void onTestGenQuesLevelRequest(List chapterIds, String type) {
        new TestQuizTypesApi().getLevels(String.join(",", (List<String>) chapterIds), type, new Step() {
            @Override
            public void onWSResultSuccess(JSONObject result, int code) {
                // The types page is opened and its type list shown here too, because this is also
                // reached directly when the type was chosen silently and that page was never
                // opened.
                testGenViewPager.setCurrentItem(2, true);
                TestGenMCQTypeFragment.selectedType = null;
                typesFrag.onTestGenertorResponse(chapterIds);
                showChoices("Select Test Type", typeList, "type");
                // The level entries are replaced, not appended, so counts from an earlier chapter
                // or type choice cannot be matched.
                testQuestions.clear();
                JSONArray levels = ServerResponseProcessingEngine.getJsonArray(result, "results");
                for (int i = 0; levels != null && i < levels.length(); i++) testQuestions.add(levels.optJSONObject(i));
                List<String> names = ServerResponseProcessingEngine.processTestQuizLevelsResponse(result);
                if (names.size() > 1) {
                    levelSkipped = false;
                    showChoices("Select Difficulty Level", names, "level");
                } else if (names.size() == 1) {
                    levelSkipped = true;
                    QuizTypeStore.setDifficulty(names.get(0));
                    // With one level both choices are made, so this goes straight to the numbers
                    // page through the types step's checks.
                    onBottomSheetNext(null, "testgentypes");
                }
            }
        });
    }

    @Override
    public void onBottomSheetBack() {
        int page = testGenViewPager.getCurrentItem();
        if (page == 0) finish();
        else testGenViewPager.setCurrentItem(typeSkipped && levelSkipped && page == 3 ? 1 : page - 1);
    }

    @Override
    public void onBottomSheetClose() {
        finish();
    }

    @Override
    public void onTestGenNumqsFragInteraction(Boolean load) {
        if (load) mainLoader.smoothToShow();
        else mainLoader.smoothToHide();
    }

    @Override
    public void onTestGenNumqsRequest() {
    }

    @Override
    public void onChildFragmentInteraction(Uri uri) {
    }

    @Override
    public void onTestGenFragmentInteraction(Uri uri) {
    }
}
