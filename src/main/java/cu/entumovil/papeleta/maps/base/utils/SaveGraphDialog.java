/*
 * Collects a route name from a fragment. The host must call settledValues, and optionally
 * setNotifier and setName, before the view is built. With no notifier, the save button constructs
 * a Route from the stored coordinates, type, transport and typed name. With a notifier, it calls
 * onRouteUpdate instead, and the field starts with the given name. Either way the keyboard is
 * hidden and the fragment is popped. When shown, the button spins once and the name container then
 * slides in from the right.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.maps.base.db.Route;

public class SaveGraphDialog extends Fragment {
    String routeType;
    String transport;
    /**
     * When set, the dialog switches from creating a route to notifying an update.
     */
    UpdateRoute notifier;
    Integer id;
    private String routeName;
    /**
     * Endpoints copied into the new Route. They stay 0 if settledValues is never called.
     */
    double fromLat,fromLon,toLat,toLon;
    Dialog dialog;
    public interface UpdateRoute{
        void onRouteUpdate();
    }
    public void setNotifier(UpdateRoute notifier){
        this.notifier=notifier;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.save_route_choise, container, false);
        final EditText name=(EditText)rootView.findViewById(R.id.route_n);
        final FloatingActionButton b = (FloatingActionButton)rootView.findViewById(R.id.save_button1);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no notifier, this is create mode: the route is built from the values given
                // to settledValues.
                if(notifier==null) {
                    new Route(fromLat, fromLon, toLat, toLon, name.getText().toString(), routeType, transport);
                    hideKeyword(name);
                    // Popping the back stack closes this fragment, so it must have been added to
                    // the back stack.
                    getFragmentManager().popBackStack();
                }else{
                    notifier.onRouteUpdate();
                    hideKeyword(name);
                    getFragmentManager().popBackStack();
                }
            }
        });
        // Prefills the field only in update mode, so setName must run before the view is created.
        if(notifier!=null){
            name.setText(routeName);
        }
        // One 500 ms spin from 0 to 350 degrees around a fixed pixel pivot at (25, 25).
        RotateAnimation anim = new RotateAnimation(0.0f, 350.0f, 25 , 25);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.setDuration(500);
        b.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation){}
            @Override public void onAnimationRepeat(Animation animation){}
            @Override
            public void onAnimationEnd(Animation animation){
                // Matches the text container's height to the button's before revealing it, so the
                // two line up.
                LinearLayout l=(LinearLayout)rootView.findViewById(R.id.container_text);
                RelativeLayout.LayoutParams par=(RelativeLayout.LayoutParams)l.getLayoutParams();
                par.height=b.getLayoutParams().height;
                l.setVisibility(View.VISIBLE);
                l.startAnimation(inFromRightAnimation());
            }
        });
        return rootView;
    }
    /**
     * Hides the soft keyboard attached to the name field's window.
     */
    public void hideKeyword(EditText name){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
    }
    private Animation inFromRightAnimation() {

        // Starts one parent width to the right and ends in place, horizontally only.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name){
        this.routeName=name;

    }
    /**
     * Stores the route endpoints, type and transport that create mode passes to the new Route.
     */
    public void settledValues(double fromLat,double fromLon,double toLat,double toLon,String routeType,String transport){
        this.fromLat=fromLat;
        this.fromLon=fromLon;
        this.toLat=toLat;
        this.toLon=toLon;
        this.routeType=routeType;
        this.transport=transport;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
