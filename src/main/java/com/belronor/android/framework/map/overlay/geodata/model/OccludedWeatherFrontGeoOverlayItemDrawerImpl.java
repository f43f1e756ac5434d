package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;
import com.belronor.android.framework.utils.pool.PooledInstanceFactory;

import java.util.List;

/**
 * Stateless drawer for occluded fronts; the shared INSTANCE is also what unparcelling returns.
 */
class OccludedWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {
	static final GeoOverlayItemDrawer INSTANCE = new OccludedWeatherFrontGeoOverlayItemDrawerImpl();

	private static class DrawingTokenProcessor extends DrawState {
		@Override
		protected void appendPath(int segmentIndex, List<PointF> pixels, PointF startPixel, PointF midPixel, PointF endPixel, float shift, Path path) {
			// alternate between the two token shapes of an occluded front
			if ((segmentIndex % 2) == 0) {
				// Even segments (0, 2, 4...) get end caps and odd ones get arcs, so tokens
				// alternate along the line starting with a cap.
				appendEndCap(path, pixels, endPixel);
			} else {
				appendArc(path, pixels, startPixel, endPixel, shift);
			}
		}
	}
	
	private static class DrawingPoolFactory implements PooledInstanceFactory {
		public void onRelease(Object item) {
			recycle(((DrawingTokenProcessor)item));
		}

		public String getPoolName() {
			return "OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";
		}

		public Object newInstance() {
			return create();
		}

		public DrawingTokenProcessor create() {
			return new DrawingTokenProcessor();
		}
		
		public void recycle(DrawingTokenProcessor item) {
			// Reset before reuse so path state from one draw does not leak into the next.
			item.reset();
		}
	}
	
	/**
	 * Pool of up to 24 drawing states, so drawing does not allocate a processor on each call.
	 */
	private final static InstancesPool<DrawingTokenProcessor> pool = InstancesPools.newPool(
		24,
		new DrawingPoolFactory()
	);

	public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
		public GeoOverlayItemDrawer createFromParcel(Parcel in) {
			return INSTANCE;
		}

		public GeoOverlayItemDrawer[] newArray(int size) {
			return new GeoOverlayItemDrawer[size];
		}
	};
	
	@Override
	protected DrawState obtainState() {
		return pool.acquire();
	}

	@Override
	protected void releaseProcessor(DrawState state) {
		// The cast assumes the state came from obtainState of this drawer.
		pool.release(((DrawingTokenProcessor)state));
	}
}
