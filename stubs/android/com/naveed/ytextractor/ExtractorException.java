// Stand-in for the ytextractor library's error (not served): why the streams of a YouTube video could not be read.
package com.naveed.ytextractor;

public class ExtractorException extends Exception {
    public ExtractorException(String message) {
        super(message);
    }
}
