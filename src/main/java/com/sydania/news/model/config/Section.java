package com.sydania.news.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A section of the app config: its title and the video source it plays, if any.
 */
public class Section implements Parcelable {

    public String title;
    public Video video;

    public Section() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together.
     */
    protected Section(Parcel in) {
        title = in.readString();
        // Video's class loader is needed to find the nested Parcelable. A null video written by
        // writeToParcel reads back as null.
        video = in.readParcelable(Video.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(video, flags);
    }

    @Override
    public int describeContents() {
        // Neither class holds file descriptors, so 0.
        return 0;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    /**
     * A section's video source: a live stream, a stream, or a feed of videos.
     */
    public static class Video implements Parcelable {

        public String livestreamUrl;
        public String streamUrl;
        public String feed;

        public Video() {
        }

        /**
         * Same order as Video.writeToParcel: livestreamUrl, streamUrl, feed.
         */
        protected Video(Parcel in) {
            livestreamUrl = in.readString();
            streamUrl = in.readString();
            feed = in.readString();
        }

        /**
         * Null and empty both count as absent, here and in the two checks below.
         */
        public boolean hasLivestreamUrl() {
            return !TextUtils.isEmpty(livestreamUrl);
        }

        public boolean hasStreamUrl() {
            return !TextUtils.isEmpty(streamUrl);
        }

        public boolean hasFeed() {
            return !TextUtils.isEmpty(feed);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(livestreamUrl);
            dest.writeString(streamUrl);
            dest.writeString(feed);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Video> CREATOR = new Creator<Video>() {
            public Video createFromParcel(Parcel in) {
                return new Video(in);
            }

            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }
}
