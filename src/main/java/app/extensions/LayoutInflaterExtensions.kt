/*
 * Shortcut for LayoutInflater.from on any Context.
 */
package app.extensions

import android.content.Context
import android.view.LayoutInflater

fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)
