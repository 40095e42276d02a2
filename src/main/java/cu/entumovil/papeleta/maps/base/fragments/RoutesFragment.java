package cu.entumovil.papeleta.maps.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.maps.base.db.Route;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved routes. A tap hands the route to the host activity, which must implement
 * OnRouteSelected; a long press opens SaveGraphDialog in edit mode to rename it.
 */
public class RoutesFragment extends Fragment implements SaveGraphDialog.UpdateRoute {

    public interface OnRouteSelected {
        public void onRouteSelected(Route route);
    }

    private OnRouteSelected listener;
    private List<Route> routes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnRouteSelected) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.routes_fragment, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.routes_list);
        list.setEmptyView(rootView.findViewById(R.id.routes_empty));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        loadRoutes();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onRouteSelected(routes.get(position));
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SaveGraphDialog dialog = new SaveGraphDialog();
                dialog.setRoute(routes.get(position));
                dialog.setNotifier(RoutesFragment.this);
                // Stacked over this list, so that the dialog's popBackStack comes back to it.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, dialog)
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });

        return rootView;
    }

    /**
     * Reads the saved routes again, so a renamed route shows its new name.
     */
    private void loadRoutes() {
        try {
            routes = DBUtils.getDbHelper(getActivity()).getRouteDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.clear();
        for (Route route : routes) {
            adapter.add(route.getName());
        }
    }

    @Override
    public void onRouteUpdate() {
        loadRoutes();
    }
}
