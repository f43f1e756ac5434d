package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;
import com.belronor.android.framework.utils.pool.PooledInstanceFactory;

import java.util.List;

/**
 * Region matcher for occluded fronts. Unlike the drawer, it does not alternate shapes and matches
 * each token only by its end point.
 */
class OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {
	static final GeoOverlayItemRegionMatcher INSTANCE = new OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl();
	
	/**
	 * Pooled per-match state, created with a size of 24.
	 */
	private final static InstancesPool<OccludedRegionMatchingTokenProcessor> pool = InstancesPools.newPool(
		24,
		new RegionMatchingPoolFactory()
	);

	private static class OccludedRegionMatchingTokenProcessor extends RegionMatchState {
		@Override
		protected void matchSegment(int segmentIndex, List<PointF> pixels, PointF startPixel, PointF midPixel, PointF endPixel, float shift) {
			matchEndPoint(pixels, endPixel);
		}
	}
	
	private static class RegionMatchingPoolFactory implements PooledInstanceFactory {
		@Override
		public void onRelease(Object item) {
			recycle(((OccludedRegionMatchingTokenProcessor)item));
		}

		@Override
		public String getPoolName() {
			return "OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
		}

		@Override
		public Object newInstance() {
			return create();
		}

		public OccludedRegionMatchingTokenProcessor create() {
			return new OccludedRegionMatchingTokenProcessor();
		}

		public void recycle(OccludedRegionMatchingTokenProcessor item) {
			// Clears leftover match state before the instance goes back to the pool.
			item.reset();
		}
	}

	public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {
		public GeoOverlayItemRegionMatcher createFromParcel(Parcel in) {
			// Returns the shared singleton, since no state is written to the parcel.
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
		// Only states handed out by this matcher's pool may be released here.
		pool.release(((OccludedRegionMatchingTokenProcessor)state));
	}
}
