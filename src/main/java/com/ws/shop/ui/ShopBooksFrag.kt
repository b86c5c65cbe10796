/*
 * Shows a paged grid of shop books, filtered by four cascading spinners and a search box with
 * suggestions, and reports clicks and list updates to a host listener. One mutable
 * ShopBooksRequest holds the filter values and the page number. Spinner selections, the scroll
 * listener, banner actions and resets all write to it before loadBooks hands it to the view model.
 * Filter lists, suggestions and book states come back through observers registered in initView;
 * these fill the spinner adapters, the search dropdown and the books adapter. Stored chatUrl and
 * socketUrl values can preselect the level and syllabus spinners, either when their lists arrive
 * after setPendingSelection or on resume after setNeedsRefresh.
 */
package com.ws.shop.ui

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.hide
import app.extensions.isFragmentTablet
import app.extensions.replaceAll
import app.extensions.setItemSelectedListener
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastFromFragment
import app.extensions.toggleVisibility
import app.shop.remote.ShopRemoteApiImpl
import app.ui.fragment.BaseListenerFragment
import app.ui.resources.R
import app.ui.resources.binding.MainScreenBinding
import com.ws.commons.DataResponse
import com.ws.commons.Status
import com.ws.commons.models.Banners
import com.ws.commons.models.ShopBookData
import com.ws.commons.providers.ChatUrlProvider
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every call to the host goes through the listener property with a safe call, so nothing is sent
 * while it is null.
 */
class ShopBooksFrag : BaseListenerFragment<MainScreenBinding, ShopBooksFrag.Listener>() {

    private val viewModel: ShopBooksViewModel by viewModel()
    /**
     * A single request object is shared by every filter, paging and reset path. Each path writes
     * its fields in place and loadBooks sends the current state, so a field must be set before
     * loadBooks runs.
     */
    private val request = ShopBooksRequest()
    private val booksAdapter: LatestBooksAdapter2 by inject()


    private var scrollListener: EndlessScrollListener? = null
    /**
     * Set true when a suggestion is picked and false on every text change; onSuggestionsLoaded
     * reads it to choose between closing and opening the dropdown.
     */
    private var search_clicked = false
    /**
     * These flags ask the next level or syllabus list update to preselect the stored value; each
     * flag is cleared once applied.
     */
    private var pendingLevelSelection = false
    private var pendingSyllabusSelection = false
    /**
     * The latest level and syllabus lists, kept so onResume can look up the stored values in them.
     */
    private var levelItems = emptyList<String>()
    private var syllabusItems = emptyList<String>()
    private var banners = emptyList<Banners>()
    /**
     * Read in onResume, which acts on it only once levelAdapter exists and then clears it.
     */
    private var needsRefresh = false

    private val preferences: ChatUrlProvider by inject()

    private var levelAdapter: ArrayAdapter<String>? = null
    private var syllabusAdapter: ArrayAdapter<String>? = null
    private var gradeAdapter: ArrayAdapter<String>? = null
    private var subjectAdapter: ArrayAdapter<String>? = null


    fun setNeedsRefresh(refres:Boolean) {
        this.needsRefresh =refres
    }

    /**
     * The shimmer shows until the first successful or failed book state hides it. Observers are
     * registered last, after the adapter, spinner listeners and search box are wired.
     */
    override fun initView() {
        binding?.shimmerLayout?.apply {
            show()
            startShimmer()
        }
        setupRecyclerView()
        initClicks()
        initSearchBox()
        initObservers()
    }

    private fun initObservers() {
        // The filter lists are observed with viewLifecycleOwner, while the suggestion and book
        // flows are turned into LiveData and observed with the fragment itself as owner.
        viewModel.getLevelFilters().observe(viewLifecycleOwner, ::updateLevelSpinner)
        viewModel.getBoardFilters().observe(viewLifecycleOwner, ::updateSyllabusSpinner)
        viewModel.getGradeFilters().observe(viewLifecycleOwner, ::updateGradeSpinner)
        viewModel.getSubjectFilters().observe(viewLifecycleOwner, ::updateSubjectSpinner)
        viewModel.getSuggestions().asLiveData().observe(this, ::onSuggestionsLoaded)
        viewModel.getBooks2().asLiveData().observe(this, ::onBooksStateChanged)
    }

    private fun onSuggestionsLoaded(response: DataResponse<List<String>>) {
        // A response that is not successful leaves the current dropdown untouched.
        if (response.responseType != Status.SUCCESSFUL)
            return

        binding?.searchInput?.let {
            val s = it.text
            // Results that arrive after the box has been cleared are dropped, so a blank box never
            // opens a dropdown.
            if (!s.isNullOrBlank()) {
                val data = response.data ?: emptyList()
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, data)
                binding?.searchInput?.apply {
                    setAdapter(adapter)
                    if (data.isEmpty()) {
                        showToastFromFragment(this@ShopBooksFrag, getString(R.string.no_result))
                        dismissDropDown()
                    } else {
                        // After a suggestion was picked, the new results stay closed; after
                        // typing, they open as a dropdown.
                        when (search_clicked) {
                            true -> dismissDropDown()
                            else -> showDropDown()
                        }
                    }
                }
            }
        }
    }

    private fun onBooksStateChanged(response: DataResponse<List<ShopBookData>>) {
        when (response.responseType) {
            // The empty and error layouts are hidden so they do not show beneath the loading
            // indicator.
            Status.LOADING -> {
                binding?.loadingIndicator?.smoothToShow()
                binding?.emptyLayout?.hide()
                binding?.footerTwoLayout?.hide()
            }
            Status.SUCCESSFUL -> {
                binding?.shimmerLayout?.hide()
                binding?.loadingIndicator?.smoothToHide()
                binding?.refreshLayout?.isRefreshing = false
                // A null payload is treated as an empty list.
                val books = response.data ?: ArrayList()
                booksAdapter.update(books)
                // a first page shows from its top (rows the diff inserts above the row on screen would stay out of sight)
                if (request.pageNo == 0) binding?.listView?.scrollToPosition(0)
                // The listener is called on the IO dispatcher, so the host's
                // onShopBooksListUpdated runs off the main thread.
                fragScope?.launch(Dispatchers.IO) {
                    listener?.onShopBooksListUpdated(books)
                }
            }
            Status.ERROR, Status.HTTP_UNAVAILABLE -> {
                binding?.shimmerLayout?.hide()
                binding?.loadingIndicator?.smoothToHide()
                binding?.refreshLayout?.isRefreshing = false
                // The scroll listener is told about the failure before the code chooses what to
                // show.
                scrollListener?.lastRequestFailed()
                // With no books on screen, the whole area shows a state: emptyLayout for
                // HTTP_UNAVAILABLE and footerTwoLayout for ERROR. When books are already listed,
                // they stay and only a toast appears.
                if (booksAdapter.itemCount == 0) {
                    if (response.responseType == Status.HTTP_UNAVAILABLE)
                        binding?.emptyLayout?.show()
                    else
                        binding?.footerTwoLayout?.show()
                } else {
                    showToastFromFragment(this, "Problem while getting books. Please try again.")
                }
            }
            else -> Unit
        }
    }

    private fun setupRecyclerView() {
        binding?.listView?.apply {
            show()
            // Three columns on a tablet, two otherwise.
            val manager = GridLayoutManager(requireContext(), if (this@ShopBooksFrag.isFragmentTablet()) 3 else 2)
            layoutManager = manager
            adapter = booksAdapter
            scrollListener = PagingScrollListener(manager, this@ShopBooksFrag).also {
                // The page index starts at 0, matching loadBooks, which resets request.pageNo to 0
                // on a refresh.
                it.setStartingPageIndex(0)
                it.setPageSize(DEFAULT_PAGE_SIZE)
                it.setVisibleThreshold(DEFAULT_VISIBLE_THRESHOLD)
                addOnScrollListener(it)
            }
        }
    }



    private fun initClicks() {

        // Each spinner listener is attached inside post, so it is registered from a later
        // UI-thread message rather than during initView itself.
        binding?.spinnerTwo?.post {
            binding?.spinnerTwo?.setItemSelectedListener(true) { view, position ->
                binding?.spinnerTwo?.adapter?.getItem(position)?.let { item ->
                    if (item is String) {
                        // Filters cascade. A new level clears syllabus, grade and subject; a new
                        // syllabus clears grade and subject; a new grade clears subject; a new
                        // subject clears nothing. Each change then reloads from page 0.
                        request.level = item
                        resetSyllabus()
                        resetGrade()
                        resetSubject()
                        loadBooks(true)
                        // Restyled after the change so the highlight follows the new position.
                        styleSpinner(view)
                    }
                }

            }

        }

        binding?.spinnerFour?.post {

            binding?.spinnerFour?.setItemSelectedListener(true) { view, position ->
                binding?.spinnerFour?.adapter?.getItem(position)?.let { item ->
                    if (item is String) {
                        request.syllabus = item
                        resetGrade()
                        resetSubject()
                        loadBooks(true)
                        styleSpinner(view)
                    }
                }

            }
        }

        binding?.spinnerOne?.post {

            binding?.spinnerOne?.setItemSelectedListener(true) { view, position ->
                binding?.spinnerOne?.adapter?.getItem(position)?.let { item ->
                    if (item is String) {
                        request.grade = item
                        resetSubject()
                        loadBooks(true)
                        styleSpinner(view)
                    }
                }

            }
        }

        binding?.spinnerThree?.post {

            binding?.spinnerThree?.setItemSelectedListener(true) { view, position ->
                binding?.spinnerThree?.adapter?.getItem(position)?.let { item ->
                    if (item is String) {
                        request.subject = item
                        loadBooks(true)
                        styleSpinner(view)
                    }
                }

            }
        }

        // Item clicks and add-to-cart clicks are passed straight to the host listener.
        booksAdapter.setOnItemClickListener { bookData ->
            listener?.onBookItemClicked(bookData)
        }

        booksAdapter.setOnAddToCartListener { bookData ->
            listener?.onAddToCart(bookData)

        }

        binding?.iconOne?.setOnClickListener(::toggleFilters)

        // Pull-to-refresh goes through resetSearch, which clears all filters and the search text
        // and reloads page 0.
        binding?.refreshLayout?.setOnRefreshListener {
            resetSearch()
        }
    }



    private fun initSearchBox() {
        fragScope?.launch {
            // Gaining focus collapses the app bar; losing it hides the soft keyboard for the
            // view's window.
            binding?.searchInput?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                when (hasFocus) {
                    true -> binding?.appBar?.setExpanded(false)
                    else -> context?.let { c ->
                        val imm = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
            }

            // Text edits request suggestions through the watcher; their results come back in
            // onSuggestionsLoaded.
            binding?.searchInput?.addTextChangedListener(SearchTextWatcher(this@ShopBooksFrag))

            binding?.searchInput?.setOnItemClickListener { parent, view, position, id ->

                binding?.searchInput?.clearFocus()
                // Suggestion items are Strings because onSuggestionsLoaded builds the adapter from
                // a List<String>.
                val searchString = parent.getItemAtPosition(position) as String
                // Set before the results arrive, so onSuggestionsLoaded keeps the dropdown closed.
                search_clicked = true

                // Spinners and request filter fields return to their defaults. resetAllFilters
                // loads no books itself; the search goes through getSearchedBooks with only the
                // picked text.
                resetAllFilters()

                viewModel.getSearchedBooks(QueryBooksListRequest(searchString))

            }
        }
    }

    /**
     * The public showFilters toggles the header, while toggleFilters, wired to iconOne, toggles
     * the footer.
     */
    fun showFilters() {
        binding?.headerLayout?.apply {
            toggleVisibility()
        }
    }

    private fun toggleFilters(view: View) {
        binding?.footerLayout?.apply {
            toggleVisibility()
        }
    }




    /**
     * With refresh, the scroll listener state, page number and scroll position go back to the
     * start before the request is sent. Without it, the current pageNo is sent as it is, which is
     * how PagingScrollListener fetches later pages.
     */
    internal fun loadBooks(refresh: Boolean = false) {
        if (refresh) {
            scrollListener?.resetState()
            request.pageNo = 0
            binding?.listView?.scrollToPosition(0)
        }
        viewModel.getShopBooks(request)
    }

    /**
     * Clearing the text fires onTextChanged with a blank string, which requests no suggestions.
     */
    fun resetSearch() {
        resetAllFilters()
        binding?.searchInput?.apply {
            setText("")
            clearFocus()
        }
        loadBooks(true)
    }

    /**
     * Loads with the current request, keeping whatever page number it holds.
     */
    override fun load() {
        loadBooks()
    }

    /**
     * Writes the page it receives into the fragment's shared request before loading, so later
     * pages keep the current filters.
     */
    private class PagingScrollListener constructor(layoutManager: GridLayoutManager, private val frag: ShopBooksFrag) : EndlessScrollListener(layoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            frag.request.pageNo = page
            frag.loadBooks()
        }

    }

    private class SearchTextWatcher(private val frag: ShopBooksFrag) : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        /**
         * A one-character edit gives before - count = ±1: typing one more letter gives before 0
         * and count 1, so -1, and suggestions are requested. Larger edits request suggestions only
         * when more than 8 characters were inserted and the count changed. Pasting 11 characters
         * gives before 0 and count 11, so suggestions are requested; replacing 3 characters with 3
         * others requests nothing.
         */
        override fun onTextChanged(searchString: CharSequence?, start: Int, before: Int, count: Int) {
            // Any text change, including setText from code, marks the next suggestions as typed,
            // so they open as a dropdown.
            frag.search_clicked = false
            if (!searchString.isNullOrBlank()) {
                val distance = (before - count)
                if (distance == 1 || distance == -1 ) {
                    frag.viewModel.loadSuggestions(SuggestionsRequest(searchString.toString()))
                }
                else if (!searchString.isNullOrBlank() && count > 8 && before!=count  ) {
                    frag.viewModel.loadSuggestions(SuggestionsRequest(searchString.toString()))
                }
            }
        }
    }

    /**
     * Callbacks the host implements for book clicks, banner clicks, cart additions and each
     * successful book list.
     */
    interface Listener {
        fun onBookItemClicked(book: ShopBookData)

        fun onBannerClicked(bookId: String)

        fun onAddToCart(book: ShopBookData)

        fun onShopBooksListUpdated(shopBooks: List<ShopBookData>)
    }

    /**
     * A new adapter is built on the first data, or when the spinner has lost its adapter; later
     * lists replace the adapter's contents. The stored chatUrl value is applied as a pending
     * selection only in the branch that creates the adapter.
     */
    private fun updateLevelSpinner(response: List<String>) {
        levelItems=response
        if (levelAdapter == null || binding?.spinnerTwo?.adapter == null) {
            levelAdapter = ArrayAdapter(requireContext(), R.layout.sample_spinner_filter_item, response.toMutableList())
            levelAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.spinnerTwo?.adapter = levelAdapter
            val url: String? = preferences.chatUrl
            if (!url.isNullOrEmpty() && response.isNotEmpty() && pendingLevelSelection) {
                // findItemIndex falls back to position 0 when the stored value is not in the list.
                binding?.spinnerTwo?.setSelection(findItemIndex(response, url))
                pendingLevelSelection = false
            }
        } else {
            levelAdapter?.replaceAll(response.toMutableList())
        }
        // levelList keeps a copy so banner actions can find a level's index.
        levelList=response.toMutableList()
    }

    private var levelList=mutableListOf<String>()

    private var syllabusList=mutableListOf<String>()
    /**
     * Unlike the level spinner, the pending socketUrl selection is applied only when an existing
     * adapter receives a new list. The index is looked up in that new list before it replaces the
     * adapter contents.
     */
    private fun updateSyllabusSpinner(response: List<String>) {
        syllabusItems = response
        if (syllabusAdapter == null || binding?.spinnerFour?.adapter == null) {
            syllabusAdapter = ArrayAdapter(requireContext(), R.layout.sample_spinner_filter_item, response.toMutableList())
            syllabusAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.spinnerFour?.adapter = syllabusAdapter
            syllabusList=response.toMutableList()
        } else {
            val url: String? = preferences.socketUrl
            if (!url.isNullOrEmpty() && response.isNotEmpty() && pendingSyllabusSelection) {
                binding?.spinnerFour?.setSelection(findItemIndex(response, url))
                pendingSyllabusSelection = false
            }
            syllabusAdapter?.replaceAll(response.toMutableList())
            syllabusList=response.toMutableList()

        }
        // A list with exactly one entry disables the spinner; an empty list leaves it enabled.
        binding?.spinnerFour?.isEnabled=response.size != 1


    }

    /**
     * Same rule as the other spinners: exactly one entry disables the subject spinner.
     */
    private fun updateSubjectSpinner(response: List<String>) {
        if (subjectAdapter == null || binding?.spinnerThree?.adapter == null) {
            subjectAdapter = ArrayAdapter(requireContext(), R.layout.sample_spinner_filter_item, response.toMutableList())
            subjectAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.spinnerThree?.adapter = subjectAdapter
            binding?.spinnerThree?.isEnabled =response.size != 1
        } else {
            subjectAdapter?.replaceAll(response.toMutableList())
            binding?.spinnerThree?.isEnabled=response.size != 1
        }
    }


    private fun updateGradeSpinner(response: List<String>) {
        if (gradeAdapter == null || binding?.spinnerOne?.adapter == null) {
            gradeAdapter = ArrayAdapter(requireContext(), R.layout.sample_spinner_filter_item, response.toMutableList())
            gradeAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.spinnerOne?.adapter = gradeAdapter
        } else {
            gradeAdapter?.replaceAll(response.toMutableList())
        }
        binding?.spinnerOne?.isEnabled =response.size != 1
        // If the footer is visible, it is hidden. If it is hidden, it is shown unless the grade
        // list has exactly one entry.
        binding?.footerLayout?.apply {
            setVisible(this.visibility != View.VISIBLE && response.size != 1)
        }
    }

    /**
     * Clears level, syllabus, grade and subject in that order. Each step sets its request field to
     * "" and selects position 0 with animation.
     */
    private fun resetAllFilters() {
        resetLevel()
        resetSyllabus()
        resetGrade()
        resetSubject()
    }

    private fun resetLevel() {
        request.level = ""
        binding?.spinnerTwo?.setSelection(0, true)
        styleSpinner(binding?.spinnerTwo)
    }

    private fun resetSyllabus() {
        request.syllabus = ""
        binding?.spinnerFour?.setSelection(0, true)
        styleSpinner(binding?.spinnerFour)
    }

    private fun resetGrade() {
        request.grade = ""
        binding?.spinnerOne?.setSelection(0, true)
        styleSpinner(binding?.spinnerOne)
    }

    private fun resetSubject() {
        request.subject = ""
        binding?.spinnerThree?.setSelection(0, true)
        styleSpinner(binding?.spinnerThree)
    }

    // Highlights a spinner whose selection is not the first (default) entry.
    private fun styleSpinner(view: AdapterView<*>?) {
        // Position 0 (the default) and -1 (nothing selected) get the plain background.
        view?.setBackgroundResource(
            if (view.selectedItemPosition != 0 && view.selectedItemPosition != -1) R.drawable.spinner_selected_background
            else R.drawable.spinner_background
        )
        // The selected item's view is the spinner's first child, given light text on the highlight
        // and dark text otherwise. When that child is missing or is not a TextView, the cast
        // throws and the colour is left unchanged.
        try {
            if (view?.selectedItemPosition != 0 && view?.selectedItemPosition != -1) {
                (view?.getChildAt(0) as TextView).setTextColor(Color.parseColor("#ffffff"))
            } else {
                (view?.getChildAt(0) as TextView).setTextColor(Color.parseColor("#000000"))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Arms both the level and the syllabus preselection for their next list updates.
     */
    fun setPendingSelection(pendingSelection: Boolean) {
        this.pendingLevelSelection = pendingSelection
        this.pendingSyllabusSelection = pendingSelection
    }

    override fun onResume() {
        super.onResume()
        // Runs only after setNeedsRefresh(true) and once the level spinner has an adapter. A
        // stored chatUrl is selected only if levelItems is non-empty, while a stored socketUrl is
        // selected directly.
        if (needsRefresh && levelAdapter != null) {
            preferences.chatUrl?.let {
                if (it.isNotEmpty() && levelItems.isNotEmpty()) {
                    binding?.spinnerTwo?.setSelection(findItemIndex(levelItems, it))
                }
            }
            preferences.socketUrl?.let {
                if (it.isNotEmpty()) {
                    binding?.spinnerFour?.setSelection(findItemIndex(syllabusItems, it))
                    // Also armed so the next syllabus list update selects the stored value again.
                    pendingSyllabusSelection = true
                }
            }
            needsRefresh = false
        }
    }

    /**
     * For example, items ["All", "CBSE"] with tag "CBSE" give 1, and tag "ICSE" gives -1, so the
     * method returns 0.
     */
    private fun findItemIndex(items: List<String>, tag: String): Int {
        val index = items.indexOf(tag)
        return if (index >= 0) index else 0
    }

    fun bannerImageClicked(bannerData:Banners){
        try {
            // An exception from the host is printed rather than passed on.
            listener?.onBannerClicked(bannerData.bookId)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /***
     * for action url clicked from banner
     */
    fun bannerImageClickedForAction(bannerData:Banners){
        try {
            // For example, an action carrying level=high-school gives the level "high school". A
            // searchString takes priority over level and syllabus, and a syllabus is used only
            // together with a level.
            val uri = Uri.parse(bannerData.action)
            val level = uri.getQueryParameter("level")?.replace("-"," ")
            val syllabus = uri.getQueryParameter("syllabus")?.replace("-"," ")
            val searchString = uri.getQueryParameter("searchString")
            if(!searchString.isNullOrEmpty()){
                // A whitespace-only searchString enters this branch but does nothing.
                if (searchString.isNotBlank()) {
                    resetAllFilters()
                    binding?.searchInput?.apply {
                        setText(searchString)
                        requestFocus()
                    }
                    // Suggestions are requested for the banner's text, just as if it had been
                    // typed.
                    viewModel.loadSuggestions(SuggestionsRequest(searchString.toString()))
                }
            } else if(!level.isNullOrEmpty() && !syllabus.isNullOrEmpty()){
                resetAllFilters()

                // The level is matched against levelList, the copy kept by updateLevelSpinner;
                // with no match, the level stays at its reset position 0.
                levelList.forEachIndexed lit@{ index, item ->
                    if(item == level){
                        binding?.spinnerTwo?.setSelection(index, true)
                        return@lit
                    }
                }
                // The syllabus list is read only after a 2000 ms delay, so it holds whatever list
                // updateSyllabusSpinner stored by then, not the list at click time.
                Handler().postDelayed({
                    syllabusList.forEachIndexed { index, s ->
                        if(s == syllabus){
                            binding?.spinnerFour?.setSelection(index, true)
                            return@forEachIndexed
                        } }
                },2000)
                binding?.searchInput?.apply {
                    setText("")
                    clearFocus()
                }
            }else if(!level.isNullOrEmpty()){
                resetAllFilters()
                levelList.forEachIndexed lit@{ index, item ->
                    if(item == level){
                        binding?.spinnerTwo?.setSelection(index, true)
                        return@lit
                    }
                }
                binding?.searchInput?.apply {
                    setText("")
                    clearFocus()
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun requestSearchFocus() {
        binding?.searchInput?.requestFocus()
    }

    private val repository: ShopRemoteApiImpl by inject()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = MainScreenBinding.inflate(inflater, container, false)

    private var showAllBooks = true

    /** Whether the shop is to list all its books (true) or what a banner asks for next (false). */
    fun setShowAllBooks(showAll: Boolean) {
        showAllBooks = showAll
    }

    companion object {
        /**
         * Page size for the scroll listener; the threshold is passed to it as its visible
         * threshold.
         */
        private const val DEFAULT_PAGE_SIZE = 20
        private const val DEFAULT_VISIBLE_THRESHOLD = 4
    }
}
