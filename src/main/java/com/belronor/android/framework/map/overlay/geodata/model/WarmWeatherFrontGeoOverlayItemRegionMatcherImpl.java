package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.PooledInstanceFactory;
import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;

import java.util.List;

/**
 * Hit testing for warm fronts; every token is matched as far as its end point.
 */
class WarmWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {

    /* package */ static final GeoOverlayItemRegionMatcher instance = new WarmWeatherFrontGeoOverlayItemRegionMatcherImpl();

    /**
     * Holds up to 24 reusable matching processors.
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
            // Reset keeps earlier match state out of the next acquire.
            ((RegionMatchingTokenProcessor) processor).reset();
        }

        @Override
        public String getPoolName() {
            return "WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
        }
    }

    private static class RegionMatchingTokenProcessor extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher.RegionMatchState {

        @Override
        protected void matchSegment(int segmentIdx, List<PointF> points, PointF startPoint, PointF midPoint,
                                    PointF endPoint, float shift) {

            // Matching always reaches the end point, in step with the drawer's full-span arcs.
            matchEndPoint(points, endPoint);
        }
    }

    @Override
    protected RegionMatchState obtainState() {
        return processorPool.acquire();
    }

    @Override
    protected void releaseProcessor(AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchState processor) {
        // The cast relies on obtainState having handed out this pool's own type.
        processorPool.release((RegionMatchingTokenProcessor) processor);
    }

    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
            new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

                @Override
                public GeoOverlayItemRegionMatcher createFromParcel(Parcel source) {
                    // Nothing is parcelled, so the shared singleton is returned.
                    return instance;
                }

                @Override
                public GeoOverlayItemRegionMatcher[] newArray(int size) {
                    return new GeoOverlayItemRegionMatcher[size];
                }
            };
}
