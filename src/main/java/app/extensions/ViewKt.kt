package app.extensions

import android.view.View

/**
 *  This function is responsible for hiding the ‘View’
 *  by setting the visibility to GONE
 */
fun View.hide() {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = View.GONE
}

/**
 *  This function is responsible for showing the ‘View’
 *  by setting the visibility to VISIBLE
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 *  This function is responsible for toggling the visibility of ‘View’,
 *  i.e. it checks if the ‘View’ is visible or not.
 *  If it is visible, then it sets the visibility to GONE otherwise it sets to VISIBLE
 */
fun View.toggleVisibility() {
    // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE. Only VISIBLE becomes GONE.
    visibility = (if (visibility == View.VISIBLE) View.GONE else View.VISIBLE)
}

fun View.setVisible(visible: Boolean) {
    if (visible) {
        show()
    } else {
        hide()
    }
}
