/*
 * Last step of the test generator: an input for the number of questions, prefilled with the number
 * available for the chosen type and level. The host supplies that number through the static
 * setupQuestionValue, which may be called before or after this view exists. Generate accepts a
 * whole number from 1 to that maximum, stores it in QuizTypeStore and tells the host to continue;
 * anything else shows an error naming the maximum.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.wslibrary.models.QuizTypeStore;
import com.arihant.publication.R;

import java.util.List;

/**
 * The test generator's last step: how many questions, at most as many as the chosen type and
 * level have (setupQuestionValue). Generate keeps the number in QuizTypeStore and asks the host for
 * the test.
 */
public class TestGenNumqsFragment extends Fragment {
    /**
     * Static, so a value set before this view exists is still there to fill it in onCreateView.
     */
    private static String availableQuestions = "";
    /**
     * Static so setupQuestionValue can update an input that is already showing; onDestroyView
     * clears it.
     */
    private static EditText numberInput;
    private TextView errorText;
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onTestGenNumqsFragInteraction(Boolean isVisible);
        void onTestGenNumqsRequest();
        void onBottomSheetBack();
        void onBottomSheetNext(List books, String fragment);
    }

    /** The number of questions the chosen level has: the most a test may ask, and the one offered. */
    public static void setupQuestionValue(String count) {
        availableQuestions = count;
        // With no view on screen the value is only kept for the next onCreateView.
        if (numberInput != null) numberInput.setText(count);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_gen_numqs_fragment, container, false);
        numberInput = v.findViewById(R.id.testgennumqsinput);
        errorText = v.findViewById(R.id.testgennumqserror);
        // Prefills the input with the number available, the largest count the check allows.
        numberInput.setText(availableQuestions);
        v.findViewById(R.id.testgennumqsback).setOnClickListener(view -> mListener.onBottomSheetBack());
        v.findViewById(R.id.testgennumqsgenerate).setOnClickListener(view -> {
            int wanted, most;
            try {
                wanted = Integer.parseInt(numberInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Blank or non-numeric input becomes 0, which the range check then rejects.
                wanted = 0;
            }
            try {
                most = Integer.parseInt(availableQuestions);
            } catch (NumberFormatException e) {
                // When the available count is not a number, e.g. before setupQuestionValue has
                // run, no upper limit is applied.
                most = Integer.MAX_VALUE;
            }
            // For example, with "25" available, 30 or 0 shows the error and 10 is accepted.
            if (wanted < 1 || wanted > most) {
                errorText.setText(getString(R.string.testgen_numqs_error, availableQuestions));
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            clearErrorMsg();
            // The count is stored as a String, the form QuizTypeStore takes.
            QuizTypeStore.setQuestionCount(String.valueOf(wanted));
            mListener.onTestGenNumqsFragInteraction(true);
            // No list of books is passed; the step name tells the host which step finished.
            mListener.onBottomSheetNext(null, "testgenqnums");
        });
        return v;
    }

    public void clearErrorMsg() {
        if (errorText != null) errorText.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The static input is cleared only if it still belongs to this view, so a newer instance's
        // input is kept.
        if (v != null && numberInput == v.findViewById(R.id.testgennumqsinput)) numberInput = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
