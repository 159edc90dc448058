package com.github.dalnovan.webview.info;

/** What the browser keeps of the web pages it shows. */
public class WebsiteInfo {

    /** A page of the bookmarks or the history: its URL and the title a list row shows. */
    public static class Info {
        private final String url;
        private final String title;

        public Info(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
