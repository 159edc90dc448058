/*
 * A horizontal toolbar with back, more, search and slideshow buttons and a title, which swaps to a
 * search bar on demand. showSearchBar hides the normal controls, inflates the search layout the
 * first time and shows it with an empty, focused field. exitSearch restores the controls, hides
 * the keyboard and calls onClearSearchListener. Typing and editor actions go to
 * onQueryTextListener, while the host drives the result counter through updateSearchPosition and
 * the prev/next buttons through setSearchEnable.
 */
package com.vallenix.fileexplorer.ui.view

import ace.EditTextUtils
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.annotation.AttrRes
import com.vallenix.ex.file.manager.R

class OfficeToolBar : LinearLayout {
    val btnBack: ImageButton
    val btnMore: ImageButton
    val btnSearch: ImageButton
    var btnSlideShow: ImageButton?
    val title: TextView
    /**
     * The search views stay null until the first showSearchBar, so methods that may run earlier
     * use safe calls on them.
     */
    var searchView: EditText? = null
    var tvCloseSearchView: TextView? = null
    var searchContent: View? = null
    var btnSearchBack: ImageButton? = null
    var btnSearchForward: ImageButton? = null
    var btnSearchClear: ImageButton? = null
    var tvSearchPosHint: TextView? = null
    var onQueryTextListener: SearchView.OnQueryTextListener? = null
    /**
     * The back and forward listeners are read once, when the search layout is inflated, so they
     * must be set before the first showSearchBar; later assignments are not applied to the
     * buttons.
     */
    var onSearchForwardClickListener: View.OnClickListener? = null
    var onSearchBackClickListener: View.OnClickListener? = null
    var onClearSearchListener: Runnable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.o4, this)
        this.btnBack = findViewById(R.id.btn_back)
        this.btnMore = findViewById(R.id.btn_more)
        this.btnSearch = findViewById(R.id.btn_search)
        this.btnSlideShow = findViewById(R.id.btn_slideshow)
        this.title = findViewById(androidx.media.R.id.title)
        btnSearch.setOnClickListener {
            showSearchBar()
        }
    }

    fun hideSearchButton() {
        btnSearch.visibility = GONE
    }

    /**
     * Callable before the search bar exists: the search views are null then, only the normal
     * controls are shown and onClearSearchListener still runs.
     */
    fun exitSearch() {
        btnBack.visibility = VISIBLE
        btnSearch.visibility = VISIBLE
        btnMore.visibility = VISIBLE
        title.visibility = VISIBLE
        tvCloseSearchView?.visibility = GONE
        searchContent?.visibility = GONE
        searchView?.clearFocus()
        searchView?.let {
            val imm = it.context.getSystemService(InputMethodManager::class.java)!!
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        onClearSearchListener?.run()
    }

    /**
     * position is zero-based, so position 2 with total 7 shows "3/7"; a total of 0 or less hides
     * the counter.
     */
    fun updateSearchPosition(position: Int, total: Int) {
        if (total <= 0) {
            tvSearchPosHint?.visibility = GONE
        } else {
            tvSearchPosHint?.visibility = VISIBLE
            tvSearchPosHint?.text = "${position + 1}/${total}"
        }
    }

    fun showSearchBar() {
        btnBack.visibility = GONE
        btnSearch.visibility = GONE
        btnMore.visibility = GONE
        title.visibility = GONE
        // The search bar layout is inflated lazily on first use
        if (searchView == null) {
            inflate(context, R.layout.o5, this)
            searchView = findViewById(R.id.search_view)
            tvCloseSearchView = findViewById(R.id.tv_close_search)
            btnSearchBack = findViewById(R.id.search_back)
            btnSearchForward = findViewById(R.id.search_forward)
            searchContent = findViewById(R.id.search_content)
            btnSearchClear = findViewById(R.id.search_clear)
            tvSearchPosHint = findViewById(R.id.search_pos_hint)
            btnSearchClear?.setOnClickListener {
                searchView?.setText("")
                onClearSearchListener?.run()
            }

            btnSearchBack!!.setOnClickListener(onSearchBackClickListener)
            btnSearchForward!!.setOnClickListener(onSearchForwardClickListener)
            // Without a query listener the editor action returns false, leaving it to the default
            // handling.
            searchView?.setOnEditorActionListener { v, actionId, event ->
                onQueryTextListener?.onQueryTextSubmit(v.text.toString()) ?: false
            }
            searchView?.let {
                // The clear button is visible only while the field has text, and each change is
                // forwarded as a query change.
                EditTextUtils.afterTextChanged(it) { text ->
                    if (text.isEmpty()) {
                        btnSearchClear!!.visibility = GONE
                    } else {
                        btnSearchClear!!.visibility = VISIBLE
                    }
                    onQueryTextListener?.onQueryTextChange(text.toString())
                }
            }
            tvCloseSearchView?.setOnClickListener {
                exitSearch()
            }
        }
        // Each opening resets the field to empty and hides the counter until updateSearchPosition
        // reports results.
        tvSearchPosHint?.visibility = GONE
        tvCloseSearchView!!.visibility = VISIBLE
        searchContent!!.visibility = VISIBLE
        searchView?.apply {
            visibility = VISIBLE
            setText("")
            requestFocus()
            context.getSystemService(InputMethodManager::class.java)?.showSoftInput(
                this,
                0,
            )
        }
        // Prev and next stay disabled and half transparent until the host calls
        // setSearchEnable(true).
        setSearchEnable(false)
    }

    fun hideMenuButtons() {
        btnMore.visibility = GONE
        btnSearch.visibility = GONE
    }

    /**
     * Before the search bar is first shown both buttons are null, so this call has no effect then.
     */
    fun setSearchEnable(enable: Boolean) {
        if (enable) {
            btnSearchForward?.isEnabled = true
            btnSearchBack?.isEnabled = true
            btnSearchForward?.alpha = 1.0f
            btnSearchBack?.alpha = 1.0f
        } else {
            btnSearchForward?.isEnabled = false
            btnSearchForward?.alpha = 0.5f
            btnSearchBack?.isEnabled = false
            btnSearchBack?.alpha = 0.5f
        }
    }
}
