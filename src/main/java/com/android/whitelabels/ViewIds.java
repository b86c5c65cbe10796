/*
 * Copies R.id values from the app's resource class into constants in this package. Callers import
 * one class and refer to the cart, book details, note and package views by the same names their
 * layouts use. Each field equals its R.id counterpart, so renaming or removing one of these ids in
 * a layout breaks compilation here, not at lookup time. The class holds no state and nothing else.
 */
package com.android.whitelabels;

import com.arihant.publication.R;

/**
 * Ids of the views that the Kotlin screens look up by name (cart, book details, note and package
 * sheets): the R ids of their layouts.
 */
public final class ViewIds {
    /**
     * The private constructor keeps the constants-only class from being instantiated.
     */
    private ViewIds() {
    }

    public static final int quoteText = R.id.quoteText;
    public static final int noteInput = R.id.noteInput;
    public static final int noteTime = R.id.noteTime;
    public static final int doneButton = R.id.doneButton;
    public static final int closeButton = R.id.closeButton;
    public static final int animationConfetti = R.id.animationConfetti;
    public static final int buttonMessageAction = R.id.buttonMessageAction;
    public static final int buttonProceedToPay = R.id.buttonProceedToPay;
    public static final int closePackageButton = R.id.closePackageButton;
    public static final int collapsingToolbar = R.id.collapsingToolbar;
    public static final int imageBack = R.id.imageBack;
    public static final int imageHideSummary = R.id.imageHideSummary;
    public static final int ivCartBookCover = R.id.ivCartBookCover;
    public static final int ivCartDelete = R.id.ivCartDelete;
    public static final int layoutCartContent = R.id.layoutCartContent;
    public static final int layoutDiscount = R.id.layoutDiscount;
    public static final int layoutMessage = R.id.layoutMessage;
    public static final int layoutSummary = R.id.layoutSummary;
    public static final int layoutViewSummary = R.id.layoutViewSummary;
    public static final int loader = R.id.loader;
    public static final int packageBooksList = R.id.packageBooksList;
    public static final int packageCover = R.id.packageCover;
    public static final int packageTitle = R.id.packageTitle;
    public static final int recyclerCartBooks = R.id.recyclerCartBooks;
    public static final int snackBarContainer = R.id.snackBarContainer;
    public static final int textDiscountedPrice = R.id.textDiscountedPrice;
    public static final int textMessage = R.id.textMessage;
    public static final int textPayablePrice = R.id.textPayablePrice;
    public static final int textSaved = R.id.textSaved;
    public static final int textSummaryToggle = R.id.textSummaryToggle;
    public static final int textTitle = R.id.textTitle;
    public static final int textTotalDiscount = R.id.textTotalDiscount;
    public static final int textTotalPrice = R.id.textTotalPrice;
    public static final int tvCartBookPrice = R.id.tvCartBookPrice;
    public static final int tvCartBookTitle = R.id.tvCartBookTitle;
    public static final int tvCartDiscount = R.id.tvCartDiscount;
    public static final int tvCartDiscountedPrice = R.id.tvCartDiscountedPrice;
    public static final int tvCartPublisher = R.id.tvCartPublisher;
}
