package com.android.wslibrary.process;

/**
 * The page of the embedded YouTube player: the video's iframe (callers put their video id in the
 * placeholder src), an optional watermark with the student's details, the logo strip and a
 * full-screen button that calls the page's "VideoInterface" bridge.
 */
public class PlayerTemplate {

    public String getPlayerHtml() {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;background:#000}#frame{position:relative;width:100%;padding-top:56.25%}"
                + "iframe{position:absolute;top:0;left:0;width:100%;height:100%;border:0}"
                + "#student{position:absolute;top:8px;right:8px;color:#fff;opacity:.5;font:12px sans-serif}"
                + "#logo{color:#fff;font:12px sans-serif;padding:4px}#full{position:absolute;bottom:8px;right:8px}</style></head><body>"
                + "<div id=\"frame\"><iframe id=\"player\" src=\"https://www.youtube.com/embed/PXrDPDBejmE?enablejsapi=1&rel=0&controls=0\""
                + " allowfullscreen></iframe><div id=\"student\"></div>"
                + "<button id=\"full\" onclick=\"VideoInterface.videoFullscreenClicked()\">&#x26F6;</button></div>"
                + "<div id=\"logo\"></div>"
                + "<script>var studentDetails=\"\";var showStudentDetails=false;var bottomLogo=true"
                + ";if(showStudentDetails){document.getElementById('student').textContent=studentDetails;}"
                + "if(!bottomLogo){document.getElementById('logo').style.display='none';}</script></body></html>";
    }
}
