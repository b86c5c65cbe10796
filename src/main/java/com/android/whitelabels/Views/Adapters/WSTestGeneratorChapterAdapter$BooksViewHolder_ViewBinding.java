/*
 * Binds the bookName and arrow fields of BooksViewHolder to the listTitle and ivGroupArrow views
 * found under source; the holder's ButterKnife.bind call relies on this. unbind nulls both fields
 * and drops the stored target, so a second unbind throws IllegalStateException.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;

public class WSTestGeneratorChapterAdapter$BooksViewHolder_ViewBinding implements Unbinder {
  private WSTestGeneratorChapterAdapter.BooksViewHolder target;

  public WSTestGeneratorChapterAdapter$BooksViewHolder_ViewBinding(
      WSTestGeneratorChapterAdapter.BooksViewHolder target, View source) {
    this.target = target;

    // Binding fails at this point if the view is missing or has another type.
    target.bookName = Utils.findRequiredViewAsType(source, R.id.listTitle, "field 'bookName'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.ivGroupArrow, "field 'arrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    WSTestGeneratorChapterAdapter.BooksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookName = null;
    target.arrow = null;
  }
}
