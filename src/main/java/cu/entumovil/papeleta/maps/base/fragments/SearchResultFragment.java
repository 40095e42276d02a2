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

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.maps.base.db.Location;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places with coordinates whose name holds the query. A tap hands the place, as a
 * Location, to the host activity, which must implement OnLocationSelected.
 */
public class SearchResultFragment extends Fragment {

    public interface OnLocationSelected {
        public void onLocationSelected(Location location);
    }

    private OnLocationSelected listener;
    private String query = "";
    private List<Location> locations = new ArrayList<>();

    /**
     * Set before the fragment is shown, because onCreateView runs the search.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnLocationSelected) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_result_fragment, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.search_list);
        list.setEmptyView(rootView.findViewById(R.id.search_empty));

        List<String> names = new ArrayList<>();
        locations.clear();
        for (lugar l : search(query)) {
            locations.add(new Location(l.getIdLugar(), l.getNombre(), l.getLatitud(), l.getLongitud()));
            names.add(l.getNombre());
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onLocationSelected(locations.get(position));
            }
        });
        return rootView;
    }

    /**
     * Places without coordinates (Latitud 0) are left out, since the map cannot show them.
     */
    private List<lugar> search(String text) {
        List<lugar> result = new ArrayList<>();
        Dao<lugar, Integer> dao = DBUtils.getDbHelper(getActivity()).getLugarDao();
        QueryBuilder<lugar, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.orderBy("Nombre", true).where()
                    .like("Nombre", new SelectArg("%" + text + "%"))
                    .and().ge("Latitud", 1);
            result = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
