/*
 * Groups list rows under one purchasedDate header, with either list in use. Both lists start
 * empty, so a getter never returns null unless a setter was given null.
 */
package com.android.wslibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A dated section of a list: the purchases, or the chapter resources, of one date.
 */
public class PurchaseHistorySectionModel {
    private String purchasedDate;
    /**
     * The setters replace the list objects outright rather than copying into them.
     */
    private List<PurchaseHistoryModel> purchaseHistoryList = new ArrayList<>();
    private List<ChapterElementsModel> chapterElementsModels = new ArrayList<>();

    public String getPurchasedDate() { return purchasedDate; }
    public void setPurchasedDate(String purchasedDate) { this.purchasedDate = purchasedDate; }
    public List<PurchaseHistoryModel> getPurchaseHistoryList() { return purchaseHistoryList; }
    public void setPurchaseHistoryList(List<PurchaseHistoryModel> purchaseHistoryList) { this.purchaseHistoryList = purchaseHistoryList; }
    public List<ChapterElementsModel> getChapterElementsModels() { return chapterElementsModels; }
    public void setChapterElementsModels(List<ChapterElementsModel> chapterElementsModels) { this.chapterElementsModels = chapterElementsModels; }
}
