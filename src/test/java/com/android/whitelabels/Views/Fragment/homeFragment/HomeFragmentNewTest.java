/*
 * Checks the signed-in home page. The two server banners open a book's details and the Store page.
 * A 5-star rating opens no dialog, while 2 stars opens a feedback dialog whose submit sets the
 * rate-us status to "done". The fourth menu tile opens the access-code screen. A second test
 * checks that Share App starts a chooser carrying the invite text.
 */
package com.android.whitelabels.Views.Fragment.homeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's home page: the server's banners, the access code tile, and the rating that asks for feedback at 2 stars or less. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before
    public void online() {
        AppRun.online(); // the shop's network layer asks the device for an internet connection
    }

    @Test
    public void bannerRatingFeedbackAndAccessCode() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        ViewPager2 banners = app.view(R.id.viewPager_image_slider);
        assertEquals(2, banners.getAdapter().getItemCount()); // the server's banners
        banner(banners, 0).performClick(); // names a book: its details open
        assertEquals("BookDetailsAct", app.settle().screen.getClass().getSimpleName());
        // The details show the price as "₹ 399.0", with a space and one decimal place.
        assertEquals("₹ 399.0", app.text(R.id.countText));
        // Finishing the details returns to the home page, whose banner pager is clicked again
        // next.
        app.screen.finish();
        banner(banners, 1).performClick(); // names a store link: the Store page shows
        assertEquals(1, app.settle().<ViewPager>view(R.id.viewPager).getCurrentItem());
        // Goes back from the Store page to Home before the rating bar is looked up.
        app.tapText("Home");
        RatingBar rating = app.view(R.id.ratingBarFeed);
        rating.setRating(5f);
        // At 5 stars no dialog has been shown in this test, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, app.view(R.id.textSubmit).getVisibility());

        // At 2 stars, once settled, the feedback dialog is showing.
        rating.setRating(2f);
        app.settle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals(true, feedback.isShowing());
        RecyclerView options = feedback.findViewById(R.id.suggestionList);
        // Picks the suggestion at adapter position 1, the second one, before submitting.
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSuggestion).performClick();
        feedback.findViewById(R.id.submitButton).performClick();
        app.settle();
        assertEquals("Successful submit, thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The stored rate-us status becomes "done" once the feedback is submitted.
        assertEquals("done", WonderPrefs.getInstance(app.screen).getRateUsStatus());

        RecyclerView menu = app.view(R.id.rvMenu);
        // Adapter position 3 is the fourth menu tile, and its item opens AccessCodeAct.
        menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item).performClick();
        app.settle();
        assertEquals("AccessCodeAct", app.screen.getClass().getSimpleName());
    }

    @Test
    public void shareAppOffersAChooser() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        app.view(R.id.shareApp).performClick(); // the chooser has no component: AppRun.settle would drop it
        // The chooser is read from the shadow's queue of started activities. Its EXTRA_INTENT
        // holds the send intent, whose text must equal the invitestring resource.
        Intent started = org.robolectric.Shadows.shadowOf(app.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(app.screen.getString(R.string.invitestring), started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Finds the image in the ViewPager2's inner RecyclerView at the given position. That page's
     * holder must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static View banner(ViewPager2 banners, int position) {
        return ((RecyclerView) banners.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageSlide);
    }
}
