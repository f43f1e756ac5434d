package com.sydania.news.data.api.model;

/**
 * Content of a feed widget.
 */
public class WidgetContent {

    /**
     * One image of a widget; its URL is stored percent-encoded.
     */
    public static class Image {
        private final String url;

        public Image(String url) {
            // The url is kept exactly as given, still percent-encoded; nothing here decodes it.
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
