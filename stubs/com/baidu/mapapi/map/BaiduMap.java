/* Stand-in for the Baidu map SDK (a renderer, not to be had here): keeps the overlays added to it, its map status, the info window shown and the
 * listeners it is given; a status change is told to the status listener as the SDK does. */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	public final UiSettings uiSettings = new UiSettings();
	public MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
	public InfoWindow infoWindow;
	public MyLocationData myLocationData;
	public OnMarkerClickListener markerClickListener;
	public OnMapStatusChangeListener mapStatusChangeListener;
	public OnMapClickListener mapClickListener;
	public OnMyLocationClickListener myLocationClickListener;
	public OnMapTouchListener mapTouchListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * This stub ignores the flag, unlike the Baidu SDK, which turns the location layer on or off
	 * with it.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus status = update.apply(mapStatus);
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = status;
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChange(status);
			mapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * This stub applies the update at once and fires every listener callback before returning,
	 * unlike the Baidu SDK, which animates the change over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}
}
