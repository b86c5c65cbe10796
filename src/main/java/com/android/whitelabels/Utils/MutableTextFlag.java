/*
 * Holds a text value and a boolean flag that callers can update.
 */
package com.android.whitelabels.Utils;

public class MutableTextFlag {
  String text = "";
  boolean flag = false;

  public void setText(String text) {
    this.text = text;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }
}
