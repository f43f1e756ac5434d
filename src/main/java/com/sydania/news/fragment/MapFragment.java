package com.sydania.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.model.config.conditions.MapConfig;

/**
 * Hosts a Play services map view and centres it on a location at the map config's zoom.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    private MapView mapView;
    private CameraPosition cameraPosition;
    private boolean animate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getContext());
        // MapView must get the saved state and every lifecycle call from its host, as the
        // overrides below forward.
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    public void showMap(MapConfig mapConfig, ConditionsLocation location, boolean animate) {
        this.cameraPosition = CameraPosition.fromLatLngZoom(location.getCenterPoint(), mapConfig.zoom);
        this.animate = animate;
        // Call showMap only after onCreateView, which creates mapView. The position is stored
        // first so it is there when onMapReady runs.
        mapView.getMapAsync(this);
    }

    /** Where the map is centred, or is to be once it is ready. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Uses the position of the latest showMap call before the map became ready.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause and stop reach the map before the fragment's own.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view, since the map view is created in onCreateView.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
