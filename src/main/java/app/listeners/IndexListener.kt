/*
 * Callback for reporting a changed integer index to a listener.
 */
package app.listeners

internal interface IndexListener {
    fun onIndexChanged(index: Int)
}
