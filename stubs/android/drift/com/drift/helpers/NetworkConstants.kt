// Stand-in for the Drift chat SDK's network constants (the SDK is not served): the local broadcast action
// that tells its screens the connection changed.
package drift.com.drift.helpers

object NetworkConstants {
    @JvmStatic
    fun action(): String = "drift.com.drift.NETWORK_CHANGED"
}
