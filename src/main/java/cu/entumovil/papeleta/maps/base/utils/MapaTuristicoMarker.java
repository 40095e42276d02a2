package cu.entumovil.papeleta.maps.base.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.maps.base.db.Location;
import cu.entumovil.papeleta.ui.activities.PlaceActivity;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Marker;

/**
 * The marker of a place. A first tap swaps its icon for the place's popup, brings it to the front
 * and records it in the activity, which closes it again (cleanLayers, refreshActivity1). A tap on
 * the open popup offers the place's actions: see more, the route from the user's position to it,
 * or using it as a route point.
 */
public class MapaTuristicoMarker extends Marker {

    private final MainMapActivity activity;
    private final LayerManager layerManager;
    private final lugar location;
    private final Bitmap icon;
    private final int iconVerticalOffset;
    private Bitmap popup;
    /**
     * Set by the activity when it closes the popup: the next tap opens the popup again instead of
     * offering the actions.
     */
    private boolean alreadyTaped = true;

    /**
     * resource is the index of the place's icon in Utils' bitmaps; bitmap is that icon.
     */
    public MapaTuristicoMarker(LatLong latLong, int horizontalOffset, int verticalOffset, MainMapActivity activity,
                               LayerManager layerManager, Integer resource, lugar location, Bitmap bitmap) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
        this.activity = activity;
        this.layerManager = layerManager;
        this.location = location;
        this.icon = bitmap;
        this.iconVerticalOffset = verticalOffset;
    }

    public void setAlreadyTaped(boolean alreadyTaped) {
        this.alreadyTaped = alreadyTaped;
    }

    /**
     * Draws the popup, its bottom edge on the place, when showPopup is true, and the icon otherwise.
     */
    public synchronized void redrawOnDemand(boolean showPopup) {
        if (showPopup && popup == null) {
            LinearLayout layout = Utils.createLayout(location, activity);
            layout.setBackgroundColor(Color.WHITE);
            popup = Utils.viewToBitmap(activity, layout);
            setBitmap(popup);
            setVerticalOffset(-popup.getHeight() / 2);
        } else if (!showPopup && popup != null) {
            setBitmap(icon);
            setVerticalOffset(iconVerticalOffset);
            popup.decrementRefCount();
            popup = null;
        }
        requestRedraw();
    }

    @Override
    public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
        if (layerXY == null || !contains(layerXY, tapXY)) {
            return false;
        }
        if (popup != null && !alreadyTaped) {
            showActions();
        } else {
            // Closes the popup of the marker tapped before.
            activity.refreshActivity1();
            alreadyTaped = false;
            redrawOnDemand(true);
            Layers layers = layerManager.getLayers();
            activity.changeVisibility(layers.indexOf(this));
            activity.setToClean(layers.indexOf(this));
        }
        return true;
    }

    private void showActions() {
        final Location place = new Location(location.getIdLugar(), location.getNombre(),
                location.getLatitud(), location.getLongitud());
        String[] actions = new String[]{activity.getString(R.string.see_more),
                activity.getString(R.string.route_from_gps), activity.getString(R.string.route_point)};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(location.getNombre())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(activity, PlaceActivity.class);
                                intent.putExtra(PlaceActivity.PLACE, location.getIdLugar());
                                activity.startActivity(intent);
                                break;
                            case 1:
                                // The start flag goes on the user's position, then the place ends
                                // the route as a second tap would.
                                activity.gpsToLocation(place);
                                if (activity.getMyLocationOverlay().getLastLocation() != null) {
                                    activity.onLocationRouteSelected(place);
                                }
                                break;
                            default:
                                activity.onLocationRouteSelected(place);
                                break;
                        }
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setShowingMenu(false);
            }
        });
        activity.setShowingMenu(true);
        dialog.show();
    }

    @Override
    public synchronized void onDestroy() {
        // The marker holds a reference to its icon, and to its popup while that is shown.
        if (popup != null) {
            icon.decrementRefCount();
        }
        super.onDestroy();
    }
}
