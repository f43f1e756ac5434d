package com.sydania.news.core.api.model;

/**
 * A content item of the content API; holds the caption type of its media.
 */
public class ContentItem {

    /**
     * A media item's caption, at a url.
     */
    public static class MediaCaption {
        /**
         * The caption's location; null when unset.
         */
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
