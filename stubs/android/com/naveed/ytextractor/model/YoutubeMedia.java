// Stand-in for ytextractor's stream entry (not served): one stream of a YouTube video.
package com.naveed.ytextractor.model;

public class YoutubeMedia {
    private final String url, resolution, kind;

    public YoutubeMedia(String url, String resolution, String kind) {
        this.url = url;
        this.resolution = resolution;
        this.kind = kind;
    }

    public String getUrl() { return url; }
    public String getResolution() { return resolution; }
    public boolean isMuxed() { return "muxed".equals(kind); }
    public boolean isVideoOnly() { return "video".equals(kind); }
    public boolean isAudioOnly() { return "audio".equals(kind); }
}
