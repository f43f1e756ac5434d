package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.PooledInstanceFactory;
import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;

import java.util.List;

/**
 * Stateless drawer for warm fronts; every token becomes an arc, with per-draw state kept in pooled
 * processors.
 */
class WarmWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {

    /* package */ static final GeoOverlayItemDrawer instance = new WarmWeatherFrontGeoOverlayItemDrawerImpl();

    /**
     * Holds up to 24 reusable drawing processors.
     */
    private static final InstancesPool<DrawingTokenProcessor> processorPool =
            InstancesPools.newPool(24, new PoolFactory());

    private static class PoolFactory implements PooledInstanceFactory {
        @Override
        public Object newInstance() {
            return new DrawingTokenProcessor();
        }

        @Override
        public void onRelease(Object processor) {
            // Clears the previous draw's state before the processor is reused.
            ((DrawingTokenProcessor) processor).reset();
        }

        @Override
        public String getPoolName() {
            return "WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";
        }
    }

    private static class DrawingTokenProcessor extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.DrawState {

        @Override
        protected void appendPath(int segmentIdx, List<PointF> points, PointF startPoint, PointF midPoint,
                                  PointF endPoint, float shift, Path path) {

            // The arc spans start to end point, unlike the stationary drawer, whose arcs stop at
            // the midpoint.
            appendArc(path, points, startPoint, endPoint, shift);
        }
    }

    @Override
    protected DrawState obtainState() {
        return processorPool.acquire();
    }

    @Override
    protected void releaseProcessor(DrawState processor) {
        // The cast is valid only for processors that came from obtainState on this class.
        processorPool.release((DrawingTokenProcessor) processor);
    }

    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR =
            new Parcelable.Creator<GeoOverlayItemDrawer>() {

                @Override
                public GeoOverlayItemDrawer createFromParcel(Parcel source) {
                    // Returns the singleton, since this drawer writes nothing to the parcel.
                    return instance;
                }

                @Override
                public GeoOverlayItemDrawer[] newArray(int size) {
                    return new GeoOverlayItemDrawer[size];
                }
            };
}
