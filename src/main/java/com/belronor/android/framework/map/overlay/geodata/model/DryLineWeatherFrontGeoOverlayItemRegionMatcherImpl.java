package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;
import com.belronor.android.framework.utils.pool.PooledInstanceFactory;

import java.util.List;

/**
 * Stateless region matcher for dry line fronts; the single shared INSTANCE is used everywhere, and
 * unparcelling returns that same instance instead of a copy.
 */
class DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {
	static final GeoOverlayItemRegionMatcher INSTANCE = new DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl();
	
	/**
	 * Per-match state objects are pooled so that matching does not allocate a processor on each
	 * call; the pool is created with a size of 24.
	 */
	private final static InstancesPool<RegionMatchingTokenProcessor> pool = InstancesPools.newPool(
		24,
		new InstancesPoolFactory()
	);

	/**
	 * Every token is matched only by its end point, whatever the segment index, so dry line tokens
	 * need no alternating shapes here.
	 */
	private static class RegionMatchingTokenProcessor extends RegionMatchState {
		@Override
		protected void matchSegment(int segmentIndex, List<PointF> pixels, PointF startPixel, PointF midPixel, PointF endPixel, float shift) {
			matchEndPoint(pixels, endPixel);
		}
	}
	
	private static class InstancesPoolFactory implements PooledInstanceFactory {
		@Override
		public void onRelease(Object item) {
			// Resetting on release keeps points or results from one match out of the next acquire.
			recycle(((RegionMatchingTokenProcessor)item));
		}

		@Override
		public String getPoolName() {
			return "DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
		}

		@Override
		public Object newInstance() {
			return create();
		}

		public RegionMatchingTokenProcessor create() {
			return new RegionMatchingTokenProcessor();
		}

		public void recycle(RegionMatchingTokenProcessor item) {
			item.reset();
		}
	}

	public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {
		public GeoOverlayItemRegionMatcher createFromParcel(Parcel in) {
			// No fields are read from the parcel, because the matcher has no state of its own to
			// restore.
			return INSTANCE;
		}

		public GeoOverlayItemRegionMatcher[] newArray(int size) {
			return new GeoOverlayItemRegionMatcher[size];
		}
	};
	
	@Override
	protected RegionMatchState obtainState() {
		return pool.acquire();
	}

	@Override
	protected void releaseProcessor(AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchState state) {
		// The cast holds only for states handed out by obtainState, which always come from this
		// pool.
		pool.release(((RegionMatchingTokenProcessor)state));
	}
}
