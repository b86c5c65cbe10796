/*
 * Shows a home screen of tiles, each of which opens another screen. ButterKnife binds the tile
 * views in onCreateView and routes their clicks to onViewClicked. Depending on the tile, it starts
 * a web view activity with a path and title, starts the current-affairs or flash-card activity for
 * a result, opens the native ebook activity, or asks LandingActivity to open the doubts fragment.
 * When a launched activity finishes with RESULT_OK, onActivityResult passes its NAVIGATE_SCREEN
 * extra to LandingActivity. independentResUpdated shows a toast naming the kind of resource that
 * changed.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.WSCurrentAffairsActivity;
import com.android.whitelabels.Views.Activity.WSEbooNativeActivity;
import com.android.whitelabels.Views.Activity.WSFlashCardActivity;
import com.android.whitelabels.Views.Activity.WSWebViewActivity;
import com.arihant.publication.R;

import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WSHomeFragment extends Fragment {
    private static final String TAG = "WSHomeFragment";
    private View rootView;
    @BindView(R.id.layout_ebooks)
    RelativeLayout layoutEbooks;
    @BindView(R.id.layout_live_classes)
    RelativeLayout layoutLiveClasses;
    @BindView(R.id.liner_layout_ebook_classes)
    LinearLayout linerLayoutEbookClasses;
    @BindView(R.id.layout_flash_card)
    RelativeLayout layoutFlashCard;
    @BindView(R.id.layout_current_affairs)
    RelativeLayout layoutCurrentAffairs;
    @BindView(R.id.liner_layout_flash_current)
    LinearLayout linerLayoutFlashCurrent;
    @BindView(R.id.layout_career)
    LinearLayout layoutCareer;
    @BindView(R.id.cc_layout)
    LinearLayout layoutCcLayout;
    @BindView(R.id.layout_student_pro)
    LinearLayout layoutStudentPro;
    @BindView(R.id.sp_layout)
    LinearLayout layoutStudentProLayout;
    @BindView(R.id.layout_toppers_secret)
    LinearLayout layoutToppersSecret;
    @BindView(R.id.liner_layout_career_sp_top)
    LinearLayout linerLayoutCareerSpTop;
    @BindView(R.id.relative_layout_top)
    RelativeLayout relativeLayoutTop;
    private String description;
    private List<String> descriptions;
    private List<String> revisionIds;
    private String title;
    private List<String> titles;
    private final JSONObject keyValueJSONObject = null;
    private final boolean dataAvailable;
    private final String resourceId;


    /**
     * Sets the two final fields. Fragment also needs a public no-argument constructor so the
     * system can recreate the fragment.
     */
    public WSHomeFragment() {
        dataAvailable = false;
        resourceId = "10968";
    }

    /**
     * Opening web view activity
     */
    private void openWebViewActivity(String bookSlug, String screenName) {
        // bookSlug travels as WEB_VIEW_URL, as a path such as books/toppers, and screenName
        // travels as WEB_VIEW_SCREEN. Request code 103 routes the result back to onActivityResult.
        try {
            Intent intent = new Intent(getActivity(), WSWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("WEB_VIEW_URL", bookSlug);
            intent.putExtra("WEB_VIEW_SCREEN", screenName);
            startActivityForResult(intent, 103);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast to LandingActivity fails for any other host, and the exception is caught and
        // printed.
        try {
            // Codes 100, 102 and 103 match the flash-card, current-affairs and web-view launches,
            // and all three handle the result the same way. A null data or a result other than
            // RESULT_OK is ignored. A missing NAVIGATE_SCREEN is passed on as null.
            if (requestCode == 100 && data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String navigatedScreen = data.getStringExtra("NAVIGATE_SCREEN");
                    ((LandingActivity) getActivity()).doNavigationFromFlashcard(navigatedScreen);
                }
            } else if (requestCode == 102 && data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String navigatedScreen = data.getStringExtra("NAVIGATE_SCREEN");
                    ((LandingActivity) getActivity()).doNavigationFromFlashcard(navigatedScreen);
                }
            } else if (requestCode == 103 && data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String navigatedScreen = data.getStringExtra("NAVIGATE_SCREEN");
                    ((LandingActivity) getActivity()).doNavigationFromFlashcard(navigatedScreen);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ws_home, container, false);
        // Binding also attaches the click listeners that call onViewClicked.
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @OnClick({ R.id.layout_career, R.id.layout_student_pro, R.id.layout_toppers_secret, R.id.layout_current_affairs, R.id.layout_flash_card, R.id.layout_live_classes, R.id.layout_ebooks})
    public void onViewClicked(View view) {
        // Only the seven ids in @OnClick reach this switch, and each case matches one of them.
        switch (view.getId()) {
            case R.id.layout_career:
                // The three web-view tiles differ only in the path and the screen title they pass.
                openWebViewActivity("books/careercounselling", "Career");
                break;
            case R.id.layout_student_pro:
                openWebViewActivity("books/studentproblems", "Student Problems");
                break;
            case R.id.layout_toppers_secret:
                openWebViewActivity("books/toppers", "Toppers Secret");
                break;
            case R.id.layout_current_affairs:
                Intent intentCA = new Intent(getActivity(), WSCurrentAffairsActivity.class);
                intentCA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intentCA, 102);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.layout_flash_card:
                Intent intent = new Intent(getActivity(), WSFlashCardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            // Unlike the other tiles, this one stays in the current activity and asks
            // LandingActivity to show the doubts fragment. A different host throws, and the
            // exception is caught.
            case R.id.layout_live_classes:

                try {
                    ((LandingActivity) getActivity()).openDoubtsFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.layout_ebooks:
                Intent intentEbooks = new Intent(getActivity(), WSEbooNativeActivity.class);
                intentEbooks.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Started without a request code, so closing the ebook screen sends nothing back
                // to onActivityResult.
                startActivity(intentEbooks);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
        }
    }

    /**
     * Delegates with isUpdateJson set to true; the two-argument form does not read that flag.
     */
    public void independentResUpdated(String resourceType) {
        independentResUpdated(resourceType, true);
    }

    public void independentResUpdated(String resourceId, boolean isUpdateJson) {

        // The parameter shadows the resourceId field, so the switch reads the argument. An
        // unlisted id shows nothing, and a null id throws NullPointerException from the string
        // switch, which is not caught here.
        switch (resourceId) {
            case "currentaffairs":
                try {
                    Toast.makeText(getActivity(), "Current Affairs Updated, Please check.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "quiz":
                try {
                    Toast.makeText(getActivity(), "Quiz Updated, Please check.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "indnotes":
                try {
                    Toast.makeText(getActivity(), "New Notes Updated, Please check.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case "indvideos":
                try {
                    Toast.makeText(getActivity(), "Videos Updated, Please check.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "jobalerts":
                try {
                    Toast.makeText(getActivity(), "JobAlerts Updated, Please check.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
