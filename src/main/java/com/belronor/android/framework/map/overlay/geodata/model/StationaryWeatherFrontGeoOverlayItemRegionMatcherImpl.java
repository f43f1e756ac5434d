package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.PooledInstanceFactory;
import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;

import java.util.List;

/**
 * Hit testing for stationary fronts; it mirrors the drawer's alternating token shapes.
 */
class StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {

    /* package */ static final GeoOverlayItemRegionMatcher instance = new StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl();

    /**
     * Pool of up to 24 matching processors, reused between hit tests.
     */
    private static final InstancesPool<RegionMatchingTokenProcessor> processorPool =
            InstancesPools.newPool(24, new PoolFactory());

    private static class PoolFactory implements PooledInstanceFactory {
        @Override
        public Object newInstance() {
            return new RegionMatchingTokenProcessor();
        }

        @Override
        public void onRelease(Object processor) {
            // Resets the processor so no state from an earlier match carries into the next
            // acquire.
            ((RegionMatchingTokenProcessor) processor).reset();
        }

        @Override
        public String getPoolName() {
            return "StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
        }
    }

    private static class RegionMatchingTokenProcessor extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher.RegionMatchState {

        @Override
        protected void matchSegment(int segmentIdx, List<PointF> points, PointF startPoint, PointF midPoint,
                                    PointF endPoint, float shift) {

            // even tokens match up to the end point, odd tokens up to the mid point
            matchEndPoint(points, (segmentIdx % 2 == 0 ?
                    endPoint :
                    midPoint));
        }
    }

    @Override
    protected RegionMatchState obtainState() {
        return processorPool.acquire();
    }

    @Override
    protected void releaseProcessor(AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchState processor) {
        // Safe to downcast because every state handed out by obtainState comes from this pool.
        processorPool.release((RegionMatchingTokenProcessor) processor);
    }

    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
            new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

                @Override
                public GeoOverlayItemRegionMatcher createFromParcel(Parcel source) {
                    // No state is parcelled, so the shared singleton is returned rather than a new
                    // object.
                    return instance;
                }

                @Override
                public GeoOverlayItemRegionMatcher[] newArray(int size) {
                    return new GeoOverlayItemRegionMatcher[size];
                }
            };
}
