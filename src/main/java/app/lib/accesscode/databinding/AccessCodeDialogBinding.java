/*
 * Gives typed access to the views of the access-code dialog layout. Both inflate overloads inflate
 * R.layout.access_code_dialog, attach it if asked, and pass the inflated root to bind. bind looks
 * up the seven child views by id in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.lib.accesscode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.lib.accesscode.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * View binding for access_code_dialog.xml (AccessCodeDialog): a FrameLayout root holding the
 * content and the progress bar; instances come only from bind.
 */
public final class AccessCodeDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every view field is public and final, and bind only constructs the binding once each lookup
   * has returned a non-null view, so callers need no null checks.
   */
  @NonNull
  public final EditText accessCodeInput;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button defaultButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LottieAnimationView lockAnim;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  private AccessCodeDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText accessCodeInput,
      @NonNull LinearLayout contentLayout, @NonNull Button defaultButton,
      @NonNull TextView errorText, @NonNull LottieAnimationView lockAnim,
      @NonNull ProgressBar progressBar, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.accessCodeInput = accessCodeInput;
    this.contentLayout = contentLayout;
    this.defaultButton = defaultButton;
    this.errorText = errorText;
    this.lockAnim = lockAnim;
    this.progressBar = progressBar;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which is the view bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.access_code_dialog, parent, false);
    // parent is dereferenced here, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessCodeDialogBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // tried, skipping the return and falling through to the throw.
    missingId: {
      id = R.id.accessCodeInput;
      EditText accessCodeInput = rootView.findViewById(id);
      if (accessCodeInput == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.defaultButton;
      Button defaultButton = rootView.findViewById(id);
      if (defaultButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.lockAnim;
      LottieAnimationView lockAnim = rootView.findViewById(id);
      if (lockAnim == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type fails here with a
      // ClassCastException instead of the missing-view error.
      return new AccessCodeDialogBinding((FrameLayout) rootView, accessCodeInput, contentLayout,
          defaultButton, errorText, lockAnim, progressBar, submitButton);
    }
    // Turns the numeric id into its resource name, such as package:id/errorText, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
