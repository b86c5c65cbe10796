/*
 * Truncates a TextView to a line limit and appends a clickable label that toggles between a
 * shortened and a full view of the same text. makeExpandable saves the original text in the view's
 * tag, then waits for one layout pass to measure lines. It rewrites the text and hands it to
 * applyReadMoreSpan, which attaches a ReadMoreSpan over the label. Each click restores the saved
 * text and calls makeExpandable again with the opposite settings, so the two methods alternate for
 * as long as the user keeps clicking.
 */
package app.ui.text;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ReadMoreHelper {

    public static void makeExpandable(final TextView textView, final int maxLines, final String endText, final boolean expanded) {
        try {
            // Saves the text only when the tag is empty, so later toggles keep the first text
            // rather than an already truncated one. A tag set elsewhere beforehand is used as the
            // original.
            if (textView.getTag() == null) {
                textView.setTag(textView.getText());
            }

            ViewTreeObserver observer = textView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removed first so the listener runs once; the setText calls below trigger
                        // new layouts that would otherwise cut the text again.
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // A limit of zero cuts at the end of the first line, the same as a limit
                        // of one.
                        if (maxLines == 0) {
                            int lineEndIndex = textView.getLayout().getLineEnd(0);
                            // Drops endText.length() - 1 characters before the line end to make
                            // room for the label. With ".. Read more" (12 characters) and a line
                            // ending at 150, 139 characters are kept before the space and label.
                            String text = textView.getText().subSequence(0, lineEndIndex - endText.length() + 1) + " " + endText;
                            textView.setText(text);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                textView.setJustificationMode(1);
                            }
                            // The plain string is parsed as HTML again before the span is added.
                            // The buffer is SPANNABLE so the clickable span works with
                            // LinkMovementMethod.
                            textView.setText(
                                    applyReadMoreSpan(Html.fromHtml(textView.getText().toString()), textView, maxLines, endText, expanded),
                                    TextView.BufferType.SPANNABLE);

                        } else if (maxLines > 0 && textView.getLineCount() >= maxLines) {
                            int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                            String text = textView.getText().subSequence(0, lineEndIndex - endText.length() + 1) + " " + endText;
                            textView.setText(text);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                textView.setJustificationMode(1);
                            }
                            textView.setText(
                                    applyReadMoreSpan(Html.fromHtml(textView.getText().toString()), textView, maxLines, endText, expanded),
                                    TextView.BufferType.SPANNABLE);
                        } else {
                            // Reached for negative limits and for text with fewer lines than the
                            // limit: all laid-out text is kept and the label follows it.
                            int lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                            String text = textView.getText().subSequence(0, lineEndIndex) + " " + endText;
                            textView.setText(text);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                textView.setJustificationMode(1);
                            }
                            textView.setText(
                                    applyReadMoreSpan(Html.fromHtml(textView.getText().toString()), textView, lineEndIndex, endText, expanded),
                                    TextView.BufferType.SPANNABLE);
                        }
                    } catch (Exception e) {
                        Log.e("TextViewHelper", "onGlobalLayout: ", e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first occurrence of endText in the parsed text as clickable, and returns the text
     * without a span when the label is absent.
     */
    private static SpannableStringBuilder applyReadMoreSpan(Spanned spanned, final TextView textView, final int maxLines, final String endText, final boolean expanded) {
        String content = spanned.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);

        if (content.contains(endText)) {
            try {
                spannableStringBuilder.setSpan(new ReadMoreSpan(false) {
                    @Override
                    public void onClick(View view) {
                        // With expanded true, the click shows the full saved text with a "Read
                        // less" label; otherwise it collapses back to three lines with ".. Read
                        // more".
                        if (expanded == true) {
                            // Setting the same layout params again requests a new layout, which
                            // fires the listener registered by the following makeExpandable call.
                            textView.setLayoutParams(textView.getLayoutParams());
                            textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                            textView.invalidate();
                            makeExpandable(textView, -1, "Read less", false);
                        } else {
                            textView.setLayoutParams(textView.getLayoutParams());
                            textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                            textView.invalidate();
                            makeExpandable(textView, 3, ".. Read more", true);
                        }
                    }
                }, content.indexOf(endText), content.indexOf(endText) + endText.length(), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return spannableStringBuilder;
    }

    private static abstract class ReadMoreSpan extends ClickableSpan {
        /**
         * The constructor argument decides underlining; the span created in applyReadMoreSpan
         * passes false, so the label is drawn without an underline.
         */
        private boolean underlined = true;

        public ReadMoreSpan(boolean isUnderLine) {
            this.underlined = isUnderLine;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(underlined);
            ds.setColor(Color.parseColor("#2F80ED"));
        }
    }
}
