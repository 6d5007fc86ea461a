/*
 * Each tab page inflates a layout with a banner holder, a placeholder text and a RecyclerView, and
 * keeps the last contact list it was given. A change of contacts, search text or the phone-number
 * switch goes through showRows, which builds rows with the subclass's makeRows and then filters
 * them by the query. Colour, icon and font-size changes only rebind the existing rows.
 * reloadContacts loads through ContactsHelper and pushes the result past the duplicate check.
 */
package com.zentarel.contacts.pro.fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentarel.contacts.pro.ads.AppAdBannerView
import com.zentarel.contacts.pro.extensions.AppPreferences
import com.zentarel.contacts.pro.helpers.ContactsHelper
import com.zentarel.contacts.pro.interfaces.ContactActionListener
import com.zentarel.contacts.pro.models.Contact
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.ResourceUtils

/**
 * A tab page of the main screen: a list of rows made from the contacts, filtered by the search.
 */
abstract class BaseFragment(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * One list row; [contact] is null for rows that open nothing.
     */
    class Row(val title: String, val detail: String, val contact: Contact?)

    private val prefs = AppPreferences.getInstance(context)
    private val bannerHolder: LinearLayout
    private val placeholder: TextView
    private val list: RecyclerView
    private val rowsAdapter = RowsAdapter()
    private var contacts = ArrayList<Contact>()
    /**
     * Holds the hash of the last list shown. It is null until the first update, so the first call
     * always draws.
     */
    private var lastHash: Int? = null
    /**
     * These are one-shot switches that updateContacts reads and clears. Setting either one makes
     * the next update redraw even when the list is equal to the last one.
     */
    private var skipHashComparing = false
    private var forceListRedraw = false
    private var searchQuery = ""
    /**
     * The colour is copied once at construction; later colour changes arrive only through
     * setTextColor.
     */
    private var textColor = prefs.textColor
    protected var showPhoneNumbers = prefs.showPhoneNumbers
        private set

    protected abstract val iconId: Int

    protected abstract fun makeRows(contacts: List<Contact>): List<Row>

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_page, this, true)
        bannerHolder = findViewById(R.id.page_banner_holder)
        placeholder = findViewById(R.id.page_placeholder)
        list = findViewById(R.id.page_list)
        // Grid or list is chosen only when the page is constructed, so a changed layout setting
        // does not affect an existing page.
        list.layoutManager = if (prefs.layoutSetting) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        list.adapter = rowsAdapter
        setBackgroundColor(prefs.backgroundColor)
        placeholder.setTextColor(textColor)
        setAdsSetting(prefs.adsSetting)
    }

    /**
     * An update equal to the last one is skipped, unless hash comparing is off or a redraw is
     * forced; both switches last for one update.
     */
    fun updateContacts(contacts: ArrayList<Contact>) {
        // List hashCode combines the data-class hashes of the contacts, so a new list holding the
        // same contact values hashes the same and is skipped.
        val hash = contacts.hashCode()
        if (hash == lastHash && !skipHashComparing && !forceListRedraw) {
            return
        }
        skipHashComparing = false
        forceListRedraw = false
        lastHash = hash
        this.contacts = contacts
        showRows()
    }

    fun setSearchQuery(text: String) {
        searchQuery = text
        showRows()
    }

    fun onSearchExpanded() {
        bannerHolder.visibility = View.GONE
    }

    fun onSearchCollapsed() {
        // Clearing the query redraws every row before the banner is shown again.
        setSearchQuery("")
        bannerHolder.visibility = View.VISIBLE
    }

    fun setTextColor(color: Int) {
        textColor = color
        placeholder.setTextColor(color)
        refreshTab()
    }

    fun refreshIcons() = refreshTab()

    fun refreshFontSize() = refreshTab()

    /**
     * Shows a banner above the list while on, unless the ad-free purchase is stored.
     */
    fun setAdsSetting(on: Boolean) {
        bannerHolder.removeAllViews()
        // The purchase flag is read on every call, so calling this again after a purchase leaves
        // the holder empty. The holder is cleared first, so it holds at most one banner.
        if (on && !SharedPrefsHelper.getBoolean2(context, SharedPrefsHelper.adPurchasedKey)) {
            bannerHolder.addView(AppAdBannerView(context).apply { loadAd() })
        }
    }

    fun reloadContacts() {
        ContactsHelper(context).load {
            // The callback is posted to the main thread, and the switch is set inside it, so this
            // reload redraws even when the store is unchanged.
            skipHashComparing = true
            updateContacts(it)
        }
    }

    /**
     * Rebinding is enough for colour, icon and font-size changes because onBindViewHolder reads
     * textColor, the accent colour and the font size each time it binds.
     */
    fun refreshTab() = rowsAdapter.notifyDataSetChanged()

    fun setShowPhoneNumbers(show: Boolean) {
        showPhoneNumbers = show
        showRows()
    }

    fun setForceListRedraw(force: Boolean) {
        forceListRedraw = force
    }

    fun setSkipHashComparing(skip: Boolean) {
        skipHashComparing = skip
    }

    private fun showRows() {
        val query = searchQuery.trim()
        // Filtering runs after makeRows, so it matches each row's title and detail, not the
        // contact's fields. For example, with numbers hidden the detail is empty, and a number
        // query finds nothing on the contacts tab. The match ignores case, and a blank query keeps
        // every row.
        rowsAdapter.rows = makeRows(contacts).filter {
            query.isEmpty() || it.title.contains(query, true) || it.detail.contains(query, true)
        }
        placeholder.visibility = if (rowsAdapter.rows.isEmpty()) View.VISIBLE else View.GONE
        rowsAdapter.notifyDataSetChanged()
    }

    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Row> = emptyList()

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // The stored size is clamped into the table, so a stored 7 gives 22sp and -1 gives
            // 14sp. The detail line is 2sp smaller than the title.
            val textSize = FONT_SIZES_SP[prefs.fontSize.coerceIn(0, FONT_SIZES_SP.size - 1)]
            holder.itemView.findViewById<ImageView>(R.id.item_icon)
                .setImageDrawable(ResourceUtils.getColoredDrawable(resources, iconId, prefs.accentColor))
            holder.itemView.findViewById<TextView>(R.id.item_title).apply {
                text = row.title
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            }
            holder.itemView.findViewById<TextView>(R.id.item_detail).apply {
                text = row.detail
                visibility = if (row.detail.isEmpty()) View.GONE else View.VISIBLE
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2)
            }
            // A row without a contact gets a null listener, which also clears a listener left on a
            // recycled view. For the cast to work, the view's context must implement
            // ContactActionListener.
            holder.itemView.setOnClickListener(row.contact?.let { contact ->
                OnClickListener { (context as ContactActionListener).onContactClicked(contact) }
            })
        }
    }

    companion object {
        /**
         * Sizes in sp, indexed by the stored font size 0 to 3.
         */
        private val FONT_SIZES_SP = floatArrayOf(14f, 16f, 18f, 22f)
    }
}
