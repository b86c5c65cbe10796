/*
 * Builds one question from server JSON in the constructor, and it is read-only afterwards.
 */
package com.android.wslibrary.models;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a quiz as the server gives it (ps, op1..op4, ans1..ans4 "Yes" on the right one).
 */
public class WonderChallenge implements Serializable {
    private final String id;
    private final String question;
    private final List<String> options = new ArrayList<>();
    private String answer = "";

    public WonderChallenge(JSONObject json) {
        id = json.optString("id");
        question = json.optString("ps");
        // Reads op1 to op4 in order and skips empty ones, so options holds zero to four entries.
        // The answer is the option whose ans flag is "Yes" in any letter case, the last such one
        // if several are flagged, or "" if none is. Example: if op2 is empty and ans3 is "yes",
        // options has three entries and answer is op3's text.
        for (int k = 1; k <= 4; k++) {
            String option = json.optString("op" + k);
            if (option.isEmpty()) continue;
            options.add(option);
            if ("Yes".equalsIgnoreCase(json.optString("ans" + k))) answer = option;
        }
    }

    public String getId() { return id; }
    public String getQuestion() { return question; }
    public List<String> getOptions() { return options; }
    public String getAnswer() { return answer; }
}
