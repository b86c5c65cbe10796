// Stand-in for ytextractor's video details (not served): the live flags of a YouTube video.
package com.naveed.ytextractor.model;

public class YoutubeMeta {
    private final boolean live, liveContent, lowLatency;

    public YoutubeMeta(boolean live, boolean liveContent, boolean lowLatency) {
        this.live = live;
        this.liveContent = liveContent;
        this.lowLatency = lowLatency;
    }

    public boolean getisLive() { return live; }
    public boolean getIsLiveContent() { return liveContent; }
    public boolean getIsLowLatencyLiveStream() { return lowLatency; }
}
