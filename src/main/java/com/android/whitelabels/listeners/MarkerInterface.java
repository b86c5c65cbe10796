/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package com.android.whitelabels.listeners;

public interface MarkerInterface {

}
