package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Fragment.HRAllElementsFragment;
import com.android.whitelabels.Views.Fragment.WebLinksFragment;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.WonderWebReference;
import com.android.wslibrary.net.ApiConfig;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter screen of the HR layout: the chapter's resources loaded as in BookContentActivity, shown once, by its
 * HRAllElementsFragment (each row with its actions: open, add to to-do, share, learn, download) in the list's place,
 * with the book's web links below (WebLinksFragment); the calls the fragment makes on its host.
 */
public class HRBookContentActivity extends BookContentActivity implements HRAllElementsFragment.OnFragmentInteractionListener {
    private HRAllElementsFragment allElements;
    private final WebLinksFragment webLinks = new WebLinksFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = findViewById(R.id.screenList);
        list.setVisibility(View.GONE);
        FrameLayout box = new FrameLayout(this);
        box.setId(R.id.fragmentContainer);
        ((ViewGroup) list.getParent()).addView(box, ((ViewGroup) list.getParent()).indexOfChild(list) + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout links = new FrameLayout(this);
        links.setId(R.id.webLinksContainer);
        links.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.very_light_grey));
        ((ViewGroup) list.getParent()).addView(links);
        String seen = Wonderslate.getInstance().getDbAccess().getSeenResources(); // ids wrapped in commas, as the rows look them up
        allElements = HRAllElementsFragment.newInstance(seen.isEmpty() ? "," : seen, shopView, "", "");
        allElements.setCustomSnackbar(new SnackbarHelper(this, findViewById(android.R.id.content)));
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, allElements).add(R.id.webLinksContainer, webLinks).commitNow();
    }

    @Override
    protected void showResources(JSONArray results) {
        super.showResources(results);
        try {
            allElements.setJsonData(new JSONObject().put("results", results), null, true, getIntent().getIntExtra("selectedChapter", 0));
        } catch (org.json.JSONException ignored) {
        }
        showWebLinks();
    }

    /**
     * The book's web links: the chapter's Reference Web Links (shared, not deleted), then the links the user shared to
     * the book (ShareToActivity; kept under the book's id or its first chapter's), which can be deleted.
     */
    private void showWebLinks() {
        List<String> titles = new ArrayList<>(), links = new ArrayList<>(), types = new ArrayList<>(), ids = new ArrayList<>();
        List<Boolean> shareable = new ArrayList<>();
        List<WonderWebReference> all = new ArrayList<>();
        for (JSONObject res : resources)
            if ("Reference Web Links".equals(res.optString("resType")))
                all.add(new WonderWebReference(res.optString("id"), res.optString("topicId"), res.optString("resType"), res.optString("resLink"), res.optString("resName"), ""));
        int fromServer = all.size();
        UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
        db.open();
        all.addAll(db.getWebLinks(bookId, String.valueOf(getChapterId())));
        db.close();
        for (int i = 0; i < all.size(); i++) {
            WonderWebReference link = all.get(i);
            if (ids.contains(link.getID())) continue; // a chapter link the library keeps on the device too
            titles.add(link.getRescName());
            links.add(link.getReference());
            types.add(link.getRescType());
            shareable.add(i < fromServer);
            ids.add(link.getID());
        }
        webLinks.setupWebLinks(titles, links, types, ids, shareable);
    }

    @Override
    public String getChapterName() {
        return getIntent().getStringExtra("chapterName");
    }

    @Override
    public String getChapterId() {
        return getIntent().getStringExtra("deepLinkedChapterId");
    }

    /** A notes row opens in the reader, as the list's row does. */
    @Override
    public void startReading(ChapterElementsModel model) {
        checkType(model.getResType(), model.getResLink(), model.getBookId(), Integer.parseInt(model.getTopicId()), model.getId(), shopView, false, false, true);
    }

    @Override
    public void activityForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    /** A resource row's share: its link, in the form the app's deep-link handling (DeepLinkTask, LandingActivity) opens at
     *  that resource (an uploaded audio's: an AUDIOLINK, which opens its chapter, as the audio player's share does), as a
     *  short link through a chooser. */
    @Override
    public void shareResource(String bookId, String chapterId, String resType, String resId, String shareLink, String videoType, String videoPlayer) {
        boolean audio = "Uploaded Media".equals(resType);
        Uri link = Uri.parse(ApiConfig.baseUrl + getString(R.string.resource_deep_link) + "bookId=" + bookId + "&chapterId=" + chapterId
                + "&resId=" + resId + "&resType=" + Uri.encode(audio ? "AUDIOLINK" : resType) + (audio ? "&chapterIndex="
                + getIntent().getIntExtra("selectedChapter", 0) + "&fromScreen=allTab&chapterName=" + Uri.encode(getChapterName()) : ""));
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(link).setDomainUriPrefix("https://links.publisher.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app").build())
                .buildShortDynamicLink().addOnCompleteListener(task -> {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, (task.isSuccessful() ? task.getResult().getShortLink() : link).toString());
                    startActivity(Intent.createChooser(send, "Choose.."));
                });
    }

    @Override
    public void onResourceClicked(String resourceType, boolean addResource) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onMoreResourceClicked(ChapterElementsModel chapterElementsModel) {
    }

    @Override
    public void onAllElementFabClicked(int id) {
    }

    @Override
    public void onAllElementFabMenuClicked(com.github.clans.fab.FloatingActionMenu fab) {
    }

    @Override
    public void onRequestChapterData(String chapterId, boolean addResource) {
    }

    public void checkType(String resType, String resLink, String bookId, int chapterId, String resId, boolean shopView,
                          boolean isTest, boolean fromDeepLink, boolean fromAllElements, String testType) {
        checkType(resType, resLink, bookId, chapterId, resId, shopView, isTest, fromDeepLink, fromAllElements);
    }

    /** A quiz row's LEARN (HRAllElementsFragment): its questions with answers in LearnActivity. */
    public void openLearn(ChapterElementsModel model, boolean fromAllElements, String testType) {
        openLearn(model, fromAllElements);
    }

    /** Tells a shop-view reader that the resource type opens once the book is in the library. */
    public void showTwoButtonSnackbar(String resType) {
        showMessage(getString(R.string.screens_only_in_library, resType));
    }

    /** "true" when the loaded chapter has a quiz resource, "false" when it has none, "" before loading. */
    public String isBookHasQuiz() {
        if (resources.isEmpty()) return "";
        for (JSONObject res : resources) {
            if ("Multiple Choice Questions".equalsIgnoreCase(res.optString("resType"))) return "true";
        }
        return "false";
    }

    /** A shop-view book's price as its caller gave it ("bookPrice"), or "ADD TO LIBRARY" for a free book. */
    public String getBookFreeOrPaid() {
        String price = getIntent().getStringExtra("bookPrice");
        if (price == null || price.isEmpty() || "null".equalsIgnoreCase(price) || "0".equals(price) || "0.0".equals(price))
            return "ADD TO LIBRARY";
        return price;
    }

    /** Buying or adding a shop-view book goes through its details screen, which holds that flow. */
    public void processBookAddToLibOrBuy() {
        Intent details = new Intent(this, HRBookDetailsActivity.class);
        details.putExtra(WhitelabelApplication.bookIdKey, bookId);
        startActivity(details);
    }
}
