/*
 * Loads the places of one province from the database on a background task, turns them into
 * tappable map markers and shows them, with a searched place added last. It also sets up routing
 * from the last GPS fix by adding a green flag marker and recording its layer index. Inherited
 * index fields (toClean, flagIndex, redFlagIndex, indexPolygone) point into the map's layer list,
 * so methods that reorder layers must shift them to keep them on the same layers. Screens opened
 * in the container first clear the whole fragment back stack.
 */
package cu.entumovil.papeleta;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.maps.base.RouteActivity;
import cu.entumovil.papeleta.maps.base.SettingsActivity;
import cu.entumovil.papeleta.maps.base.db.Location;
import cu.entumovil.papeleta.maps.base.utils.MapaTuristicoMarker;
import cu.entumovil.papeleta.maps.base.utils.Utils;
import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Marker;

public class MainMapActivity extends RouteActivity {

    /**
     * Filled by LoadPlaces.doInBackground with every place of the chosen province, not only those
     * that got a marker.
     */
    List<lugar> locations;

    boolean isShowingMenu = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no marker is waiting to be reset; refreshActivity1 and cleanLayers test for
        // this value before touching the layer list.
        toClean = -1;
    }

    public void onResume() {
        super.onResume();
        PapeletaApplication.activityResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        PapeletaApplication.activityPaused();
    }

    public void setShowingMenu(boolean showingMenu) {
        this.isShowingMenu = showingMenu;
    }

    public Integer getToClean() {
        return toClean;
    }

    public void setToClean(Integer toClean) {
        this.toClean = toClean;
    }

    /**
     * Acts only when toClean is set, is inside the layer list and holds a MapaTuristicoMarker;
     * otherwise toClean keeps its value for a later call.
     */
    public void refreshActivity1() {
        if (toClean != -1 && mapView.getLayerManager().getLayers().size() > toClean) {
            if (mapView.getLayerManager().getLayers().get(toClean) instanceof MapaTuristicoMarker) {
                ((MapaTuristicoMarker) mapView.getLayerManager().getLayers().get(toClean)).setAlreadyTaped(true);
                ((MapaTuristicoMarker) mapView.getLayerManager().getLayers().get(toClean)).redrawOnDemand(false);
                // Resetting here keeps a second call from redrawing the same marker again.
                toClean = -1;
            }
        }
    }

    /**
     * Moves the layer at index to the end of the list so it is drawn over the others; a layer
     * already last is left in place.
     */
    public void changeVisibility(int index) {
        Layers layers = mapView.getLayerManager().getLayers();
        Layer toUpFront = layers.get(index);
        int size = layers.size() - 1;
        if (index < size) {
            layers.remove(index);
            layers.add(toUpFront);
        }

        // Removing a layer below the green flag moves every later layer down one place, so the
        // saved indices are shifted to match. For example, with flagIndex 7 and index 3 the flag
        // ends up at 6. redFlagIndex and indexPolygone are lowered whenever they are above zero.
        if (index < flagIndex && flagIndex > 0) {
            flagIndex--;
            if (redFlagIndex > 0) {
                redFlagIndex--;
            }
            if (indexPolygone > 0) {
                indexPolygone--;
            }
        }
    }

    /**
     * Needs a GPS fix. It turns on location following, makes the fix the route start, drops any
     * old end point and route markers, then marks the start.
     */
    public void gpsToMark() {
        if (myLocationOverlay.getLastLocation() != null) {
            activateGPS = true;
            snapToLocationEnabled();
            start = new LatLong(myLocationOverlay.getLastLocation().getLatitude(), myLocationOverlay.getLastLocation().getLongitude());
            end = null;
            clearRouteMarkers();

            Layers layers = mapView.getLayerManager().getLayers();
            // add a new green marker
            Marker marker = createMarker(start, R.drawable.flag_green);
            if (null != marker) {
                layers.add(marker);
                // layers.add appends, so the new flag is always the last layer.
                flagIndex = layers.size() - 1;

            }
        } else {
            Toast.makeText(MainMapActivity.this, getString(R.string.no_route_posibility), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same start-of-route setup as gpsToMark, but it leaves GPS following unchanged and then
     * centres the map on the given location.
     */
    public void gpsToLocation(Location location) {
        if (myLocationOverlay.getLastLocation() != null) {
            start = new LatLong(myLocationOverlay.getLastLocation().getLatitude(), myLocationOverlay.getLastLocation().getLongitude());
            end = null;
            clearRouteMarkers();
            Layers layers = mapView.getLayerManager().getLayers();
            // add a new green marker
            Marker marker = createMarker(start, R.drawable.flag_green);
            if (null != marker) {
                layers.add(marker);
                flagIndex = layers.size() - 1;
            }
            onLocationSelected(location);
        } else {
            Toast.makeText(MainMapActivity.this, getString(R.string.no_route_posibility), Toast.LENGTH_LONG).show();
        }

    }

    public void startSettings() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so
        // no fragment stays over the map.
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent local = new Intent(this, SettingsActivity.class);
        startActivity(local);
    }

    @Override
    public void setupFragment(Fragment fragment) {
        // The stack is cleared before the transaction, so at most one fragment entry is ever on it
        // and Back returns straight to the map.
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onLocationSelected(Location localizacion) {
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The zoom is set even when the pan below is skipped.
        mapView.getModel().mapViewPosition.setZoomLevel((byte) 20);
        // A latitude equal to 0.0 counts as having no coordinates, so the view zooms but does not
        // move.
        if (!localizacion.getLatitud().equals(0.0)) {
            mapView.getModel().mapViewPosition.animateTo(new LatLong(
                    localizacion.getLatitud(), localizacion.getLongitud()));
        }
    }

    @Override
    public void cleanLayers() {
        // As in refreshActivity1, an index that no longer holds a place marker is skipped.
        if (toClean != -1 && mapView.getLayerManager().getLayers().size() > toClean
                && mapView.getLayerManager().getLayers().get(toClean) instanceof MapaTuristicoMarker) {
            ((MapaTuristicoMarker) mapView.getLayerManager().getLayers().get(toClean)).redrawOnDemand(false);
        }
    }

    public void onLocationRouteSelected(Location localizacion) {
        // Feeds the location into the map tap handler as if the user had tapped there; the other
        // two arguments are passed as null.
        LatLong temp = new LatLong(localizacion.getLatitud(), localizacion.getLongitud());
        onMapTap(temp, null, null);
    }

    @Override
    public void recoverData() {
        new LoadPlaces().execute();
    }

    /**
     * onPreExecute reads the layer manager on the UI thread, doInBackground builds the markers
     * without touching the layer list, and onPostExecute adds them all in one step on the UI
     * thread.
     */
    private class LoadPlaces extends AsyncTask<Void, Void, Collection<Layer>> {
        LayerManager manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            manager = mapView.getLayerManager();

        }

        public double[] getLocation(double x0, double y0, int radius) {
            double[] finalResults = new double[2];
            Random random = new Random();

            // Convert radius from meters to degrees
            double radiusInDegrees = radius / 111000f;

            double u = random.nextDouble();
            double v = random.nextDouble();
            double w = radiusInDegrees * Math.sqrt(u);
            double t = 2 * Math.PI * v;
            double x = w * Math.cos(t);
            double y = w * Math.sin(t);

            // Adjust the x-coordinate for the shrinking of the east-west distances
            finalResults[0] = x / Math.cos(Math.toRadians(y0)) + x0;
            finalResults[1] = y + y0;
            return finalResults;
        }

        @Override
        protected Collection<Layer> doInBackground(Void... params) {
            Utils.createBitmap(MainMapActivity.this);
            Collection<Layer> markers = new ArrayList<>();
            Marker markerOfSearch = null;


            // The searched place gets its own marker, built with createTappableMarker2, but only
            // when its latitude is above 0 and it has a type.
            if (place != null) {
                tapLatLong = new LatLong(place.getLatitud(), place.getLongitud());
                if (tapLatLong.getLatitude() > 0 && place.getTipo() != null) {
                    markerOfSearch = Utils.createTappableMarker2(MainMapActivity.this, manager, tapLatLong,
                            place.getTipo().getIdlugartipo() - 4, place);
                }
            }

            try {
                // The saved preference is reduced by one, so the default 0 gives -1. An
                // "idProvince" extra replaces it and is used without that subtraction.
                int provinceIndex = PreferenceManager.getDefaultSharedPreferences(MainMapActivity.this).getInt("province", 0) - 1;
                if (getIntent().getIntExtra("idProvince", -1) != -1) {
                    provinceIndex = getIntent().getIntExtra("idProvince", 0);
                }

                Log.e("my province", provinceIndex + "");
                locations = DBUtils.getPlacesByProvince(provinceIndex, MainMapActivity.this);
                for (lugar l : locations) {
                    // && binds before ||. With no searched place, any place with latitude above 0
                    // passes. With one, a place is also skipped if it equals the searched place or
                    // shares its latitude or its longitude.
                    if (place == null && l.getLatitud() > 0 || place != null && l.getLatitud() > 0
                            && !place.equals(l) && place.getLongitud() != l.getLongitud()
                            && place.getLatitud() != l.getLatitud()) {

                        tapLatLong = new LatLong(l.getLatitud(), l.getLongitud());
                        if (tapLatLong != null) {
                            try {
                                // A place without a type uses 0; otherwise the marker type is its
                                // type id minus 4, the same offset used for the searched place.
                                int init = 0;
                                if (l.getTipo() != null)
                                    init = l.getTipo().getIdlugartipo() - 4;
                                Marker m = Utils.createTappableMarker(MainMapActivity.this, manager, tapLatLong,
                                        init, l);
                                markers.add(m);
                            } catch (Exception e1) {
                                Log.e("ERROR222222", e1.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());

            }
            // Adding the search marker last puts it at the end of the layer list, so it is drawn
            // over the province markers.
            if (markerOfSearch != null)
                markers.add(markerOfSearch);

            return markers;
        }

        @Override
        protected void onPostExecute(Collection<Layer> markers) {
            super.onPostExecute(markers);
            mapView.getLayerManager().getLayers().addAll(markers);
        }
    }
}
