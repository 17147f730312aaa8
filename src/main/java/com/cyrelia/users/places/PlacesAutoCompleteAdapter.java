/*
 * Dropdown adapter for place autocomplete. Its filter calls PlaceAPI on the worker thread in
 * performFiltering, and publishResults stores the list in resultList on the UI thread. getCount
 * and getItem read resultList rather than ArrayAdapter's own storage, so nothing is added through
 * add().
 */
package com.cyrelia.users.places;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.cyrelia.users.model.MyPlaceModel;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    Context mContext;
    int mResource;
    PlaceAPI mPlaceAPI = new PlaceAPI();
    /**
     * Public so callers can read the placeId for a chosen position, since getItem returns only the
     * description.
     */
    public ArrayList<MyPlaceModel> resultList;

    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public int getCount() {
        // The list is null until the first filter result arrives, or after a failed lookup, and
        // both cases show no rows.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index).description;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With a null constraint no lookup runs, leaving count 0 and values null.
                if (constraint != null) {
                    // Retrieve the autocomplete results. This runs on a worker thread, so resultList
                    // itself is replaced in publishResults, on the UI thread.
                    ArrayList<MyPlaceModel> places = mPlaceAPI.autocomplete(constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = places;
                    filterResults.count = places == null ? 0 : places.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With a null constraint the old list is kept. Otherwise a failed lookup sets it
                // to null.
                if (results != null && constraint != null) {
                    resultList = (ArrayList<MyPlaceModel>) results.values;
                }
                // Zero results, including the kept-list case above, invalidate the dropdown, while
                // any matches refresh it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

    }
}
