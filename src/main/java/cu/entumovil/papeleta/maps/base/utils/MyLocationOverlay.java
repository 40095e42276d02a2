package cu.entumovil.papeleta.maps.base.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.model.MapViewPosition;

/**
 * Map layer that shows the user's position. Between enableMyLocation and disableMyLocation it
 * takes the updates of the GPS and network providers and draws its bitmap at the last fix. The
 * map is moved to the first fix when asked for, and to every fix while snapping is on.
 */
public class MyLocationOverlay extends Layer implements LocationListener {

    private static final long UPDATE_MIN_TIME = 1000;
    private static final float UPDATE_MIN_DISTANCE = 0;

    private final MapViewPosition mapViewPosition;
    private final LocationManager locationManager;
    private final Marker marker;
    private Location lastLocation;
    private boolean myLocationEnabled;
    private boolean centerAtNextFix;
    private boolean snapToLocationEnabled;

    public MyLocationOverlay(Activity activity, MapViewPosition mapViewPosition, Bitmap bitmap) {
        super();
        this.mapViewPosition = mapViewPosition;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.marker = new Marker(null, bitmap, 0, 0);
    }

    /**
     * Starts the location updates; a later call replaces the earlier registration. Returns false
     * when the device has neither a GPS nor a network provider.
     */
    public synchronized boolean enableMyLocation(boolean centerAtFirstFix) {
        this.locationManager.removeUpdates(this);
        this.centerAtNextFix = centerAtFirstFix;
        this.myLocationEnabled = false;
        for (String provider : this.locationManager.getAllProviders()) {
            if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                this.locationManager.requestLocationUpdates(provider, UPDATE_MIN_TIME, UPDATE_MIN_DISTANCE, this);
                this.myLocationEnabled = true;
            }
        }
        return this.myLocationEnabled;
    }

    /**
     * Stops the location updates. The last fix is kept.
     */
    public synchronized void disableMyLocation() {
        this.locationManager.removeUpdates(this);
        this.myLocationEnabled = false;
        requestRedraw();
    }

    public synchronized Location getLastLocation() {
        return this.lastLocation;
    }

    public synchronized void setSnapToLocationEnabled(boolean snapToLocationEnabled) {
        this.snapToLocationEnabled = snapToLocationEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (this) {
            this.lastLocation = location;
            LatLong latLong = new LatLong(location.getLatitude(), location.getLongitude());
            this.marker.setLatLong(latLong);
            if (this.centerAtNextFix || this.snapToLocationEnabled) {
                this.centerAtNextFix = false;
                this.mapViewPosition.setCenter(latLong);
            }
        }
        requestRedraw();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        if (this.myLocationEnabled && this.lastLocation != null) {
            this.marker.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
        }
    }

    @Override
    public synchronized void setDisplayModel(DisplayModel displayModel) {
        super.setDisplayModel(displayModel);
        this.marker.setDisplayModel(displayModel);
    }

    @Override
    public void onDestroy() {
        this.marker.onDestroy();
    }
}
