// Stand-in for the step progress bar library (kr.co.prnd:stepprogressbar, not served by any
// registry): a row that shows "step N of M" as text. Only the members the app calls.
package kr.co.prnd;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StepProgressBar extends AppCompatTextView {
    private int max = 3;

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int step) {
        setText("Step " + step + " of " + max);
    }
}
