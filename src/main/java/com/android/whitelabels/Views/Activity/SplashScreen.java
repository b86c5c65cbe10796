/*
 * Acts as the launch entry point and routes the user onward. A plain-text share from another app
 * is handed to ShareToActivity, and any other share is rejected. A normal launch either goes
 * straight to MainActivity or, when the "userChanged" extra is set, starts
 * WonderContentPullService and waits for its local broadcasts. Those broadcasts arrive in
 * handleStatus, which decides whether to fetch the book list or open MainActivity. getContent,
 * onResume and advanceToMainActivity share the sendMessageToService flag, so the database read is
 * requested at most once per instance.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.Views.WonderPublishBroadcastReceiver;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WonderContentPullService;
import com.android.wslibrary.models.UserBookCollection;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashScreen extends AppCompatActivity implements WonderPublishBroadcastReceiver.updateActivityMethods {
    private WonderPublishBroadcastReceiver mReceiver;
    private Boolean sendMessageToService= true;
    /**
     * Public and static, so it holds the application context set in init for any code that reads
     * it.
     */
    public static Context contextOfApplication;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init()
    {
        contextOfApplication = getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Welcome_Screen");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent("app_open", bundle);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND intents with a MIME type count as shares; any other intent, including a
        // send with a null type, takes the normal launch path.
        if(Intent.ACTION_SEND.equals(action) && type != null){
            if("text/plain".equals(type)){
                handleSharedLink(intent);
            }
            else {
                Toast.makeText(this, "URL not valid", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
        else {
            boolean comingFromLogin = getIntent().getBooleanExtra("comingfromlogin", false);
            boolean comingfromcategory = getIntent().getBooleanExtra("comingfromcategory", false);
            mReceiver = new WonderPublishBroadcastReceiver(this);
            if (getIntent().getBooleanExtra("userChanged", false)) {
                registerBCastReceiver();
                // syncData defaults to true; when it is false, no service is started here and
                // sendMessageToService stays true, so onResume makes the read request instead.
                getContent(getIntent().getBooleanExtra("syncData", true));
            } else {
                WonderPublishApplication.getInstance().setContext(getApplicationContext());
                // Goes straight on without waiting for any broadcast.
                advanceToMainActivity("");
            }
        }
    }

    private void handleSharedLink(Intent intent){
        String sharedText= intent.getStringExtra(Intent.EXTRA_TEXT);
        //check for the subject name of the activity from where the url is being shared
        String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        //if the subject carries the app's own name, just finish the activity
        if(title!=null&&title.contains("Bookhaven")){
            Toast.makeText(this, "URL not valid", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }else if(sharedText!=null){
            //if shared url is correct
            WonderPublishApplication.getInstance().setContext(getApplicationContext());
            //launch the share to activity
            Intent sharedIntent= new Intent(SplashScreen.this, ShareToActivity.class);
            //share the shared url sharedUrl key of type string
            sharedIntent.putExtra("sharedUrl", sharedText);
            //start the share to activity
            startActivity(sharedIntent);
            this.finish();
            return;
        }else{
            Toast.makeText(this, "URL not valid", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
    }

    /**
     * <p>
     * Register all Broadcast receivers
     * </p>
     */
    private void registerBCastReceiver()
    {
        IntentFilter filter = new IntentFilter("getBookList");
        filter.addAction("readDatabase");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Unregistering first stops repeated calls from init, onResume and advanceToMainActivity
        // from registering the same receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * <p>
     * Unregister all Broadcast receivers
     * </p>
     */
    private void unregisterBCastReceiver()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * <p>
     * Start the content pull service
     * </p>
     */
    public void getContent(Boolean isSuccessful)
    {
        if(isSuccessful) {
            Intent intent = new Intent(getApplicationContext(), WonderContentPullService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("opcode", "bookList");
            // Intent extras are keyed by name, so this second put replaces the first and the
            // service is asked only for readDatabase.
            intent.putExtra("opcode", "readDatabase");
            this.getApplicationContext().startService(intent);
            // Clearing the flag stops onResume, which runs after onCreate, from asking the service
            // for the same read again.
            sendMessageToService = false;
            Toast toast = Toast.makeText(this.getApplication(),"Please wait ...",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void handleStatus(String status, Integer retCode) {
        // matches treats its argument as a regular expression, but these literals have no special
        // characters, so it acts as an exact comparison.
        if(status.matches("readDatabase"))
        {
            if( getIntent().getBooleanExtra("userChanged", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("syncData", false);
                startActivity(intent);
                finish();
            } else
                {
                WonderPublishApplication app = WonderPublishApplication.getInstance();
                UserBookCollection userBookCol = app.getSlot(WonderPublishApplication.SLOT_ZERO);
                // A signed-in user whose first collection slot exists but holds no books triggers
                // a book-list request to the service; in any other case the app continues to
                // MainActivity.
                if (!app.getDataManager().getUserName().matches("nil")
                        && userBookCol != null
                        && (userBookCol.getBooks() == null
                        || userBookCol.getBooks().size() == 0)) {
                    Intent intent = new Intent(getApplicationContext(), WonderContentPullService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("opcode", "bookList");
                    this.getApplicationContext().startService(intent);
                } else {
                    advanceToMainActivity("");
                }
            }
        }
        else if(status.matches("getBookList")) {
            // Unlike the readDatabase branch, this path does not call finish, so the splash screen
            // stays on the back stack.
            if( getIntent().getBooleanExtra("userChanged", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("syncData", false);
                startActivity(intent);
            } else{
                advanceToMainActivity("");
            }
        }
        else {
            // Any status other than the two expected ones is shown as a server error, and the
            // screen stays open.
            Toast.makeText(this, "Something went wrong, unable to reach the server!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleStatusIntent(Intent intent) {

    }

    private void advanceToMainActivity(String sharedUrl) {
        boolean notLoggedIn = WonderPublishApplication.getInstance().getDataManager().getUserName().matches("nil");
        // Analytics is switched on only when no user is signed in, which the user name "nil"
        // marks.
        WonderPublishApplication.analyticsEnabled = (notLoggedIn);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userBrowseStoreCategory",getIntent().getBooleanExtra("userBrowseStoreCategory",false));
        intent.putExtra("retainView",getIntent().getBooleanExtra("retainView",false));
        intent.putExtra("splashViewGone",getIntent().getBooleanExtra("splashViewGone",false));
        intent.putExtra("browseStore",getIntent().getBooleanExtra("browseStore",false));
        // Every call in this file passes an empty string, so sharedResource is never added from
        // here.
        if (sharedUrl!=null&&!sharedUrl.isEmpty()) {
            intent.putExtra("sharedResource", sharedUrl);
        }
        // When "callbr" is set, the receiver is registered only for the length of this block, and
        // the read is requested only if nothing requested it before.
        if(getIntent().getBooleanExtra("callbr", false)) {
            intent.putExtra("callbr", false);
            registerBCastReceiver();
            if (sendMessageToService) {
                Intent msgIntent = new Intent(getApplicationContext(), WonderContentPullService.class);
                msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                msgIntent.putExtra("opcode", "readDatabase");
                this.getApplicationContext().startService(msgIntent);
                sendMessageToService = false;
            }
            unregisterBCastReceiver();
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Receivers are dropped while paused and restored in onResume, so broadcasts sent while
        // the screen is hidden are not delivered here.
        unregisterBCastReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBCastReceiver();
        if (sendMessageToService) {
            Intent serviceIntent = new Intent(this.getApplicationContext(), WonderContentPullService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.putExtra("opcode", "readDatabase");
            this.getApplicationContext().startService(serviceIntent);
            sendMessageToService = false;
        }
    }
}
