/*
 * Settings screen binding each control to one AppPreferences property. spinner and checkBox show
 * the stored value first and only then attach a listener that writes changes back, colorSpinner
 * maps list positions to color values, and tabBox edits the visible-tabs bit mask. The export
 * folder is rewritten on every keystroke.
 */
package com.zentarel.contacts.pro.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.zentarel.contacts.pro.extensions.AppPreferences
import com.zentarel.contacts.pro.helpers.ContactsTabs
import contact.contacts.mycontacts.R

/**
 * One control for each setting the app reads; each change is stored at once.
 */
class SettingsActivity : AppCompatActivity() {
    private lateinit var prefs: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        prefs = AppPreferences.getInstance(this)
        // Color positions in color_names pair by index with these values, so both arrays need the
        // same length and order.
        val colors = resources.getIntArray(R.array.color_values)
        colorSpinner(R.id.settings_text_color, colors, prefs.textColor) { prefs.textColor = it }
        colorSpinner(R.id.settings_background_color, colors, prefs.backgroundColor) { prefs.backgroundColor = it }
        colorSpinner(R.id.settings_accent_color, colors, prefs.accentColor) { prefs.accentColor = it }
        spinner(R.id.settings_font_size, R.array.font_sizes, prefs.fontSize) { prefs.fontSize = it }
        spinner(R.id.settings_startup_tab, R.array.startup_tabs, prefs.startupTab) { prefs.startupTab = it }
        spinner(R.id.settings_startup_mode, R.array.startup_modes, prefs.startupMode) { prefs.startupMode = it }
        checkBox(R.id.settings_show_phone_numbers, prefs.showPhoneNumbers) { prefs.showPhoneNumbers = it }
        // Inverted: the box is checked when the dial pad is hidden, and a change stores the
        // opposite into showDialpad.
        checkBox(R.id.settings_dialpad_button, prefs.dialerHidden()) { prefs.showDialpad = !it }
        checkBox(R.id.settings_ads, prefs.adsSetting) { prefs.adsSetting = it }
        checkBox(R.id.settings_grid, prefs.layoutSetting) { prefs.layoutSetting = it }
        checkBox(R.id.settings_provider, prefs.isProviderEnabled) { prefs.isProviderEnabled = it }
        tabBox(R.id.settings_tab_contacts, ContactsTabs.TAB_CONTACTS)
        tabBox(R.id.settings_tab_favorites, ContactsTabs.TAB_FAVORITES)
        tabBox(R.id.settings_tab_groups, ContactsTabs.TAB_GROUPS)
        findViewById<EditText>(R.id.settings_export_folder).apply {
            setText(prefs.exportFolder)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    prefs.exportFolder = s.toString()
                }
            })
        }
    }

    private fun spinner(id: Int, entries: Int, selected: Int, onSelected: (Int) -> Unit) {
        findViewById<Spinner>(id).apply {
            adapter = ArrayAdapter(this@SettingsActivity, android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(entries))
            // Out-of-range stored indexes are clamped for display only: 7 with five entries shows
            // item 4, and the stored 7 stays until the user picks. The entries array must not be
            // empty, since coerceIn(0, -1) throws.
            var shown = selected.coerceIn(0, adapter.count - 1)
            setSelection(shown)
            // The spinner reports its first selection too: only a different one is a change.
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, itemId: Long) {
                    if (position != shown) {
                        shown = position
                        onSelected(position)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun colorSpinner(id: Int, colors: IntArray, current: Int, onSelected: (Int) -> Unit) {
        // A color not among the values (indexOf gives -1) shows the first entry. Picking position
        // 2 stores colors[2].
        spinner(id, R.array.color_names, colors.indexOf(current).coerceAtLeast(0)) { onSelected(colors[it]) }
    }

    private fun checkBox(id: Int, checked: Boolean, onChanged: (Boolean) -> Unit) {
        findViewById<CheckBox>(id).apply {
            // Set before the listener is attached, so showing the stored value writes nothing
            // back.
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> onChanged(isChecked) }
        }
    }

    /**
     * At least one tab stays visible.
     */
    private fun tabBox(id: Int, tab: Int) {
        // Checked when the tab's bit is set in the mask. Unchecking the last visible tab gives
        // mask 0, which is not stored and re-checks the box. That re-check fires the listener
        // again with on true, which stores the unchanged mask.
        checkBox(id, (prefs.visibleTabs and tab) != 0) { on ->
            val mask = if (on) prefs.visibleTabs or tab else prefs.visibleTabs and tab.inv()
            if (mask != 0) prefs.visibleTabs = mask else findViewById<CheckBox>(id).isChecked = true
        }
    }
}
