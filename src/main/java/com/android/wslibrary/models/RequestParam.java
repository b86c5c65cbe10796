package com.android.wslibrary.models;

/**
 * One form field of a request: its name and text.
 */
public class RequestParam {
    public final String key;
    public final String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
