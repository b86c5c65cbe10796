/*
 * Lets the user pick one of their own library books to go with a link shared from another app.
 * onCreate reads the link from the launching intent. init then checks that a user is signed in and
 * that the local user database holds books. If both hold, it caches the books in a static list and
 * shows a UserBooksFragment in share mode; otherwise the screen closes. onShareToBookRequest
 * passes that cached list to the fragment, so the list and the fragment are shared by every
 * instance of this screen.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;

import java.util.List;

public class ShareToActivity extends BaseActivity implements UserBooksFragment.OnFragmentInteractionListener{
	//store the shared content url
	private String sharedUrl;
	private static final String TAG= "ShareToActivity";
	private Toolbar shareToToolbar;
	private FrameLayout shareToFrame;
	/**
	 * Static, so onShareToBookRequest can hand the fragment the list loaded in init; a later
	 * launch overwrites both.
	 */
	static List<WonderBook> bookList;
	static UserBooksFragment userBooksFragment;
	private Context context;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_share_to;
	}

	/**
	 * These base-class and fragment callbacks have no work to do on this screen.
	 */
	@Override
	public void controlLibraryLoader(boolean state) {

	}

	@Override
	public void libraryLoginBottomSheet() {

	}

	@Override
	public void getLibraryContent(String opCode, boolean isSuccessful) {

	}

	@Override
	public void loaderControlProfile(boolean state) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onFragmentInteraction(String uri) {

	}

	@Override
	public void onStartMultipleBooksTestGen() {

	}

	@Override
	public void showShop() {

	}

	@Override
	public void controlNotificationLoader(boolean state) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra becomes an empty string; if there is no intent at all, the field stays
		// null.
		if(getIntent()!=null){
		 if(getIntent().getStringExtra("sharedUrl")!=null){
		 		sharedUrl= getIntent().getStringExtra("sharedUrl");
		 		Log.d(TAG,"sharedUrl: "+sharedUrl);
		 }else {
		 		sharedUrl="";
		 }
		}
		init();
	}

	private void init(){
		shareToToolbar = (Toolbar)findViewById(R.id.sharetotoolbar);
		shareToFrame = (FrameLayout)findViewById(R.id.sharetoframe);

		if (getSupportActionBar() == null) {
			setSupportActionBar(shareToToolbar);
			// Enable the Up button
			if (getSupportActionBar() == null) {
				return;
			}
			getSupportActionBar().setTitle(getResources().getString(R.string.share_to_toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);
		}

		UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
		userDatabase.open();

		// A stored user name of "nil" means nobody is signed in, so the database is closed and the
		// screen finishes without showing anything.
		if(!WonderPublishApplication.getInstance().getDataManager().getUserName().equalsIgnoreCase("nil")){
			// The stored book list must be non-null and non-empty before the fragment is shown;
			// otherwise a toast explains that there are no books.
			if(userDatabase.getAllBooks()!=null&&userDatabase.getAllBooks().size()>0) {
				bookList= userDatabase.getAllBooks();
				userDatabase.close();
				userBooksFragment = UserBooksFragment.newInstance("share", sharedUrl);
				getSupportFragmentManager().beginTransaction().replace(R.id.sharetoframe, userBooksFragment).commit();
			}else {
				//no books in the library: show a no book found text and close
				Toast.makeText(this, getResources().getString(R.string.share_lib_no_book), Toast.LENGTH_SHORT).show();
				userDatabase.close();
				this.finish();
			}
		}else {
			userDatabase.close();
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the Home/Up button closes the screen
		int id = item.getItemId();

		switch (id){
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Skips the call when no books have been cached, so the fragment is never handed a null or
	 * empty list.
	 */
	public void onShareToBookRequest(){
		if(bookList!=null&&bookList.size()>0) userBooksFragment.onRequestResponse(bookList);
	}
}
