/*
 * Gives spoken and on-screen turn-by-turn guidance by extending the location overlay. On each new
 * fix, onLocationChanged picks an announce distance from the speed or from preferences and looks
 * up a nearby GraphHopper instruction. It announces that instruction once, by toast and
 * text-to-speech, when the fix is within that distance of the instruction's first point. When no
 * new instruction turns up, isOffTheRoute measures how close the fix is to the route's points and
 * tells the host when it is more than 180 m away. setIl and setPointList must be called before
 * guidance runs, and the context is cast to MapActivity, RouteActivity and OffRouteInterface.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.graphhopper.util.DistanceCalc;
import com.graphhopper.util.Helper;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.InstructionList;
import com.graphhopper.util.PointList;
import com.graphhopper.util.Translation;
import com.graphhopper.util.TranslationMap;

import cu.entumovil.papeleta.maps.base.MapActivity;
import cu.entumovil.papeleta.maps.base.RouteActivity;

import java.util.HashMap;
import java.util.Locale;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.map.model.MapViewPosition;

public class MyLocationOverlay2 extends MyLocationOverlay {
	/**
	 * Route instructions searched on each fix. While null, every fix is ignored apart from the
	 * base overlay's handling.
	 */
	InstructionList il;
    PointList pointList;
	/**
	 * Last announced instruction, kept so the same turn is not spoken twice on later fixes.
	 */
	Instruction lastInstruction;
    /**
     * Last processed fix. A repeated equal fix is skipped, and isOffTheRoute reads its position
     * from here.
     */
    Location lastLocation;
    Context context;

    private TextToSpeech tts;
    /**
     * Index in pointList where the off-route scan starts.
     */
    int aux=0;
    TranslationMap trMap;
    /**
     * Spanish translation used to build turn descriptions.
     */
    Translation esTR;
    HashMap<String, String> trans;
    public MyLocationOverlay2(Activity context, MapViewPosition mapViewPosition, Bitmap bitmap,TextToSpeech tts) {
		super(context, mapViewPosition, bitmap);
        this.tts=tts;
        this.context=context;
        trMap=new TranslationMap().doImport();
        Locale l=new Locale("es");
        // Resolves Spanish through the library's fallback lookup, in case that locale is missing.
        esTR=trMap.getWithFallBack(l);

    }

    public TextToSpeech getTts() {
        return tts;
    }

    public void setTts(TextToSpeech tts) {
        this.tts = tts;
    }

    public void setPointList(PointList pointList) {
        this.pointList = pointList;
    }

    public InstructionList getIl() {
		return il;
	}

	public void setIl(InstructionList il) {
		this.il = il;
	}

    /**
     * Expands Spanish ordinal abbreviations so speech reads them as words, for example "Toma la
     * 2da salida" becomes "Toma la segunda salida".
     */
    public String replace(String text){
        text=text.replace("1ra","primera");
        text=text.replace("2da","segunda");
        text=text.replace("3ra","tercera");
        text=text.replace("4ta","cuarta");
        text=text.replace("5ta","quinta");
        text=text.replace("6ta","sexta");
        text=text.replace("7ma","septima");
        text=text.replace("8va","octava");
        text=text.replace("9na","novena");
        return text;
    }

	// Distance threshold (meters) to announce an instruction, chosen from the current speed
	private int minVelocity(Location location){
        int number = 0;
        // Speed-based distances apply only when "route_velocity" is on and the fix reports a
        // positive speed. Otherwise the distances stored in preferences are used. The context must
        // be both a MapActivity and a RouteActivity. The fix gives m/s; the limits are km/h.
        float speed = location.getSpeed() * 3.6f;
        // Example: in a car at 15 m/s, speed is 54 km/h, which falls between 40 and 60, so
        // instructions are announced from 70 m.
        if (((MapActivity)context).getSharedPref().getBoolean("route_velocity",false) &&  location.getSpeed() > 0){
            switch (((RouteActivity)context).getRouteOption()) {
                case "foot":
                    if (speed < 5) number = 35;
                    else if (speed < 9) number = 40;
                    else number = 45;
                    break;
                case "bike":
                    if (speed < 20) number = 45;
                    else if (speed < 35) number = 55;
                    else number = 65;
                    break;
                // Any route option other than "foot" or "bike" uses the car distances.
                default:
                    if (speed < 40) number = 50;
                    else if (speed < 60) number = 70;
                    else number = 90;
                    break;
            }
        }else{
            number=velocitySettings(location);
        }
        return number;
    }

    // Distance threshold (meters) taken from the user's preferences for the route option
    public int velocitySettings(Location location){
        int number = 0;
        switch (((RouteActivity)context).getRouteOption()) {
            case "foot":
                // Preferences hold these distances as strings, so a non-numeric value makes
                // parseInt throw.
                number = Integer.parseInt(((MapActivity)context).getSharedPref().getString("walker_distance","35"));
                break;
            case "bike":
                number = Integer.parseInt(((MapActivity)context).getSharedPref().getString("bike_distance","90"));
                break;
            default:
                number = Integer.parseInt(((MapActivity)context).getSharedPref().getString("car_distance","90"));
                break;
        }
        return number;
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        if (lastLocation == null || !location.equals(lastLocation)) {
            lastLocation = location;
            if (il != null) {
                    int number = minVelocity(location);
                    // Returns an instruction near the fix within number meters, or null.
                    Instruction instruction = il.find(location.getLatitude(), location.getLongitude(), number);
                    if (instruction != null && !instruction.equals(lastInstruction)) {
                        DistanceCalc distCalc = Helper.DIST_EARTH;
                        // The final instruction gets a tighter 25 m threshold so arrival is not
                        // announced too early.
                        if (il.get(il.size() - 1).equals(instruction)) number = 25;
                        // Measures to the instruction's first point, where the maneuver happens.
                        // If the fix is farther away, lastInstruction stays unchanged, so a later,
                        // closer fix can still announce it.
                        if (distCalc.calcDist(instruction.getPoints().getLat(0), instruction.getPoints().getLon(0),
                                location.getLatitude(), location.getLongitude()) <= number) {
                            lastInstruction = instruction;
                            String text = replace(lastInstruction.getTurnDescription(esTR));
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            if (tts != null) {
                                // QUEUE_ADD appends, so a new announcement does not cut off one
                                // still being spoken.
                                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
                            }
                        }
                    } else {
                        // Reached when no instruction is near or it was already announced. Either
                        // case triggers the off-route check.
                        Log.e("off the route alg", "off the route alg");
                        isOffTheRoute(location);
                    }
            }
        }
    }

    /**
     * Scans the route points from aux, tracking the smallest distance to lastLocation, and calls
     * the host's onOffTheRoute when even the closest point is farther than 180 m. It stops early
     * once a distance of zero is reached.
     */
    private void isOffTheRoute(Location location){

        if( pointList != null){
            DistanceCalc distCalc = Helper.DIST_EARTH;
            double real_distance;
            double last_distance = -1;
            for ( int i=aux; i < pointList.getSize(); i++ ) {
                real_distance=distCalc.calcDist(  pointList.getLat(i),
                        pointList.getLon(i),
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                if(last_distance == -1) last_distance=real_distance;
                else if(last_distance > real_distance) last_distance=real_distance;
                else if(real_distance == 0.0){
                    last_distance=0.0;
                    break;
                }
                else if(aux >0){
                    Log.e("","disminuyendo indice");
                    aux=i-1;
                }
            }
            // Example: if the nearest route point is 200 m away, the host is told the user left
            // the route. At 150 m nothing happens.
            if( last_distance > 180 ){
                Log.e("OFF THE ROUTE NOW","OFF THE ROUTE NOW");
                ((OffRouteInterface)context).onOffTheRoute(location);

            }
        }
    }

    /**
     * Implemented by the host context, which decides how to react when the user leaves the route.
     */
    public interface OffRouteInterface{
        void onOffTheRoute(Location location);
    }

}
