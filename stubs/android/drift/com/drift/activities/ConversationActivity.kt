// Stand-in for the Drift chat SDK's conversation screen (the SDK is not served): a plain screen on DriftActivity
// that shows who is chatting and whether the support chat can be reached.
package drift.com.drift.activities

import android.os.Bundle
import android.widget.TextView
import drift.com.drift.Drift
import drift.com.drift.helpers.ConnectivityReceiver

class ConversationActivity : DriftActivity() {
    private lateinit var state: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = TextView(this)
        state.id = android.R.id.text1
        setContentView(state)
        title = "Support chat"
        if (ConnectivityReceiver.isConnected(this)) onOnline() else onOffline()
    }

    override fun onOnline() {
        state.text = "Support chat (${Drift.userId ?: "not signed in"}): online"
    }

    override fun onOffline() {
        state.text = "Support chat (${Drift.userId ?: "not signed in"}): offline, waiting for the connection"
    }
}
