/*
 * Holds a suggestion's title, fixed at construction, and a selection flag that can be changed
 * later. Being Serializable, instances can be written with Java serialization.
 */
package com.android.whitelabels.Model;

import java.io.Serializable;

public class SuggestionModel implements Serializable {
    private String suggestionTitle;
    /**
     * Boxed Boolean, so it can hold null as well as true or false.
     */
    private Boolean isSelected;

    public SuggestionModel(String suggestionTitle, Boolean isSelected) {
        this.suggestionTitle = suggestionTitle;
        this.isSelected = isSelected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public String getSuggestionTitle() {
        return suggestionTitle;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
