package cu.entumovil.papeleta.maps.base.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.utils.PapeletaApplication;

/**
 * Shows the directory that holds papeleta.sqlite, cuba.map and the graph files. Saving stores it
 * in the "directory" preference and in PapeletaApplication.
 */
public class DataDirectory extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_directory, container, false);
        final EditText path = (EditText) rootView.findViewById(R.id.directory_path);
        path.setText(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("directory", PapeletaApplication.DIRECTORY_FILES));

        Button save = (Button) rootView.findViewById(R.id.directory_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String directory = path.getText().toString();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString("directory", directory).commit();
                PapeletaApplication.setDirectoryFiles(directory);
                Toast.makeText(getActivity(), getString(R.string.directory_saved), Toast.LENGTH_LONG).show();
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
