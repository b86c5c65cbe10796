/*
 * Adapts the tab listener interface of TabLayout to lambdas, so callers must pass a selection
 * handler and may leave out the handlers for unselect and reselect.
 */
package app.extensions

import com.google.android.material.tabs.TabLayout

internal fun TabLayout.addTabCallbacks(
    onTabUnselected: ((TabLayout.Tab) -> Unit)? = null,
    onTabReselected: ((TabLayout.Tab) -> Unit)? = null,
    onTabSelected: (TabLayout.Tab) -> Unit
) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // A null handler turns unselect and reselect events into no-ops.
            onTabUnselected?.invoke(tab)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            onTabReselected?.invoke(tab)
        }
    })
}
