/*
 * A plain bean for one row of purchase history, with a getter and setter per field and no logic.
 * Every value, amounts included, is held as a string, so no formatting or parsing happens here.
 */
package com.android.wslibrary.models;

/**
 * One purchase of the user: the book bought, its price and the payment.
 */
public class PurchaseHistoryModel {
    private String purchaseId;
    private String bookId;
    private String title;
    private String publisherName;
    private String imageUrl;
    /**
     * price and paidAmount are separate strings, and nothing here compares them; callers must
     * parse both before doing any arithmetic.
     */
    private String price;
    private String paidAmount;
    private String paymentId;
    /**
     * boughtChapters is a single string, not a list; any splitting is left to its readers.
     */
    private String boughtChapters;

    public String getPurchaseId() { return purchaseId; }
    public void setPurchaseId(String purchaseId) { this.purchaseId = purchaseId; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPublisherName() { return publisherName; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPaidAmount() { return paidAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public String getPaymentId() { return paymentId; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
    public String getBoughtChapters() { return boughtChapters; }
    public void setBoughtChapters(String boughtChapters) { this.boughtChapters = boughtChapters; }
}
