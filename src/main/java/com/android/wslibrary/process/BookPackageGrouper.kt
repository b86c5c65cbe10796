/*
 * Builds the library list by nesting package member books under their parent books. A first pass
 * splits books into parents, members and standalone books. A second pass moves each matching
 * member out of the member pool into its parent, or into a holding list when the parent is hidden.
 * The last step keeps only books shown in the library, and members that match no parent are never
 * returned.
 */
package com.android.wslibrary.process

import com.android.wslibrary.extensions.BookExpiryChecker.isExpired
import com.android.wslibrary.extensions.ExpiryDateParser.parseExpiryDate
import com.android.wslibrary.models.WonderBook

internal object BookPackageGrouper {

    @JvmStatic
    fun groupBooksByPackage(allBooksList: List<WonderBook>): ArrayList<WonderBook> {
        val parentBooks = ArrayList<WonderBook>()
        val bookWithoutPackageBooks = ArrayList<WonderBook>()
        val packageBooks = ArrayList<WonderBook>()

        for (book in allBooksList) {
            // Expired and active books are sorted into the same lists
            if (!isExpired(parseExpiryDate(book.expiryDate))) {
                when {
                    book.packageBookId.isNotEmpty() -> {
                        if (book.showInLibrary) packageBooks.add(book)
                    }
                    book.packageBookIds.isNotEmpty() -> {
                        // A shown parent becomes the first entry of its own packageBook list,
                        // ahead of the members attached later.
                        if (book.showInLibrary) book.packageBook.add(book)
                        // Hidden parents are kept too, so their members can still be matched
                        // before the final filter drops the parent.
                        parentBooks.add(book)
                    }
                    else -> {
                        if (book.showInLibrary) parentBooks.add(book)
                    }
                }
            } else {
                when {
                    book.packageBookId.isNotEmpty() -> {
                        if (book.showInLibrary) packageBooks.add(book)
                    }
                    book.packageBookIds.isNotEmpty() -> {
                        if (book.showInLibrary) book.packageBook.add(book)
                        parentBooks.add(book)
                    }
                    else -> {
                        if (book.showInLibrary) parentBooks.add(book)
                    }
                }
            }
        }

        parentBooks.forEach { parentBook ->
            val packageBookIds = parentBook.packageBookIds
            // A comma means several member ids; each member must be shown, be listed in the
            // parent's ids and point back to this parent through packageBookId.
            if (packageBookIds.contains(",")) {
                val packageBookIdList = packageBookIds.split(",")
                val tempPackageBooks = ArrayList<WonderBook>()

                // Iterating over a copy lets matched members be removed from packageBooks during
                // the loop, and removal stops a second parent from claiming the same member.
                packageBooks.toList().forEach { packageBook ->
                    if (packageBook.showInLibrary &&
                        packageBookIdList.contains(packageBook.id) &&
                        packageBook.packageBookId == parentBook.id
                    ) {
                        packageBooks.remove(packageBook)
                        tempPackageBooks.add(packageBook)
                    }
                }

                // Example: a hidden parent P listing "A,B", with shown A and B pointing to P, puts
                // A and B in the holding list, so they appear at the top level.
                tempPackageBooks.takeIf { it.isNotEmpty() }?.let { tempPackageBooks ->
                    if (parentBook.showInLibrary)
                        parentBook.packageBook.addAll(tempPackageBooks)
                    else
                        bookWithoutPackageBooks.addAll(tempPackageBooks)
                }

            } else if (packageBookIds.isNotEmpty()) {
                var tempPackageBook: WonderBook? = null

                // A single id needs only one match, so the loop stops at the first member that
                // meets the same three conditions.
                for (packageBook in packageBooks.toList()) {
                    if (packageBook.showInLibrary &&
                        packageBookIds == packageBook.id &&
                        packageBook.packageBookId == parentBook.id
                    ) {
                        packageBooks.remove(packageBook)
                        tempPackageBook = packageBook
                        break
                    }
                }

                tempPackageBook?.let { tempPackageBook ->
                    if (parentBook.showInLibrary)
                        parentBook.packageBook.add(tempPackageBook)
                    else
                        bookWithoutPackageBooks.add(tempPackageBook)
                }
            }
        }

        parentBooks.addAll(bookWithoutPackageBooks)
        // The holding list is emptied and reused as the result.
        bookWithoutPackageBooks.clear()
        // Collect the books shown in the library into the result list
        parentBooks.forEach { book ->
            if (book.showInLibrary) {
                bookWithoutPackageBooks.add(book)
            }
        }

        return bookWithoutPackageBooks
    }
}
