// Stand-in for the Drift chat SDK's entry point (the SDK is not served): keeps the registered user and opens the
// stand-in conversation screen.
package drift.com.drift

import android.content.Context
import android.content.Intent
import drift.com.drift.activities.ConversationActivity

class Drift private constructor() {
    companion object {
        @JvmStatic
        var userId: String? = null
            private set

        @JvmStatic
        var userEmail: String? = null
            private set

        @JvmStatic
        fun registerUser(userId: String, email: String, userName: String?) {
            this.userId = userId
            this.userEmail = email
        }

        @JvmStatic
        fun showConversationActivity(context: Context) {
            context.startActivity(Intent(context, ConversationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
