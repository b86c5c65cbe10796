/*
 * Loads states and their districts from the JSON asset "list_districts" and tracks the currently
 * chosen state and district. The file is read whole, its "states" array is turned into a map from
 * state name to a sorted district list headed by "Select District", and errors are logged rather
 * than thrown. The selected values start at string-resource defaults, and the setters fall back to
 * those defaults on null or empty input.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.util.Log;

import com.arihant.publication.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateDistrictData {

  private HashMap<String, List<String>> districtsByState;
  private String selectedState, selectedDistrict;
  private final String defaultState, defaultDistrict;

  public StateDistrictData(Context context) {
    JSONArray array = null;
    try {
      InputStream is = context.getAssets().open("list_districts");

      // available() gives the whole size for an asset stream, so one read fills the buffer with
      // the file.
      int size = is.available();

      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      String json = new String(buffer, StandardCharsets.UTF_8);
      JSONObject statesJson = new JSONObject(json);
      array = statesJson.optJSONArray("states");
      districtsByState = new HashMap<>();
      for (int i = 0; i < array.length(); i++) {
        try {
          // A state whose fields fail to parse is logged and left out, while the remaining states
          // still load.
          JSONObject obj = array.getJSONObject(i);
          String state = obj.getString("state");
          Gson gson = new Gson();
          ArrayList<String> districts = new ArrayList<>();
          String[] stringDistrict = gson.fromJson(
              obj.optJSONArray("districts").toString(),
              String[].class);
          districts.addAll(Arrays.asList(stringDistrict));
          // Example: ["pune","Agra"] sorts case-insensitively to ["Agra","pune"] and then becomes
          // ["Select District","Agra","pune"].
          Collections.sort(districts, String::compareToIgnoreCase);
          districts.add(0, "Select District");
          districtsByState.put(state, districts);
        } catch (JSONException e) {
          Log.e("IndiaStatesData", "IndiaStatesData: ", e);
        }
      }
    } catch (IOException | JSONException e) {
      Log.e("IndiaStatesData", "IndiaStatesData: ", e);
    }
    defaultState = selectedState = context.getString(R.string.select_state);
    defaultDistrict = selectedDistrict = context.getString(R.string.select_district);
  }

  public List<String> getDistricts(String selectedState) {
    if (districtsByState.containsKey(selectedState)) {
      // Returns the stored list itself, so changes made by the caller alter the cached districts;
      // an unknown state gets a fresh empty list.
      return districtsByState.get(selectedState);
    } else {
      return new ArrayList<>();
    }
  }

  public String getSelectedDistrict() {
    return selectedDistrict;
  }

  public String getSelectedState() {
    return selectedState;
  }

  public List<String> getStates() {
    // HashMap keys have no fixed order, so callers that need sorted states must sort this copy.
    return new ArrayList<>(districtsByState.keySet());
  }

  public void setSelectedDistrict(String selectedDistrict) {
    this.selectedDistrict = (selectedDistrict == null || selectedDistrict.isEmpty()) ?
        defaultDistrict :
        selectedDistrict;
  }

  public void setSelectedState(String selectedState) {
    this.selectedState = (selectedState == null || selectedState.isEmpty()) ?
        defaultState :
        selectedState;
  }
}
