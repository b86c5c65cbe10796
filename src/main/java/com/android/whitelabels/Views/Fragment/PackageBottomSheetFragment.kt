/*
 * Shows a bottom sheet for a package book, with its cover, title and the list of books it
 * contains. show() stores the book and a click callback as plain fields, then adds the sheet.
 * onViewCreated binds the views from that book. Taps in the inner list are forwarded to the
 * callback together with this sheet, so the caller can act on the chosen book and close the sheet.
 */
package com.android.whitelabels.Views.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.android.whitelabels.ViewIds
import com.android.whitelabels.Views.Adapters.PackageBookAdapter
import com.android.wslibrary.models.WonderBook
import com.android.wslibrary.net.ApiConfig
import com.arihant.publication.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PackageBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Tag under which show() adds the sheet to the fragment manager.
         */
        const val TAG = "PackageBottomSheetFragment"
        @JvmStatic
        fun show(
            supportFragmentManager: FragmentManager,
            packageBook: WonderBook,
            onBookClick: (PackageBottomSheetFragment, WonderBook) -> Unit
        ) {
            // The book and callback are plain fields. After recreation packageBook is null and
            // onViewCreated dismisses the sheet.
            val bottomSheetFragment = PackageBottomSheetFragment().apply {
                this.packageBook = packageBook
                this.onBookClick = onBookClick
            }
            bottomSheetFragment.show(supportFragmentManager, TAG)
        }
    }

    private var packageBook: WonderBook? = null
    /**
     * Receives the sheet itself as well as the tapped book, so the caller can dismiss it after
     * handling the click.
     */
    private var onBookClick: ((PackageBottomSheetFragment, WonderBook) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_package_bottom_sheet,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a packageBook (after recreation), there is nothing to show, so the sheet is dismissed.
        if (packageBook == null) {
            dismissAllowingStateLoss()
            return
        }
        // Each view is looked up with a null-safe call, so a view missing from the layout is
        // skipped instead of crashing.
        packageBook?.let { packageBook ->
            view.findViewById<ImageView>(ViewIds.closePackageButton)?.setOnClickListener {
                this.dismissAllowingStateLoss()
            }
            view.findViewById<ImageView>(ViewIds.packageCover)?.let { imageView ->
                val url =
                    "${ApiConfig.bookCoverUrl}&fileName=${packageBook.displayImage}&id=${packageBook.id}"
                // Glide shows the placeholder until the cover loads and ties the request to the
                // image view's context.
                Glide.with(imageView.context)
                    .load(url)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .into(imageView)
            }
            view.findViewById<TextView>(ViewIds.packageTitle)?.text = packageBook.title
            view.findViewById<RecyclerView>(ViewIds.packageBooksList)?.let { recyclerView ->
                val adapter = PackageBookAdapter(requireContext(), packageBook.packageBook)
                // Clicks are forwarded only while onBookClick is set; with a null callback, a tap
                // does nothing here.
                adapter.onBookClick = { wonderBook ->
                    onBookClick?.invoke(this@PackageBottomSheetFragment,wonderBook)
                }
                recyclerView.adapter = adapter
            }

        }
    }

    override fun onDestroyView() {
        // Only the default teardown runs; the book and callback fields stay set.
        super.onDestroyView()
    }
}
