package com.sydania.news.model;

import com.sydania.news.core.api.model.MediaItem;

/**
 * A video stream: its url, its caption and whether it is live.
 */
public class VideoItem extends MediaItem {
    public String url;
    public String caption;
    /**
     * False unless set, so a stream counts as not live by default.
     */
    public boolean live;
}
