/*
 * Empty interface with no methods, so implementing it only marks a type.
 */
package com.android.whitelabels.listeners;

public interface TagInterface {

}
