package app.extensions

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * useAnim runs before the container call, on the same transaction, so animations it sets apply to
 * the add.
 */
internal fun AppCompatActivity.addFragment(@IdRes containerId: Int, fragment: Fragment, useAnim: ((FragmentTransaction) -> Unit)? = null) {
    supportFragmentManager.beginTransaction().apply {
        useAnim?.invoke(this)
        add(containerId, fragment)
    }.commit()
}

/**
 * Same order as addFragment; a null useAnim leaves the transaction as it is.
 */
internal fun AppCompatActivity.replaceFragment(@IdRes containerId: Int, fragment: Fragment, useAnim: ((FragmentTransaction) -> Unit)? = null) {
    supportFragmentManager.beginTransaction().apply {
        useAnim?.invoke(this)
        replace(containerId, fragment)
    }.commit()
}
