/*
 * Holds the state of the shop book screen: the book list, search suggestions and banners as
 * StateFlows of DataResponse, and four filter option lists as LiveData. Each loader launches a
 * coroutine in viewModelScope and returns its Job. It first emits LOADING, then calls the
 * repository, then emits SUCCESSFUL with the payload or a failure status chosen from the
 * exception. getShopBooks pages into the book list and rebuilds the filter lists from the
 * response's tags. getSearchedBooks replaces the list and resets the filters to their placeholder
 * entries.
 */
package com.ws.shop.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ws.commons.DataResponse
import com.ws.commons.Result2
import com.ws.commons.Status
import com.ws.commons.exceptions.NoInternetException
import com.ws.commons.models.BannersResponse
import com.ws.commons.models.ShopBookData
import com.ws.commons.utils.containsSubstring
import com.ws.commons.utils.sortedStrings
import com.ws.shop.data.models.LatestBooksResponse
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.SearchedBooksListResponse
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import com.ws.shop.data.models.SuggestionsResponse
import com.ws.shop.data.repositories.ShopBooksRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShopBooksViewModel(private val repository: ShopBooksRepository) : ViewModel() {

    /**
     * Starts as LOADING with no data, so observers show a loading state before the first request
     * finishes.
     */
    private val mutableBooks = MutableStateFlow(DataResponse<List<ShopBookData>>(Status.LOADING))
    private val books = mutableBooks.asStateFlow()

    /**
     * Each filter list is written on the main thread, and the code below puts a placeholder entry
     * such as "Select Level" first.
     */
    private val levels = MutableLiveData<List<String>>()
    private val boards = MutableLiveData<List<String>>()
    private val grades = MutableLiveData<List<String>>()
    private val subjects = MutableLiveData<List<String>>()

    /**
     * Starts as UNKNOWN rather than LOADING, so nothing suggestion-related looks in progress until
     * loadSuggestions runs.
     */
    private val mutableSuggestions = MutableStateFlow(DataResponse<List<String>>(Status.UNKNOWN))
    private val suggestions = mutableSuggestions.asStateFlow()

    private val mutableBanners = MutableStateFlow(DataResponse<BannersResponse>(Status.LOADING))
    private val banners = mutableBanners.asStateFlow()

    fun getBooks2(): StateFlow<DataResponse<List<ShopBookData>>> = books

    fun getLevelFilters(): LiveData<List<String>> = levels
    fun getBoardFilters(): LiveData<List<String>> = boards
    fun getGradeFilters(): LiveData<List<String>> = grades
    fun getSubjectFilters(): LiveData<List<String>> = subjects

    fun getSuggestions(): StateFlow<DataResponse<List<String>>> {
        return suggestions
    }

    /**
     * Runs on Dispatchers.IO. The pageNo of the request decides whether the result replaces the
     * list or extends it.
     */
    fun getShopBooks(booksRequest: ShopBooksRequest): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Carries the current data into the LOADING state, so already shown books stay visible
            // while the next page loads.
            mutableBooks.emit(DataResponse(Status.LOADING, mutableBooks.value.data))

            when (val result = repository.getLatestBooksList(booksRequest)) {
                is Result2.Success -> {
                    // The first page starts a fresh list, later pages append to the current one
                    val list: MutableList<ShopBookData> =
                        if (booksRequest.pageNo == 0) mutableListOf() else (mutableBooks.value.data?.toMutableList() ?: mutableListOf())
                    // New books go after the existing ones. For example, 20 books on screen plus a
                    // page of 20 gives 40, but a request with pageNo 0 gives just those 20.
                    list.addAll((result.data as LatestBooksResponse).books)
                    mutableBooks.emit(DataResponse(Status.SUCCESSFUL, data = list))
                    // Filters are rebuilt only after the list is emitted, so observers can see the
                    // new books before the filter lists change.
                    updateFilters(result.data as LatestBooksResponse)
                }
                is Result2.Failure -> {
                    // An offline failure maps to HTTP_UNAVAILABLE so the UI can tell it apart from
                    // other errors, which all become ERROR.
                    val value = when (result.exception) {
                        is NoInternetException -> Status.HTTP_UNAVAILABLE
                        else -> Status.ERROR
                    }
                    // Keeps the previously loaded books on failure, so a failed later page does
                    // not wipe earlier pages.
                    mutableBooks.emit(DataResponse(value, data = mutableBooks.value.data, error = result.exception))
                }
            }
        }
    }

    /**
     * Uses viewModelScope's default main dispatcher, unlike getShopBooks.
     */
    fun loadSuggestions(suggestionsRequest: SuggestionsRequest): Job {
        return viewModelScope.launch {
            mutableSuggestions.emit(DataResponse(Status.LOADING, mutableSuggestions.value.data))
            when (val result = repository.getSuggestions(suggestionsRequest)) {
                is Result2.Success -> {
                    mutableSuggestions.emit(
                        DataResponse(
                            Status.SUCCESSFUL,
                            data = (result.data as SuggestionsResponse).searchList
                        )
                    )
                }
                is Result2.Failure -> {
                    // The failure state carries no data, so earlier suggestions are dropped rather
                    // than kept.
                    mutableSuggestions.emit(
                        DataResponse(
                            if (result.exception is NoInternetException) {
                                Status.HTTP_UNAVAILABLE
                            } else Status.ERROR, error = result.exception
                        )
                    )
                }
            }
        }
    }

    /**
     * Search results replace the book list as a whole, with no paging.
     */
    fun getSearchedBooks(queryBooksListRequest: QueryBooksListRequest): Job {
        return viewModelScope.launch {
            mutableBooks.emit(DataResponse(Status.LOADING, mutableBooks.value.data))
            when (val result = repository.getSearchedBooksList(queryBooksListRequest)) {
                is Result2.Success -> {
                    // Writes LiveData values directly, which works because this coroutine runs on
                    // viewModelScope's main dispatcher. The level list is left as it was.
                    setDefaultFilters()
                    mutableBooks.emit(
                        DataResponse(
                            Status.SUCCESSFUL,
                            (result.data as SearchedBooksListResponse).books
                        )
                    )
                }
                is Result2.Failure -> {
                    val status =
                        if (result.exception is NoInternetException) Status.HTTP_UNAVAILABLE else Status.ERROR
                    // Unlike a paging failure, a failed search empties the list.
                    mutableBooks.emit(
                        DataResponse(
                            status,
                            data = listOf(),
                            error = result.exception
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds sets of distinct tag values on IO, then publishes sorted option lists on Main for
     * each filter the response reports as not selected.
     */
    private suspend fun updateFilters(response: LatestBooksResponse) {
        withContext(Dispatchers.IO) {
            val levelSet = mutableSetOf<String>()
            val boardSet = mutableSetOf<String>()
            val gradeSet = mutableSetOf<String>()
            val subjectSet = mutableSetOf<String>()

            // A filter counts as not selected when the response's value for it contains "null", as
            // checked by containsSubstring.
            val isLevelNotSelected = response.level.containsSubstring("null")
            val isSyllabusNotSelected = response.syllabus.containsSubstring("null")
            val isGradeNotSelected = response.grade.containsSubstring("null")
            val isSubjectNotSelected = response.subject.containsSubstring("null")

            // Filters cascade: deeper tags are only collected once the upper filter is selected
            for (data in response.bookTags) {
                // Levels are always collected. For example, with level "null" only levels are
                // gathered; with a level chosen but syllabus "null", both levels and boards are
                // gathered.
                data.level?.let { levelSet.add(it) }
                if (isLevelNotSelected) {
                    continue
                }
                data.syllabus?.let { boardSet.add(it) }
                if (isSyllabusNotSelected) {
                    continue
                }
                data.grade?.let { gradeSet.add(it) }
                if (isGradeNotSelected) {
                    continue
                }
                data.subject?.let { subjectSet.add(it) }
            }

            // LiveData.value may only be set on the main thread, hence the switch.
            withContext(Dispatchers.Main) {
                // Only unselected filters are rewritten, so a filter the user has chosen keeps its
                // current option list.
                if (isLevelNotSelected) {
                    // The placeholder is inserted at index 0 after sorting, so it stays first
                    // whatever the tag values are.
                    levels.value = levelSet.sortedStrings.toMutableList().apply {
                        add(0, "Select Level")
                    }
                }
                if (isSyllabusNotSelected) {
                    boards.value = boardSet.sortedStrings.toMutableList().apply {
                        add(0, "Select Board")
                    }
                }
                if (isGradeNotSelected) {
                    grades.value = gradeSet.sortedStrings.toMutableList().apply {
                        add(0, "Select Grade")
                    }
                }
                if (isSubjectNotSelected) {
                    subjects.value = subjectSet.sortedStrings.toMutableList().apply {
                        add(0, "All Subjects")
                    }
                }
            }
        }
    }

    /**
     * Leaves one placeholder in each of the board, grade and subject lists, while the level
     * options stay unchanged.
     */
    private fun setDefaultFilters() {
        boards.value = setOf("Select Board").toList()
        grades.value = setOf("Select Grade").toList()
        subjects.value = setOf("All Subjects").toList()
    }
}
