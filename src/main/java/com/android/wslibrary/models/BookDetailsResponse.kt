/*
 * Holds book details deserialized from JSON, with value equality and a readable dump. Outside code
 * can read but not write the public fields, since their setters are private, and the other fields
 * have no accessors at all; Gson still fills both kinds because it writes fields directly. equals,
 * hashCode and toString cover all twenty fields, so two instances that differ only in a hidden
 * field are unequal.
 */
package com.android.wslibrary.models

import java.io.Serializable

class BookDetailsResponse : Serializable{
    var bookDesc: String? = null
        private set
    var bookId: String = ""
        private set
    var bookResources: String? = null
        private set
    private var bookType: String? = null
    private var buylink1: String? = null
    private var buylink2: String? = null
    var chapters: String? = null
        private set
    var coverImage: String = ""
        private set
    var inLibrary: Boolean = false
        private set
    private var isbn: String? = null
    var listPrice: String = ""
        private set
    var price: String? = null
        private set
    /**
     * rating, rating1, rating2, showDiscount and testTypeBook are typed Any and start as an empty
     * string, so they accept whatever JSON value arrives; their equality and hash come from that
     * value's own class.
     */
    private var rating: Any = ""
    private var rating1: Any = ""
    private var rating2: Any = ""
    private var showDiscount: Any = ""
    private var status: String = ""
    private var testTypeBook: Any = ""
    var title: String = ""
        private set
    var publisher: String? = null
        private set

    /**
     * Fields are compared in declaration order, returning false at the first difference; nullable
     * fields use Kotlin's null-safe !=, so two nulls match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookDetailsResponse) return false

        if (bookDesc != other.bookDesc) return false
        if (bookId != other.bookId) return false
        if (bookResources != other.bookResources) return false
        if (bookType != other.bookType) return false
        if (buylink1 != other.buylink1) return false
        if (buylink2 != other.buylink2) return false
        if (chapters != other.chapters) return false
        if (coverImage != other.coverImage) return false
        if (inLibrary != other.inLibrary) return false
        if (isbn != other.isbn) return false
        if (listPrice != other.listPrice) return false
        if (price != other.price) return false
        if (rating != other.rating) return false
        if (rating1 != other.rating1) return false
        if (rating2 != other.rating2) return false
        if (showDiscount != other.showDiscount) return false
        if (status != other.status) return false
        if (testTypeBook != other.testTypeBook) return false
        if (title != other.title) return false
        if (publisher != other.publisher) return false

        return true
    }

    /**
     * Combines the same twenty fields as equals with a multiplier of 31, so equal objects hash
     * equally; a null field adds 0, and Int overflow wraps.
     */
    override fun hashCode(): Int {
        var result = bookDesc?.hashCode() ?: 0
        result = 31 * result + bookId.hashCode()
        result = 31 * result + (bookResources?.hashCode() ?: 0)
        result = 31 * result + (bookType?.hashCode() ?: 0)
        result = 31 * result + (buylink1?.hashCode() ?: 0)
        result = 31 * result + (buylink2?.hashCode() ?: 0)
        result = 31 * result + (chapters?.hashCode() ?: 0)
        result = 31 * result + coverImage.hashCode()
        // inLibrary adds 1 when true and 0 when false.
        result = 31 * result + (if (inLibrary) 1 else 0)
        result = 31 * result + (isbn?.hashCode() ?: 0)
        result = 31 * result + listPrice.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + rating.hashCode()
        result = 31 * result + rating1.hashCode()
        result = 31 * result + rating2.hashCode()
        result = 31 * result + showDiscount.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + testTypeBook.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (publisher?.hashCode() ?: 0)
        return result
    }

    /**
     * Includes the private fields, so logging an instance shows links, ratings and status that
     * have no getter.
     */
    override fun toString(): String {
        return "BookDetailsResponse(bookDesc=$bookDesc, bookId=$bookId, bookResources=$bookResources, bookType=$bookType, buylink1=$buylink1, buylink2=$buylink2, chapters=$chapters, coverImage=$coverImage, inLibrary=$inLibrary, isbn=$isbn, listPrice=$listPrice, price=$price, rating=$rating, rating1=$rating1, rating2=$rating2, showDiscount=$showDiscount, status=$status, testTypeBook=$testTypeBook, title=$title, publisher=$publisher)"
    }

    companion object{
    }

}
