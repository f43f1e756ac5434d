package com.sydania.news.core.api.model;

/**
 * A media item of the feed (placeholder; the full model comes with the video screens).
 */
public class MediaItem {
}
