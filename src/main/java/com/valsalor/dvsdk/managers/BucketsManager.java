package com.valsalor.dvsdk.managers;

/**
 * Holds the kinds of buckets a video reports: one per quarter of the video.
 */
public class BucketsManager {

    public enum BucketsType {
        None,
        FirstQuarter,
        SecondQuarter,
        ThirdQuarter,
        FourthQuarter;

        /**
         * The inverse of ordinal(); an unknown number gives None.
         */
        public static BucketsType fromInteger(int value) {
            BucketsType[] types = values();
            // 2 gives SecondQuarter; -1 or 5 gives None. The declaration order is the numbering,
            // with None at 0.
            return value >= 0 && value < types.length ? types[value] : None;
        }
    }
}
