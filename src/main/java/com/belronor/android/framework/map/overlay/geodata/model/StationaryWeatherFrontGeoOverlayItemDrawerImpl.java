package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.PooledInstanceFactory;
import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;

import java.util.List;

/**
 * Stateless drawer for stationary fronts; per-draw state lives in pooled token processors, so one
 * shared instance serves every item.
 */
class StationaryWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {

    /* package */ static final GeoOverlayItemDrawer instance = new StationaryWeatherFrontGeoOverlayItemDrawerImpl();

    /**
     * Processors are reused through a pool holding up to 24 instances instead of being allocated
     * per draw.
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
            // Clears state left from the previous use before the processor goes back into the
            // pool.
            ((DrawingTokenProcessor) processor).reset();
        }

        @Override
        public String getPoolName() {
            return "StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";
        }
    }

    private static class DrawingTokenProcessor extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.DrawState {

        @Override
        protected void appendPath(int segmentIdx, List<PointF> points, PointF startPoint, PointF midPoint,
                                  PointF endPoint, float shift, Path path) {

            // even tokens end at the end point, odd tokens get an arc
            if ((segmentIdx % 2 == 0)) {
                // Even-indexed tokens close with an end cap at the end point, odd ones draw an
                // arc, so a front alternates caps and arcs: token 0 cap, 1 arc, 2 cap.
                appendEndCap(path, points, endPoint);
            } else {
                appendArc(path, points, startPoint, midPoint, shift);
            }
        }

        @Override
        protected int getColor(Context context, int segmentIdx) {
            // tokens alternate between blue and red
            return segmentIdx % 2 == 0 ?
                    Color.BLUE :
                    Color.RED;
        }
    }

    @Override
    protected DrawState obtainState() {
        return processorPool.acquire();
    }

    @Override
    protected void releaseProcessor(DrawState processor) {
        // The cast holds only because obtainState hands out instances from this same pool.
        processorPool.release((DrawingTokenProcessor) processor);
    }

    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR =
            new Parcelable.Creator<GeoOverlayItemDrawer>() {

                @Override
                public GeoOverlayItemDrawer createFromParcel(Parcel source) {
                    // Nothing is written for this drawer, so unparcelling returns the shared
                    // singleton.
                    return instance;
                }

                @Override
                public GeoOverlayItemDrawer[] newArray(int size) {
                    return new GeoOverlayItemDrawer[size];
                }
            };
}
