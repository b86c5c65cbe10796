/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.android.whitelabels.Model;

public class EmptyModel {
}
