package com.android.wslibrary.models;

/**
 * Reading material of a chapter (notes, an epub or pdf file), held like any other linked resource.
 */
public class WonderNotes extends WonderWebReference {
    public WonderNotes(String id, String chapterId, String rescType, String reference, String rescName,
                       String fileType) {
        super(id, chapterId, rescType, reference, rescName, fileType);
    }
}
