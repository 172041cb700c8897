/*
 * Shows an array of strings as list rows, one label per position. When the mode string equals
 * "currency" ignoring case, each row also shows a tick if its label matches the last saved
 * currency choice from default shared preferences. In that mode the row's container is also tagged
 * with the id at the same position, so a click handler can read it back.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.R;

public class StringArrayAdapterCityList extends BaseAdapter {

    private String[] array;
    private FragmentActivity act;
    private String mFrom = "";
    /**
     * Parallel to array: id[i] belongs to array[i], so in currency mode it needs at least as many
     * entries as array.
     */
    private String[] id;
    private String lastSelectionName;

    /**
     * Instantiates a new string array adapter city list.
     *
     * @param activityAddPost the activity add post
     * @param values          the values
     */
    public StringArrayAdapterCityList(FragmentActivity activityAddPost,
                                      String[] values, String From) {
        act = activityAddPost;
        this.array = values;
        mFrom = From;

    }

    /**
     * Instantiates a new string array adapter city list.
     *
     * @param activity  the activity
     * @param values    the values
     * @param id_values the id_values
     * @param From      the from
     */
    public StringArrayAdapterCityList(FragmentActivity activity,
                                      String[] values, String[] id_values, String From) {
        act = activity;
        this.array = values;
        mFrom = From;
        // Read once at construction, so a choice saved later does not move the tick until a new
        // adapter is built.
        lastSelectionName = PreferenceManager.getDefaultSharedPreferences(
                activity).getString("addpostcurrencyseleted", "");
        Log.e(lastSelectionName, "lastselected");
        // Keeps the value non-null so the comparison in getView always has a string to match
        // against.
        if (lastSelectionName == null) {
            lastSelectionName = "";
        }
        this.id = id_values;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Inflates only when no recycled row is given; the view lookups below run on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_add_post_select_location_dialog, null);
        }
        RelativeLayout country = (RelativeLayout) v
                .findViewById(R.id.share_options_dialog_layout);
        TextView countryName = (TextView) v
                .findViewById(R.id.select_location_textview);
        ImageView doubleTickImage = (ImageView) v
                .findViewById(R.id.last_selected_tick);
        // Currency mode depends on id and lastSelectionName, which only the four-argument
        // constructor sets.
        if (mFrom.equalsIgnoreCase("currency")) {
            // Visibility is set in both branches because a recycled row may still show the tick
            // from the position it held before.
            if (array[position].equalsIgnoreCase(lastSelectionName)) {
                doubleTickImage.setVisibility(View.VISIBLE);
            } else {
                doubleTickImage.setVisibility(View.GONE);
            }
            country.setTag(id[position]);
        }
        countryName.setText(array[position]);
        return v;
    }
}
