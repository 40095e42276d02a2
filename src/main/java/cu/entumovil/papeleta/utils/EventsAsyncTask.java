/*
 * Loads one more page of events off the UI thread. The background step queries the database with
 * the search filters held by the registered main activity plus a row offset, and the UI-thread
 * step appends any rows found to the adapter.
 */
package cu.entumovil.papeleta.utils;

import android.os.AsyncTask;

import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.ui.adapters.EventAdapter;

import java.util.List;

public class EventsAsyncTask extends AsyncTask<Void, Void, Void> {


    private long offset;
    private EventAdapter eventAdapter;
    private List<Object[]> newEvents;
    private boolean isMainActivity;


    public EventsAsyncTask(EventAdapter eventAdapter, long offset) {
        this.eventAdapter = eventAdapter;
        this.offset = offset;
    }

    @Override
    protected Void doInBackground(Void... params) {


        // Every filter is read from the activity when the task runs, so setMainActivity must have
        // been called before execute.
        newEvents = DBUtils.listAndFindHecho(PapeletaApplication.getMainActivity(), PapeletaApplication.getMainActivity().getSinceDate(), PapeletaApplication.getMainActivity().getUntilDate(), PapeletaApplication.getMainActivity().getTextToFind(),  PapeletaApplication.getMainActivity().getEventThemeSelected(), PapeletaApplication.getMainActivity().getProvinceSelected(), PapeletaApplication.getMainActivity().getEventDestacados(), PapeletaApplication.getMainActivity().getAgeToFind(), offset);

        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(newEvents.size() != 0) {

            eventAdapter.addEvent(newEvents);
        }


    }

}
