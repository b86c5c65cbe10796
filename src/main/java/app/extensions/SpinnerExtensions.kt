/*
 * Installs a spinner selection listener from lambdas. With ignoreFirst set, position 0 is dropped,
 * which skips the selection Android reports when the spinner is first laid out and also any later
 * pick of the first item.
 */
package app.extensions

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

internal fun AppCompatSpinner.setItemSelectedListener(
    ignoreFirst: Boolean = false,
    onNothingSelected: ((AdapterView<*>?) -> Unit)? = null,
    onItemSelected: (AdapterView<*>?, Int) -> Unit
) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (ignoreFirst && position == 0) return
            onItemSelected(adapter, position)
        }

        override fun onNothingSelected(adapter: AdapterView<*>?) {
            onNothingSelected?.invoke(adapter)
        }
    }
}
