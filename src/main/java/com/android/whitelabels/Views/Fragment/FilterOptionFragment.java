/*
 * Shows the options of one filter field as a single-choice list and reports choices to a listener.
 * The host fills it with setFilterList after onCreateView has created the adapter and views. A
 * tapped row reaches the listener as onOptionSelected(position, false) 250 ms later, the Clear
 * control sends onOptionSelected(0, true), and the back control sends onFilterBackPressed. The
 * listener comes from setListener or from the host context in onAttach, and onDetach drops it.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionFragment extends Fragment {

    private static final String TAG = "FilterOptionFragment";

    private OnFragmentInteractionListener mListener;

    private View rootView;

    private ListView optionsListView;

    private List<String> filterDataList;

    private ArrayAdapter adapter;

    private TextView filterFieldTxt;

    private String fieldString;

    private FrameLayout backImgLayout;

    private FrameLayout clearTxtLayout;

    /**
     * Unchecks whichever row is currently checked in the single-choice list.
     */
    public void clearChecked() {
        if (optionsListView != null) {
            int pos = optionsListView.getCheckedItemPosition();
            optionsListView.setItemChecked(pos, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already supplied through setListener is kept rather than replaced by the
        // context.
        if (mListener == null && context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_option, container, false);
        optionsListView = (ListView) rootView.findViewById(R.id.optionsListView);
        optionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionsListView.clearChoices();
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The listener hears of the tap 250 ms after the click, through a Handler on the
                // thread that handled the click; if the fragment has detached by then, the null
                // check drops it.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onOptionSelected(position, false);
                        }
                    }
                };
                handler.postDelayed(runnable, 250);
            }
        });
        //set adapter
        filterDataList = new ArrayList<>();

        backImgLayout = (FrameLayout) rootView.findViewById(R.id.backImgLayout);
        clearTxtLayout = (FrameLayout) rootView.findViewById(R.id.clearTxtLayout);

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, filterDataList);
        optionsListView.setAdapter(adapter);

        filterFieldTxt = (TextView) rootView.findViewById(R.id.filterFieldTxt);

        backImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFilterBackPressed();
            }
        });

        // Position 0 with isReset true means "clear", so listeners must check the flag rather than
        // read 0 as the first option.
        clearTxtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsListView.setItemChecked(optionsListView.getCheckedItemPosition(), false);
                mListener.onOptionSelected(0, true);
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * selectedItemPosition is an index held as a string and is parsed only when every character is
     * a digit. E.g. "2" checks the third row, while "" or "-1" (the minus sign is not a digit)
     * clears the check. The header becomes e.g. "Select Class" for fieldName "Class".
     */
    public void setFilterList(String fieldName, List<String> items, String selectedItemPosition) {
        if (filterDataList == null) {
            filterDataList = new ArrayList<>();
        }
        filterDataList.clear();
        filterDataList.addAll(items);
        adapter.notifyDataSetChanged();
        if (!selectedItemPosition.isEmpty() && TextUtils.isDigitsOnly(selectedItemPosition)) {
            optionsListView.setItemChecked(Integer.parseInt(selectedItemPosition), true);
        } else {
            clearChecked();
        }
        filterFieldTxt.setText("Select " + fieldName);
        fieldString = fieldName;
    }

    public void setListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnFragmentInteractionListener {
        void onOptionSelected(int position, boolean isReset);

        void onFilterBackPressed();
    }

}
