package com.sydania.news.core.api.model;

import java.util.Map;

/**
 * A media item of the content API: its video renditions by quality, its caption and its duration in seconds.
 */
public class MediaItem {
    public Map<String, String> videoUrls;
    public ContentItem.MediaCaption mediaCaption;
    public int duration;

    /**
     * The url of the rendition of that quality, else of any rendition, else null.
     */
    public String getVideoUrl(String quality) {
        if (videoUrls == null || videoUrls.isEmpty()) return null;
        String url = videoUrls.get(quality);
        // With no rendition of that quality, which one is returned depends on the map's iteration
        // order.
        return url != null ? url : videoUrls.values().iterator().next();
    }

    public ContentItem.MediaCaption getCaption() {
        return mediaCaption;
    }

    public int getDuration() {
        return duration;
    }
}
