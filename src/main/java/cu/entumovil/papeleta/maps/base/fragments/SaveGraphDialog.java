/*
 * A fragment with a name field and a save button that stores a route in the database through
 * DBUtils. Which mode runs depends on whether a notifier was set. Without one, it inserts a new
 * Route built from the values passed to settledValues. With one, it renames the Route passed to
 * setRoute, updates that row and then calls onRouteUpdate. In that edit mode, setRoute must be
 * called before the view is created, because onCreateView fills the field from the route's name.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.maps.base.db.Route;

import java.sql.SQLException;

public class SaveGraphDialog extends Fragment {
	private EditText name;
	private Route route;
	private UpdateRoute notifier;
	private Dialog dialog;
	private String routeName;
	private double fromLat;
	private double fromLon;
	private double toLat;
	private double toLon;
	private String transport;
	private String routeType;
	
	
	public void setNotifier(UpdateRoute notifier) {
		this.notifier = notifier;
	}

	/**
	 * Callback that lets the caller refresh after an existing route is renamed; it is not called
	 * after a new route is created.
	 */
	public interface UpdateRoute {
		public void onRouteUpdate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.save_route_choise, container,
				false);
		name = (EditText) rootView.findViewById(R.id.route_n);
		FloatingActionButton b = (FloatingActionButton) rootView
				.findViewById(R.id.save_button1);

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a toast and saves nothing; a name made only of spaces passes
				// this check.
				if (!name.getText().toString().isEmpty()) {
					if (notifier == null) {

						Log.e("latitud",String.valueOf(fromLat));
						// This local route shadows the field, so in create mode the field stays as
						// it was.
						Route route = new Route(fromLat, fromLon, toLat, toLon,
								name.getText().toString(), routeType, transport);
						try {
							DBUtils.getDbHelper(getActivity()).getRouteDao()
									.create(route);
							term();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {

						try {
							// Renames the object passed to setRoute in place, so the caller's
							// instance has the new name even if the update throws.
							route.setName(name.getText().toString());
							DBUtils.getDbHelper(getActivity()).getRouteDao()
									.update(route);
							// Only a stored name is reported as saved and listed.
							term();
							notifier.onRouteUpdate();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					}
				} else {

					Toast.makeText(getActivity(), "Debe escribir un nombre",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Prefills the current name in edit mode, so route must already be set when the view is
		// created.
		if (notifier != null) {
			name.setText(route.getName());
		}

		return rootView;
	}

	/**
	 * Hides the soft keyboard using the given field's window token.
	 */
	public void hideKeyword(EditText name) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

	}

	/**
	 * Runs only after a successful create or update: it hides the keyboard, shows the saved toast
	 * and returns to the previous back-stack state.
	 */
	private void term() {
		hideKeyword(name);
		Toast.makeText(getActivity(), "Ruta guardada", Toast.LENGTH_LONG)
				.show();
		getFragmentManager().popBackStack();
	}

	/**
	 * Slides a view in from the right: it starts one parent width to the right and moves to its
	 * own position over 500 ms, accelerating as it goes.
	 */
	private Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	/**
	 * Supplies the coordinates, type and transport that create mode stores. These must be set
	 * before the save button is pressed.
	 */
	public void settledValues(double fromLat, double fromLon, double toLat,
			double toLon, String routeType, String transport) {

		this.fromLat = fromLat;
		this.fromLon = fromLon;
		this.toLat = toLat;
		this.toLon = toLon;
		this.routeType = routeType;
		this.transport = transport;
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
