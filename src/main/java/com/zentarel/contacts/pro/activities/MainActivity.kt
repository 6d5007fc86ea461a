/*
 * Hosts the app's main screen: a view pager of contact, favorite and group lists with a matching
 * tab strip, a side drawer menu, a search action, VCF import and export, banner and interstitial
 * ads, and a rate, feedback, review and exit dialog chain that runs on back press. onCreate sets
 * up an optional splash interstitial, records any purchase, snapshots the preferences, builds the
 * tabs and drawer, and asks for permissions, whose callbacks build the pager. onResume compares
 * live preferences with the snapshot that loadPreferences takes in onCreate and onPause, and
 * applies only the settings that changed. Contact loads go through refreshContacts, which takes
 * bit flags naming the tabs to update. The tab fragments are views looked up by id, so any of them
 * may come back null.
 */
package com.zentarel.contacts.pro.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.zentarel.commons.activities.ActivityUtils
import com.zentarel.commons.views.MyViewPager
import com.zentarel.contacts.pro.App
import com.zentarel.contacts.pro.adapter.ContactsPagerAdapter
import com.zentarel.contacts.pro.adapter.SideMenuAdapter
import com.zentarel.contacts.pro.ads.AppAdBannerView
import com.zentarel.contacts.pro.databases.ContactsDatabase
import com.zentarel.contacts.pro.databinding.CustomSideMenuBinding
import com.zentarel.contacts.pro.databinding.DialogExitBinding
import com.zentarel.contacts.pro.databinding.DialogFeedbackBinding
import com.zentarel.contacts.pro.databinding.DialogRateBinding
import com.zentarel.contacts.pro.databinding.DialogReviewAppBinding
import com.zentarel.contacts.pro.dialogs.ContactsFragmentRefresh
import com.zentarel.contacts.pro.dialogs.SortDialog
import com.zentarel.contacts.pro.dialogs.VcfExportDialog
import com.zentarel.contacts.pro.dialogs.VcfImportDialog
import com.zentarel.contacts.pro.extensions.AppPreferences
import com.zentarel.contacts.pro.extensions.ContactOpener
import com.zentarel.contacts.pro.fragments.BaseFragment
import com.zentarel.contacts.pro.fragments.ContactsFragment
import com.zentarel.contacts.pro.fragments.FavoritesFragment
import com.zentarel.contacts.pro.fragments.GroupsFragment
import com.zentarel.contacts.pro.helpers.ContactsHelper
import com.zentarel.contacts.pro.helpers.ContactsTabs
import com.zentarel.contacts.pro.helpers.VcfExporter
import com.zentarel.contacts.pro.interfaces.ContactActionListener
import com.zentarel.contacts.pro.logging.AppLogger
import com.zentarel.contacts.pro.models.Contact
import com.zentarel.contacts.pro.models.SideMenuItem
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper
import com.facebook.FacebookSdk
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.onesignal.OneSignal
import contact.contacts.mycontacts.R
import lib.drawer.core.SideDrawer
import lib.drawer.core.SideDrawerBuilder
import lib.shared.commons.dialogs.FolderPickerDialog
import lib.shared.commons.extensions.AppUtils
import lib.shared.commons.extensions.FileUtils
import lib.shared.commons.extensions.ResourceUtils
import lib.shared.commons.extensions.TabLayoutUtils
import lib.shared.commons.extensions.ViewAnimUtils
import lib.shared.commons.extensions.ViewUtils
import lib.shared.commons.helpers.VersionUtils
import lib.shared.commons.models.FaqItem
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashSet

/**
 * Implements ContactActionListener, which gives the tab fragments two entry points into this
 * activity: onContactClicked for opening a contact and refreshContacts for reloading lists.
 */
class MainActivity : LauncherIconActivity(), ContactActionListener {


    /**
     * The four dialogs and their bindings are built on first show and then reused. A null binding
     * means the matching lateinit dialog has not been created yet, so reading the dialog before
     * its show method has run throws UninitializedPropertyAccessException.
     */
    lateinit var reviewDialog: AlertDialog
    var reviewDialogBinding: DialogReviewAppBinding? = null
        private set
    lateinit var exitDialog: AlertDialog
    private var exitDialogBinding: DialogExitBinding? = null
    lateinit var rateDialog: AlertDialog
    var rateDialogBinding: DialogRateBinding? = null
        private set
    lateinit var feedbackDialog: AlertDialog
    var feedbackDialogBinding: DialogFeedbackBinding? = null
        private set
    /**
     * True from the moment the search action view expands until it collapses. Query text and the
     * page-change handlers only touch the fragment's search while this is set.
     */
    private var isSearchOpen = false
    private var searchMenuItem: MenuItem? = null
    /**
     * Set by the first permission callback. onResume reloads contacts only when this is set and
     * the resume is not the first one.
     */
    private var pendingReload: Boolean = false
    /**
     * Keeps contact loads from overlapping. A refreshContacts call made while a load is running is
     * dropped, not queued, and the flag is cleared inside the load callback.
     */
    private var isLoadingContacts = false

    /**
     * Snapshot of the display preferences taken by loadPreferences. onResume compares each value
     * with the live preference so that it redraws only what changed.
     */
    private var lastTextColor = 0
    private var lastBackgroundColor = 0
    private var lastTabIndicatorColor = 0
    private var lastAdsSetting = false
    private var lastLayoutSetting = false
    private var lastShowPhoneNumbers = false
    private var lastFontSize = 0
    private var lastVisibleTabs = 0

    lateinit var customSideMenuBinding: CustomSideMenuBinding
    /**
     * Holds the banner ad view. loadBannerAd empties it before adding a new banner, so repeated
     * calls never stack banners.
     */
    private var bannerContainer: LinearLayout? = null
    lateinit var activity: Activity
    private lateinit var sideDrawer: SideDrawer
    lateinit var sideMenuAdapter: SideMenuAdapter
    var app: App? = null
        private set
    /**
     * Counts contact clicks between interstitials. shouldShowAd increments it and resets it to 0
     * when it reaches a multiple of the stored interval.
     */
    private var adCounter = 0
    /**
     * Same counting scheme as adCounter, but for page selections in the pager, using the interval
     * stored under tabCountKey.
     */
    private var tabAdCounter = 0
    /**
     * Set on every contact click and read later by the interstitial callback and the contact-edit
     * result. Reading it before any click has happened throws.
     */
    lateinit var selectedContact: Contact

    /**
     * Only initialized inside the splash-interstitial branch of onCreate. Every ad-listener
     * callback that touches it runs only after that branch has assigned it.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var interstitialGoogleAd: InterstitialAd

    private lateinit var interstitialGoogleAdx: InterstitialAd

    /**
     * Request codes that onActivityResult uses to tell the VCF open result apart from the VCF
     * create-document result.
     */
    private val PICK_FILE_REQUEST_CODE = 1
    private val EXPORT_FILE_REQUEST_CODE = 2

    private var isFirstResume = true

    /**
     * Holds the sources excluded in the export dialog while the system create-document screen is
     * open, so the later onActivityResult can pass them to exportVcard.
     */
    private var ignoredContactSources = HashSet<String>()

    /**
     * Rebuilt in place by loadSideMenuItems each time the options menu is created, then handed to
     * the side menu adapter.
     */
    private val sideMenuItems = ArrayList<SideMenuItem>()
    /**
     * Request code matched in onActivityResult. A successful result reopens selectedContact.
     */
    private val CONTACT_EDIT_REQUEST_CODE = 555
    /**
     * Collects the checked feedback reasons, one per line. It is appended after the typed review
     * in the feedback email, and it also lets the review dialog accept a submit with an empty text
     * box.
     */
    var reviewText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored for listeners and dialogs that need an Activity reference. setupSideMenu later
        // assigns the same instance again.
        activity = this

        // Starts the push-notification SDK before any layout is set. Notifications that arrive
        // while the app is in focus are shown as system notifications, and the device unsubscribes
        // when the user turns notifications off.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        setContentView(R.layout.activity_main)

        // The splash interstitial runs only when the stored after-splash flag is on and no
        // ad-removal purchase has been recorded.
        val interstitialAfterSplash = SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.interstitalAfterSplashKey)
        if (interstitialAfterSplash && !SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey)) {
            // The non-cancelable progress dialog covers the short wait between the ad loading and
            // the ad showing.
            progressDialog = ProgressDialog(this, R.style.AppTheme_CustomDialog)
            progressDialog.setCancelable(false)
            progressDialog.setTitle("Showing Ad...")
            //google interstitial
            interstitialGoogleAdx = InterstitialAd(this)
            // Uses the ad unit ID saved in shared preferences, or the one from the app's resources
            // when none is saved.
            val googleInterstitialId = SharedPrefsHelper.getString2(this, SharedPrefsHelper.interstitalKey, getString(R.string.ad_interstitial))
            interstitialGoogleAdx.setAdUnitId(googleInterstitialId)
            interstitialGoogleAdx.setAdListener(object : AdListener() {
                // Clears the app-wide adShowing flag that onAdOpened set, and closes the progress
                // dialog if it is still up.
                override fun onAdClosed() {
                    Log.e("google adx", "onAdClosed")
                    (applicationContext as App).adShowing = false
                    if (progressDialog.isShowing) progressDialog.dismiss()
                }

                // On load failure the flag is cleared and the progress dialog closed. The other
                // interstitial is requested only if that property was initialized and the app
                // process is still at least STARTED.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.e("google adx", "onAdFailedToLoad $errorCode")

                    if (progressDialog.isShowing) progressDialog.dismiss()
                    (applicationContext as App).adShowing = false
                    if (::interstitialGoogleAd.isInitialized && ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialGoogleAd.loadAd(AdRequest.Builder().build())
                    }

                }

                override fun onAdLeftApplication() {
                    Log.e("google adx", "onAdLeftApplication")
                    if (progressDialog.isShowing) progressDialog.dismiss()

                }


                // Shows the progress dialog for 1500 ms, then shows the ad only if the process is
                // still in the foreground. If the user has left the app during the wait, the ad is
                // skipped.
                override fun onAdLoaded() {
                    Log.e("google adx", "onAdLoaded")
                    progressDialog.show()
                    Handler().postDelayed({
                        if (progressDialog.isShowing) progressDialog.dismiss()
                        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            interstitialGoogleAdx.show()
                        }
                    }, 1500)

                }

                // Marks an ad as on screen. onAdClosed and onAdFailedToLoad clear the mark again.
                override fun onAdOpened() {
                    Log.e("google adx", "onAdOpened")
                    (applicationContext as App).adShowing = true
                }

                override fun onAdClicked() {
                    Log.e("google adx", "onAdClicked")

                }
            })
            // The request is made only while the app process is at least STARTED. Otherwise the ad
            // is never loaded and no listener callback fires.
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                interstitialGoogleAdx.loadAd(AdRequest.Builder().build())
            } else {
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
        }

        AppUtils.initAnalytics(this, "contact.contacts.mycontacts")
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // Caches the Application instance. Later code uses it through app!!, which relies on this
        // assignment having happened in onCreate.
        app = applicationContext as App

        // Once a purchase completes, the listener saves adPurchasedKey, and every ad check in this
        // class reads that key.
        app!!.setPurchaseListener {
            SharedPrefsHelper.putBoolean2(this, SharedPrefsHelper.adPurchasedKey, true)
        }
        // Relies on getBillingManager returning a non-null manager; the !! throws otherwise. A
        // purchase it reports is saved as true here, and nothing in this class ever sets the key
        // back to false.
        var billingManager = app!!.getBillingManager()!!
        if (billingManager.isPurchased(this.getString(R.string.purchaseSku))) {
            SharedPrefsHelper.putBoolean2(this, SharedPrefsHelper.adPurchasedKey, true)
        }
        // Order matters. setupSideMenu must run before the first onCreateOptionsMenu, because that
        // calls loadSideMenuItems, which uses the lateinit sideMenuAdapter. The pager itself is
        // built later, from the permission callbacks.
        loadBannerAd()
        loadPreferences()
        setupTabs()
        requestStartupPermissions()
        setupSideMenu(activity)
        // Replaces the home/up arrow with a menu icon; onOptionsItemSelected maps the home item to
        // toggleSideMenu.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu)
            supportActionBar!!.setHomeButtonEnabled(true)
        }


        onSetupComplete()
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val currentFragment = getCurrentFragment()

        val sortItem = menu.findItem(R.id.sort)
        // Compares the current fragment with the groups fragment view. The sort item is hidden
        // only while the groups tab is the current page.
        sortItem.isVisible = currentFragment != findViewById<GroupsFragment>(R.id.groups_fragment)
        setupSearchView(menu)
        ActivityUtils.setupMenuTint(this, menu)
        // Rebuilds the drawer items so the filter entry follows the current tab.
        // invalidateOptionsMenu on page changes leads back here.
        loadSideMenuItems()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home ->
                true.also { toggleSideMenu() }
            R.id.sort -> {
                showSortDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // A successful VCF pick is imported through the same path as a VIEW intent.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null && resultData.data != null) {
            handleIncomingUri(resultData.data!!)
        } else if (requestCode == EXPORT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null && resultData.data != null) {
            try {
                val outputStream = contentResolver.openOutputStream(resultData.data!!)
                exportVcard(ignoredContactSources, outputStream)
            } catch (e: Exception) {
                ViewUtils.showError(this, e)
            }
        }

        // Independent of the two checks above. A successful contact edit reopens selectedContact.
        if (requestCode == CONTACT_EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ContactOpener.open(this, selectedContact)
        }
    }

    override fun onPause() {
        super.onPause()
        // Takes a fresh snapshot on pause. Settings changed on another screen while this one is
        // paused then differ from the snapshot in the next onResume.
        loadPreferences()
    }

    override fun onDestroy() {
        super.onDestroy()
        val prefs = AppPreferences.getInstance(this)
        // Saves the pager's current item as the current tab before the views go away.
        prefs.setCurrentTab(findViewById<MyViewPager>(R.id.viewpager).currentItem)

        // The database instance is released only when the activity is really finishing, not when
        // it is recreated for a configuration change.
        if (!isChangingConfigurations) {
            ContactsDatabase.releaseInstance()
        }
    }

    override fun onResume() {
        super.onResume()
        val prefs = AppPreferences.getInstance(this)
        // A changed layout setting ends the process with System.exit instead of applying the
        // change in place. The return skips every other check.
        if (lastLayoutSetting != prefs.getLayoutSetting()) {
            System.exit(0)
            return
        }

        // The saved tab is reset to 0 before the process exits, so that the saved tab index is not
        // applied to a different set of visible tabs.
        if (lastVisibleTabs != prefs.getVisibleTabs()) {
            prefs.setCurrentTab(0)
            System.exit(0)
            return
        }

        // Passes the new ads setting to every tab fragment that exists; null entries are skipped.
        val ads = prefs.getAdsSetting()
        if (lastAdsSetting != ads)
            getFragments().forEach { it?.setAdsSetting(ads) }

        val textColor = prefs.getTextColor()
        if (lastTextColor != textColor) {
            // Retints every tab icon except the current one with the new text color; the current
            // tab keeps its accent tint. The fragments are then told about the new color.
            getTabIndicesExcept(findViewById<MyViewPager>(R.id.viewpager).currentItem).forEach { tabIndex ->
                findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(tabIndex)?.icon?.let {
                    ResourceUtils.tint(
                        it,
                        textColor
                    )
                }
            }

            getFragments().forEach { it?.setTextColor(textColor) }
        }

        val bgColor = prefs.getBackgroundColor()
        if (lastBackgroundColor != bgColor)
            // Only the tab strip background is redrawn for a new background color.
            findViewById<TabLayout>(R.id.main_tabs_holder).background = ColorDrawable(bgColor)

        val tabIndicatorColor = prefs.getTabIndicatorColor()
        // When the stored indicator color changes, both the indicator and the current tab's icon
        // are set from ViewUtils.getAccentColor, and every fragment redraws its icons.
        if (lastTabIndicatorColor != tabIndicatorColor) {
            findViewById<TabLayout>(R.id.main_tabs_holder).setSelectedTabIndicatorColor(ViewUtils.getAccentColor(this))
            findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(findViewById<MyViewPager>(
                R.id.viewpager
            ).currentItem)?.icon?.let {
                ResourceUtils.tint(
                    it,
                    ViewUtils.getAccentColor(this)
                )
            }
            getFragments().forEach { it?.refreshIcons() }
        }

        val showPhoneNumbers = prefs.getShowPhoneNumbers()
        // Only the contacts and favorites fragments take the phone-number setting; groups is left
        // out.
        if (lastShowPhoneNumbers != showPhoneNumbers) {
            findViewById<ContactsFragment>(R.id.contacts_fragment)?.setShowPhoneNumbers(showPhoneNumbers)
            findViewById<FavoritesFragment>(R.id.favorites_fragment)?.setShowPhoneNumbers(showPhoneNumbers)
        }

        if (lastFontSize != prefs.getFontSize()) {
            getFragments().forEach { it?.refreshFontSize() }
        }

        // The first resume is skipped because setupViewPager already schedules a full load. If the
        // pager has no adapter yet, it is set up now. Otherwise all tabs reload: 11 is 1|2|8, the
        // three flags in refreshContacts.
        if (pendingReload && !isFirstResume) {
            val viewpager = findViewById<MyViewPager>(R.id.viewpager)
            if (viewpager.adapter == null) {
                setupViewPager()
            } else {
                refreshContacts(11)
                getFragments().forEach { it?.reloadContacts() }
            }
        }

        // The dialpad icon and its background tint are reapplied on every resume, so color changes
        // made in settings take effect.
        val dialpad = ResourceUtils.getColoredDrawable(
            resources, R.drawable.ic_dialpad_vector, ViewUtils.getIconColor(
                this
            )
        )
        findViewById<ImageView>(R.id.main_dialpad_button).apply {
            setImageDrawable(dialpad)
            findViewById<ImageView>(R.id.main_dialpad_button).background.let {
                ResourceUtils.tint(
                    it,
                    ViewUtils.getAccentColor(this@MainActivity)
                )
            }
        }

        // Button visibility follows the dialerHidden preference. Search collapse applies the same
        // call, so the two stay consistent.
        ViewAnimUtils.setVisible(findViewById(R.id.main_dialpad_button), prefs.dialerHidden())

        // Cleared after the first pass so later resumes may run the pendingReload branch.
        isFirstResume = false
        // Called on every resume, but it only touches the shortcut manager when the shortcut state
        // has changed since it was last saved.
        updateShortcuts()
    }


    /**
     * Opens selectedContact from the callback passed to App.showInterstitial, not straight away.
     * The contact is the one stored by the click, not a parameter.
     */
    private fun showAdThenOpen(value: String) {
        app!!.showInterstitial {
            ContactOpener.open(this, selectedContact)
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly. After the interstitial step it shows the rate
        // dialog while showRatingKey (default true) is set and a network is connected, and the
        // exit dialog otherwise.
        app!!.showInterstitial {
            if (SharedPrefsHelper.getBooleanWithDefault(activity, SharedPrefsHelper.showRatingKey, true) && isNetworkAvailable(activity)) {
                showRateDialog()
            } else {
                showExitDialog()
            }
        }
    }

    override fun onContactClicked(contact: Contact) {
        selectedContact = contact
        // shouldShowAd advances the counter on every click, purchased or not. With an interval of
        // 3, clicks 1 and 2 open the contact directly, and click 3 goes through the ad when no
        // purchase is recorded, after which the counter is back at 0.
        if (shouldShowAd()) {
            AppLogger.log("--------","---ADSPURCHASED-----"+SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey))
            if (!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey)) {
                showAdThenOpen("toMain")
            } else {
                ContactOpener.open(this@MainActivity, contact)
            }
        } else {
            ContactOpener.open(this@MainActivity, contact)
        }

    }

    // flags: 1 = contacts tab, 2 = favorites tab, 8 = groups tab
    override fun refreshContacts(flags: Int) {
        // Skipped while the activity is finishing or destroyed, or while a load is already
        // running. If the pager has no adapter yet, one is created and moved to the default tab
        // before loading.
        if (!isDestroyed && !isFinishing && !isLoadingContacts) {
            isLoadingContacts = true
            if (findViewById<MyViewPager>(R.id.viewpager).adapter == null) {
                findViewById<MyViewPager>(R.id.viewpager).adapter = ContactsPagerAdapter(this, ContactsTabs.indices(), AppPreferences.getInstance(this).getVisibleTabs())
                findViewById<MyViewPager>(R.id.viewpager).currentItem = getDefaultTabIndex()
            }

            // The callback clears the busy flag first, then checks again for finishing or
            // destroyed, since the activity may have closed during the load.
            ContactsHelper(this).load { contacts ->
                isLoadingContacts = false
                if (!isDestroyed && !isFinishing) {
                    // Each set bit updates one tab. For example, 11 = 1|2|8 updates all three
                    // tabs, and 3 = 1|2 updates contacts and favorites only.
                    if ((flags and 1) != 0) {
                        findViewById<ContactsFragment>(R.id.contacts_fragment)?.updateContacts(
                            contacts
                        )
                    }
                    if ((flags and 2) != 0) {
                        findViewById<FavoritesFragment>(R.id.favorites_fragment)?.updateContacts(
                            contacts
                        )
                    }
                    if ((flags and 8) != 0) {
                        // setSkipHashComparing(true) is set only when groups is the sole target
                        // (flags exactly 8), before its contacts are updated.
                        if (flags == 8) {
                            findViewById<GroupsFragment>(R.id.groups_fragment).setSkipHashComparing(
                                true
                            )
                        }
                        findViewById<GroupsFragment>(R.id.groups_fragment)?.updateContacts(
                            contacts
                        )
                    }
                }
            }
        }
    }

    /**
     * Depends on sideDrawer, which setupSideMenu assigns in onCreate. Each call flips the drawer
     * between open and closed.
     */
    fun toggleSideMenu() {
        if (sideDrawer.isOpen) sideDrawer.close() else sideDrawer.open()
    }

    /**
     * Reads every watched preference into the last* fields. onResume's change checks are only as
     * fresh as the last call here.
     */
    private fun loadPreferences() {
        val prefs = AppPreferences.getInstance(this)
        lastTextColor = prefs.getTextColor()
        lastBackgroundColor = prefs.getBackgroundColor()
        lastTabIndicatorColor = prefs.getTabIndicatorColor()
        lastAdsSetting = prefs.getAdsSetting()
        lastLayoutSetting = prefs.getLayoutSetting()
        lastShowPhoneNumbers = prefs.getShowPhoneNumbers()
        lastFontSize = prefs.getFontSize()
        lastVisibleTabs = prefs.getVisibleTabs()
    }

    private fun requestStartupPermissions() {
        // The first callback marks a reload as pending. If its result is granted, requests 6 and
        // 12 are chained and the pager is built after the last one, whatever their results. If
        // not, the pager is built at once.
        requestWritePermission(5) { contactsGranted ->
            pendingReload = true

            if (contactsGranted) {
                requestWritePermission(6) {
                    requestWritePermission(12) {
                        setupViewPager()
                    }
                }
            } else {
                setupViewPager()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun updateShortcuts() {
        // The comparison with the last saved state means the shortcut manager is called only when
        // the state has changed.
        val currentState = AppPreferences.getInstance(this).getShortcutState()

        // NewApi lint is suppressed because of the isNougatMr1OrLater check here.
        // createNewContactShortcut runs only behind that check.
        if (VersionUtils.isNougatMr1OrLater() && AppPreferences.getInstance(this).getLastShortcutState() != currentState) {
            val newContact = createNewContactShortcut(currentState)

            // If the shortcut call throws, the last state is not saved, so the next resume tries
            // again.
            try {
                ViewUtils.getShortcutManager(this).setDynamicShortcuts(listOf(newContact))
                AppPreferences.getInstance(this).setLastShortcutState(currentState)
            } catch (exception: Exception) {

            }
        }
    }

    @SuppressLint("NewApi")
    private fun createNewContactShortcut(color: Int): ShortcutInfo {
        val label = getString(R.string.create_new_contact)

        val drawable = resources.getDrawable(R.drawable.shortcut_plus) as LayerDrawable
        val bgDrawable = drawable.findDrawableByLayerId(R.id.shortcut_plus_background)
        ResourceUtils.tint(bgDrawable, color)

        val bmp = ResourceUtils.toBitmap(drawable)
        return ShortcutInfo.Builder(this, "create_new_contact")
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(Icon.createWithBitmap(bmp))
            .setIntent(Intent(this, EditContactActivity::class.java).apply { action = Intent.ACTION_VIEW })
            .build()
    }

    private fun exportContacts() {
        // On Oreo and later, export goes through the system create-document screen, and the chosen
        // sources are kept in a field until onActivityResult. Older versions ask for permission
        // and write straight to the chosen file.
        if (VersionUtils.isOreoOrLater()) {
            VcfExportDialog(this, AppPreferences.getInstance(this).getExportFolder(), true) { file, ignoredContactSources ->
                this.ignoredContactSources = ignoredContactSources

                Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    type = "text/x-vcard"
                    putExtra(Intent.EXTRA_TITLE, file.name)
                    addCategory(Intent.CATEGORY_OPENABLE)

                    startActivityForResult(this, EXPORT_FILE_REQUEST_CODE)
                }
            }
        } else {
            requestWritePermission(2) { granted ->
                if (granted) {
                    VcfExportDialog(this, AppPreferences.getInstance(this).getExportFolder(), false) { file, ignoredContactSources ->
                        AppUtils.writeStream(this, FileUtils.toFileItem(file, this), true) { stream ->
                            exportVcard(ignoredContactSources, stream)
                        }
                    }
                }
            }
        }
    }

    private fun pickVcfFile() {
        // On Oreo and later, the system content picker is used and onActivityResult receives the
        // file. Older versions ask for permission, then pick from folders.
        if (VersionUtils.isOreoOrLater()) {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/x-vcard"
                startActivityForResult(this, PICK_FILE_REQUEST_CODE)
            }
        } else {
            requestWritePermission(1) { granted ->
                if (granted) {
                    showFolderDialog()
                }
            }
        }
    }

    private fun setupViewPager() {
        val tabsCount = ContactsTabs.indices().size
        val viewpager = findViewById<MyViewPager>(R.id.viewpager)
        // Keeps every page but the visible one alive. With N tabs the limit is N - 1, so every
        // tab's fragment view stays in the hierarchy for the findViewById lookups.
        viewpager.offscreenPageLimit = tabsCount - 1

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Any scroll-state change clears the query and collapses an open search, so a query
            // never carries over to another tab.
            override fun onPageScrollStateChanged(state: Int) {
                if (isSearchOpen) {
                    getCurrentFragment()?.setSearchQuery("")
                    searchMenuItem?.collapseActionView()
                }
            }

            // The short-circuit means shouldShowTabAd is evaluated, and its counter advanced, only
            // when no purchase is recorded. When an ad is due and enabled, the tab selection,
            // fragment refresh and menu rebuild are deferred into the interstitial callback.
            override fun onPageSelected(position: Int) {
                if (!SharedPrefsHelper.getBoolean2(activity, SharedPrefsHelper.adPurchasedKey) && shouldShowTabAd()) {
                    if (SharedPrefsHelper.getBoolean2(activity, SharedPrefsHelper.showTabAdKey)) {
                        app!!.showInterstitial {
                            findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(position)?.select()
                            getFragments().forEach {
                                it?.refreshTab()
                            }
                            invalidateOptionsMenu()
                        }
                        return
                    }
                }
                findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(position)?.select()
                getFragments().forEach { it?.refreshTab() }
                invalidateOptionsMenu()
            }
        })
        // After the pager is laid out, all three tabs load (11 = 1|2|8). refreshContacts also
        // creates the adapter if it is still missing.
        ViewAnimUtils.postLayoutSetup(viewpager, { refreshContacts(11) })

        // The first lambda tints a tab's icon with the text color. The second collapses search,
        // moves the pager to that tab's position and tints the icon with the accent color.
        TabLayoutUtils.setupSelectedTabs(findViewById<TabLayout>(R.id.main_tabs_holder), {
            it.icon?.let { ResourceUtils.tint(it, AppPreferences.getInstance(this).getTextColor()) }
        }, {
            if (isSearchOpen) {
                getCurrentFragment()?.setSearchQuery("")
                searchMenuItem?.collapseActionView()
            }

            findViewById<MyViewPager>(R.id.viewpager).currentItem = it.position
            it.icon?.let { tab -> ResourceUtils.tint(tab, ViewUtils.getAccentColor(this)) }
        })

        // A VIEW intent's data is imported once, then cleared. setupViewPager can run again from
        // onResume, and clearing the data keeps the same file from being imported twice.
        if (intent?.action == Intent.ACTION_VIEW) {
            if (intent.data != null) {
                handleIncomingUri(intent.data!!)
                intent.data = null
            }
        }

        // Tabs whose bit is not in the visible-tabs mask are skipped. Each later tab's position
        // shrinks by the number skipped so far, so if the second tab is hidden, the third is added
        // at position 1.
        findViewById<TabLayout>(R.id.main_tabs_holder).removeAllTabs()
        var hiddenCount = 0
        ContactsTabs.indices().forEachIndexed { index, tab ->
            if ((tab and AppPreferences.getInstance(this).getVisibleTabs()) == 0)
                hiddenCount++
            else
                findViewById<TabLayout>(R.id.main_tabs_holder).newTab().apply {
                    icon = getTypeDrawable(index)
                    findViewById<TabLayout>(R.id.main_tabs_holder).addTab(this, index - hiddenCount, getDefaultTabIndex() == index - hiddenCount)
                }
        }

        // After the tab strip is laid out, and 100 ms later, the default tab is selected and the
        // menu rebuilt.
        ViewAnimUtils.postLayoutSetup(findViewById<TabLayout>(R.id.main_tabs_holder), {
            Handler().postDelayed({
                findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(getDefaultTabIndex())?.select()
                invalidateOptionsMenu()
            }, 100)
        })

        // The strip shows only when at least two tabs are visible. With three tabs, two hidden
        // leaves one visible, and the strip is hidden.
        ViewAnimUtils.setVisible(findViewById(R.id.main_tabs_holder), hiddenCount < ContactsTabs.indices().size - 1)

        findViewById<ImageView>(R.id.main_dialpad_button).setOnClickListener {
            openDialer()
        }
    }

    /**
     * Advances the counter and returns true on each multiple of the stored interval, resetting to
     * 0. With an interval of 4, calls 1 to 3 return false and call 4 returns true.
     */
    fun shouldShowAd(): Boolean {
        adCounter++
        return if (adCounter % SharedPrefsHelper.getInt2(this, SharedPrefsHelper.interstitialMainListPositionKey)  == 0) {
            adCounter = 0
            true
        } else {
            false
        }
    }
    /**
     * Same scheme as shouldShowAd, using the interval stored under tabCountKey and its own
     * counter.
     */
    fun shouldShowTabAd(): Boolean {
        tabAdCounter++
        return if (tabAdCounter % SharedPrefsHelper.getInt2(this, SharedPrefsHelper.tabCountKey)  == 0) {
            tabAdCounter = 0
            true
        } else {
            false
        }
    }

    private fun openDialer() {
        // Checking resolveActivity first avoids ActivityNotFoundException on devices without a
        // dialer, and a toast is shown instead.
        Intent(Intent.ACTION_DIAL).apply {
            if (resolveActivity(packageManager) != null) {
                startActivity(this)
            } else {
                ViewUtils.showToast(this@MainActivity, R.string.no_app_found)
            }
        }
    }

    private fun setupTabs() {
        // Applies the background and accent indicator colors, then tints the default tab's icon
        // with the accent color and every other tab's icon with the text color. Tabs that do not
        // exist yet are skipped through the null-safe calls.
        val defaultTabIndex = getDefaultTabIndex()
        findViewById<TabLayout>(R.id.main_tabs_holder).apply {
            background = ColorDrawable(AppPreferences.getInstance(this@MainActivity).getBackgroundColor())
            setSelectedTabIndicatorColor(ViewUtils.getAccentColor(this@MainActivity))
        }

        findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(defaultTabIndex)?.select()
        findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(defaultTabIndex)?.icon?.let {  ResourceUtils.tint(
            it,
            ViewUtils.getAccentColor(this@MainActivity))
        }
        getTabIndicesExcept(defaultTabIndex).forEach {
            findViewById<TabLayout>(R.id.main_tabs_holder).getTabAt(it)?.icon?.let { ResourceUtils.tint(
                it,
                AppPreferences.getInstance(this@MainActivity).getTextColor()) }
        }
    }

    private fun exportVcard(ignoredContactSources: HashSet<String>, outputStream: OutputStream?) {
        // The true argument and the ignored sources decide which contacts are collected. An empty
        // result shows a toast and exports nothing.
        ContactsHelper(this).collectContacts(true, ignoredContactSources) { contacts ->
            if (contacts.isEmpty()) {
                ViewUtils.showToast(this, R.string.no_entries_for_exporting)
            } else {
                // EXPORT_OK and EXPORT_PARTIAL each get their own message. Any other result shows
                // the failure message.
                VcfExporter().export(this, outputStream, contacts, true) {
                    val msg: Int
                    when (it) {
                        VcfExporter.ExportResult.EXPORT_OK       -> msg = R.string.exporting_successful
                        VcfExporter.ExportResult.EXPORT_PARTIAL  -> msg = R.string.exporting_some_entries_failed
                        else                                     -> msg = R.string.exporting_failed
                    }
                    ViewUtils.showToast(this, msg)
                }
            }
        }
    }

    private fun handleIncomingUri(uri: Uri) {
        // File URIs are imported from their path directly. Content URIs are copied into the app's
        // temp file first, because importVcfFile takes a path. Any other scheme is reported as an
        // invalid format.
        if (uri.scheme == "file") {
            importVcfFile(uri.path!!)
        } else if (uri.scheme == "content") {
            // If no temp file can be obtained, an error toast is shown and the method returns
            // before opening any stream.
            val tempFile = AppPreferences.getTempFile(this) ?: run {
                ViewUtils.showToast(this, R.string.unknown_error_occurred)
                return
            }

            try {
                val input = contentResolver.openInputStream(uri)
                val out = FileOutputStream(tempFile)
                // Both use blocks close their streams even if the copy throws, and the catch below
                // shows that error. A null input stream makes the !! throw, which the same catch
                // reports.
                out.use { input!!.use { it.copyTo(out) } }
                importVcfFile(tempFile.absolutePath)

            } catch (e: Exception) {
                ViewUtils.showError(this, e)
            }
        } else {
            ViewUtils.showToast(this, R.string.invalid_file_format)
        }
    }

    private fun importVcfFile(path: String) {
        // On a successful import all three tabs reload. runOnUiThread puts that refresh on the
        // main thread whichever thread the dialog's callback runs on.
        VcfImportDialog(this, path) {
            if (it) {
                runOnUiThread {
                    refreshContacts(11)
                }
            }
        }
    }

    private fun loadSideMenuItems() {

        // The keys "1" to "7" are what handleSideMenuClick matches on. The filter item appears
        // only off the groups tab, and the dialpad item only when the dialer is not hidden.
        sideMenuItems.clear()
        if (getCurrentFragment() != findViewById<GroupsFragment>(R.id.groups_fragment))
            sideMenuItems.add(SideMenuItem("1", R.drawable.ic_home_filter, getString(R.string.filter), true))
        if (!AppPreferences.getInstance(this).dialerHidden()) {
            sideMenuItems.add(SideMenuItem("2", R.drawable.ic_home_dialpad, getString(R.string.dialpad)))
        }
        sideMenuItems.add(SideMenuItem("3", R.drawable.ic_import_contacts, getString(R.string.import_contacts_from_vcf)))
        sideMenuItems.add(SideMenuItem("4", R.drawable.ic_contacts, getString(R.string.export_contacts_to_vcf)))
        sideMenuItems.add(SideMenuItem("5", R.drawable.ic_settings, getString(R.string.settings)))
        sideMenuItems.add(SideMenuItem("6", R.drawable.ic_policy, getString(R.string.privacy_policy)))
        sideMenuItems.add(SideMenuItem("7", R.drawable.ic_rate_review_24, getString(R.string.Rate_us)))
        sideMenuAdapter.setItems(sideMenuItems)

    }

    private fun setupSearchView(menu: Menu) {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.search)

        (searchMenuItem!!.actionView as SearchView).apply {
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            isSubmitButtonEnabled = false
            queryHint = getString(getSearchHintResId())
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false

                // Text is forwarded to the current fragment only while search is open. Returning
                // true marks the change as handled either way.
                override fun onQueryTextChange(newText: String?): Boolean {
                    if (isSearchOpen) {
                        getCurrentFragment()?.setSearchQuery(newText!!)
                    }
                    return true
                }
            })
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            // Expanding tells the current fragment that search has started, sets the open flag and
            // hides the dialpad button. Collapsing reverses all three.
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                getCurrentFragment()?.onSearchExpanded()
                isSearchOpen = true
                ViewAnimUtils.hide(findViewById(R.id.main_dialpad_button))
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                getCurrentFragment()?.onSearchCollapsed()
                isSearchOpen = false
                ViewAnimUtils.setVisible(findViewById(R.id.main_dialpad_button), AppPreferences.getInstance(this@MainActivity).dialerHidden())
                return true
            }
        })
    }

    private fun showFolderDialog() {
        // On older Android versions, the chosen path goes straight to the VCF import dialog.
        FolderPickerDialog(this) { path ->
            importVcfFile(path)
        }
    }

    private fun showSortDialog() {
        // A changed sort order reloads contacts and favorites only (3 = 1|2); groups is left as
        // is.
        SortDialog(this) {
            refreshContacts(3)
        }
    }
    fun showFilterDialog() {
        ContactsFragmentRefresh(this) {
            // Forces the contacts list to redraw before reloading contacts and favorites, so a
            // changed filter shows even when the data compares as unchanged.
            findViewById<ContactsFragment>(R.id.contacts_fragment)?.setForceListRedraw(true)
            refreshContacts(3)
        }
    }

    private fun showAboutDialog() {
        showAbout(R.string.app_name, android.R.id.accessibilityActionShowTooltip, "1.9", arrayListOf(FaqItem(R.string.faq_1_title, R.string.faq_1_text), FaqItem(R.string.faq_2_title_commons, R.string.faq_2_text_commons), FaqItem(R.string.faq_6_title_commons, R.string.faq_6_text_commons), FaqItem(R.string.faq_7_title_commons, R.string.faq_7_text_commons)), true)
    }

    fun setupSideMenu(activity: Activity) {
        this.activity = activity

         // The drawer content is inflated without a parent and given to the drawer builder below
         // as its content view.
         customSideMenuBinding = DataBindingUtil.inflate<CustomSideMenuBinding>(
            activity.getLayoutInflater(),
            R.layout.custom_side_menu,
            null,
            false
        )
        customSideMenuBinding.rvMenu.layoutManager = LinearLayoutManager(activity)
        sideMenuAdapter = SideMenuAdapter(
            activity,
            ViewUtils.getIconColor(this)
        )
        // A tap first marks the item as selected in the adapter and toggles the drawer, then
        // dispatches on the item's key.
        sideMenuAdapter.setListener { position, view ->
            sideMenuAdapter.selectItem(position)
            toggleSideMenu()
            handleSideMenuClick(sideMenuAdapter.getItem(position).key, view)
        }
        customSideMenuBinding.tvUpgrade.setOnClickListener { startPurchase() }
        customSideMenuBinding.rvMenu.adapter = sideMenuAdapter
        loadSideMenuItems()
        // The upgrade button and logo row are hidden even though the upgrade button has a click
        // listener above.
        customSideMenuBinding.tvUpgrade.visibility = View.GONE
        customSideMenuBinding.llLogo.visibility = View.GONE
        customSideMenuBinding.ivBanner.setImageResource(R.drawable.ic_nav_header)


        customSideMenuBinding.llLogo.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
        // The builder attaches a start-edge drawer to the activity, with the top offset and reveal
        // width set here.
        val drawerBuilder = SideDrawerBuilder()
        drawerBuilder.setActivity(activity)
        drawerBuilder.setFitsSystemWindows(true)
        drawerBuilder.setTopOffset(-1)
        drawerBuilder.setContentView(customSideMenuBinding.root)
        drawerBuilder.setRevealWidth(300)
        drawerBuilder.setGravity(Gravity.START)
        sideDrawer = drawerBuilder.build()
        sideDrawer.drawerLayout.fitsSystemWindows = true
        // LOCK_MODE_LOCKED_CLOSED turns off edge swipes. The drawer opens only through
        // toggleSideMenu, which the home button calls.
        sideDrawer.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun handleSideMenuClick(tag: String, view: View) {

        // Keys match those built in loadSideMenuItems. Settings is the only item routed through
        // the interstitial. Items 6 and 7 open resource URLs with ACTION_VIEW.
        when (tag) {
             "1" ->{
                 toggleSideMenu()
                 showFilterDialog()
             }
            "2" ->
            {
                toggleSideMenu()
                openDialer()
            }
            "3" ->
            {
                toggleSideMenu()
                pickVcfFile()
            }
            "4" ->
            {
                toggleSideMenu()
                exportContacts()
            }
            "5" ->
            {
                toggleSideMenu()
                app!!.showInterstitial {
                    startActivity(Intent(applicationContext, SettingsActivity::class.java))
                }
            }

            "6" ->
            {
                toggleSideMenu()
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_url))
                ))
            }
            "7" ->
            {
                toggleSideMenu()
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.rate_us))
                ))

            }
            "8" ->
            {
                toggleSideMenu()
                showAboutDialog()
                }
        }
    }

    fun loadBannerAd() {
        // Removing the old views first lets the method be called again without stacking banners. A
        // banner is added only when no purchase is recorded.
        bannerContainer = findViewById(R.id.banner_container)
        bannerContainer?.removeAllViews()

        if (!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey)) {
            bannerContainer?.addView(AppAdBannerView(this).apply { loadAd() })
        }

    }

    fun openRatePlayStore()
    {
        // The flags open the rating page as a separate task that is not kept in history. If that
        // throws ActivityNotFoundException, a plain VIEW intent is tried instead.
        val uri = Uri.parse(getString(R.string.rate_us))
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startIntentSafely(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startIntentSafely(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.rate_us))
                )
            )
        }
    }

    private fun startIntentSafely(intent: Intent) {
        // Starts the intent directly when some activity handles it, and otherwise wraps it in a
        // chooser.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            startActivity(Intent.createChooser(intent, null))
        }
    }
    private fun showExitDialog()
    {
        // The dialog is built once and reused. On every show the banner is replaced and the button
        // listeners are set again. It cannot be canceled, so only Cancel or Exit closes it, and
        // Exit finishes the activity.
        if (exitDialogBinding == null) {
            val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)

            exitDialogBinding = DataBindingUtil.inflate<DialogExitBinding>(
                LayoutInflater.from(activity),
                R.layout.dialog_exit,
                null,
                false
            )
            builder.setView(exitDialogBinding!!.root)
            exitDialog = builder.create()
            exitDialog.setCanceledOnTouchOutside(false)
            exitDialog.setCancelable(false)
        }

        exitDialogBinding!!.adContainer.removeAllViews()
        if(!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey))
        {
            val appAdBannerView = AppAdBannerView(this)
            appAdBannerView.loadAd()
            exitDialogBinding!!.adContainer.addView(appAdBannerView)
        }


        exitDialogBinding!!.tvCancel.setOnClickListener  {
            exitDialog.dismiss()
        }
        exitDialogBinding!!.tvExit.setOnClickListener {
            exitDialog.dismiss()
            finish()
        }
        // The transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        exitDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitDialog.show()

    }
    fun startPurchase()
    {
        // Closes the drawer, then asks the billing manager to start the purchase flow. The !!
        // relies on the manager existing.
        toggleSideMenu()
        var billingManager = app!!.getBillingManager()!!
        billingManager.launchPurchase(this)
    }
    fun sendFeedbackEmail(feedbackMsg: String) {
        val email = getString(R.string.email_)
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The mailto: data with ACTION_SENDTO limits handlers to email apps. The recipient comes
        // from a string resource, and a toast is shown when no app can handle it.
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackMsg)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact App Feedback")
        if (emailIntent.resolveActivity(packageManager) != null) {
            startActivity(emailIntent)
        } else {
            Toast.makeText(this,R.string.email_app_not_installed,Toast.LENGTH_SHORT).show()
        }
    }
    private fun showReviewDialog() {
        if (reviewDialogBinding == null) {
            val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
            reviewDialogBinding = DataBindingUtil.inflate<DialogReviewAppBinding>(
                LayoutInflater.from(activity),
                R.layout.dialog_review_app,
                null,
                false
            )
            builder.setView(reviewDialogBinding!!.root)
            reviewDialog = builder.create()
            reviewDialog.setCanceledOnTouchOutside(false)
            reviewDialog.setCancelable(false)
        }
        reviewDialogBinding!!.adContainer.removeAllViews()
        if (!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey)) {
            val appAdBannerView = AppAdBannerView(this)
            appAdBannerView.loadAd()
            reviewDialogBinding!!.adContainer.addView(appAdBannerView)
        }
        reviewDialogBinding!!.tvTitle.setText("Love "+getString(R.string.app_name)+" app?")
        reviewDialogBinding!!.tvRate.setOnClickListener {
            val review = reviewDialogBinding!!.edtReview.getText().toString()
            // Submitting needs either reasons checked in the feedback dialog or typed text. A
            // valid submit turns off the back-press rating prompt, then emails the typed review
            // followed by the reasons.
            if (reviewText.trim().isEmpty() && review.trim().isEmpty()) {
                Toast.makeText(this, "Add Review", Toast.LENGTH_SHORT).show()
            } else {
                SharedPrefsHelper.putBoolean2(
                    this,
                    SharedPrefsHelper.showRatingKey,
                    false
                )
                reviewDialog.dismiss()
                sendFeedbackEmail("$review\n\n$reviewText")
            }
        }
        // Skipping the review goes on to the exit dialog, not straight out of the activity.
        reviewDialogBinding!!.tvExit.setOnClickListener {
            reviewDialog.dismiss()
            showExitDialog()
        }
        reviewDialogBinding!!.edtReview.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        reviewDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        reviewDialog.show()
    }

    private fun showFeedbackDialog() {
        if (feedbackDialogBinding == null) {
            val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
            feedbackDialogBinding = DataBindingUtil.inflate<DialogFeedbackBinding>(
                LayoutInflater.from(activity),
                R.layout.dialog_feedback,
                null,
                false
            )
            builder.setView(feedbackDialogBinding!!.root)
            feedbackDialog = builder.create()
            feedbackDialog.setCanceledOnTouchOutside(false)
            feedbackDialog.setCancelable(false)
        }

        feedbackDialogBinding!!.adContainer.removeAllViews()
        if (!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey)) {
            val appAdBannerView = AppAdBannerView(this)
            appAdBannerView.loadAd()
            feedbackDialogBinding!!.adContainer.addView(appAdBannerView)
        }
        feedbackDialogBinding!!.tvRate.setOnClickListener {

            feedbackDialog.dismiss()
            // Each checked box adds its string and a newline. check1 assigns to reviewText while
            // the others append, so with check2 and check4 checked both lines are added to
            // whatever reviewText already holds.
            if (feedbackDialogBinding!!.check1.isChecked) {
                reviewText = getString(R.string.check1) + "\n"
            }
            if (feedbackDialogBinding!!.check2.isChecked) {
                reviewText = reviewText + getString(R.string.check2) + "\n"
            }
            if (feedbackDialogBinding!!.check3.isChecked) {
                reviewText = reviewText + getString(R.string.check3) + "\n"
            }
            if (feedbackDialogBinding!!.check4.isChecked) {
                reviewText = reviewText + getString(R.string.check4) + "\n"
            }
            if (feedbackDialogBinding!!.check5.isChecked) {
                reviewText = reviewText + getString(R.string.check5) + "\n"
            }
            // Moves on to the review dialog, whose submit check accepts a non-empty reviewText.
            showReviewDialog()
        }
        feedbackDialogBinding!!.tvExit.setOnClickListener {
            feedbackDialog.dismiss()
            showExitDialog()
        }
        feedbackDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        feedbackDialog.show()
    }

    private fun showRateDialog()
    {
        if(rateDialogBinding == null)
        {
            val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)

            rateDialogBinding = DataBindingUtil.inflate<DialogRateBinding>(LayoutInflater.from(activity),
                R.layout.dialog_rate,
                null,
                false)
            builder.setView(rateDialogBinding!!.root)
            rateDialog = builder.create()
            rateDialog.setCanceledOnTouchOutside(false)
            rateDialog.setCancelable(false)
        }

        rateDialogBinding!!.adContainer.removeAllViews()
        if(!SharedPrefsHelper.getBoolean2(this, SharedPrefsHelper.adPurchasedKey))
        {
            val appAdBannerView = AppAdBannerView(this)
            appAdBannerView.loadAd()
            rateDialogBinding!!.adContainer.addView(appAdBannerView)
        }

        rateDialogBinding!!.tvRate.setOnClickListener  {
            val rateValue = rateDialogBinding!!.ratingView.getRating()
            rateDialog.dismiss()
            // Only a rating above 4, such as 5, turns off future rating prompts and opens the
            // store page. Any lower rating leads to the feedback dialog.
            if (rateValue > 4) {
                SharedPrefsHelper.putBoolean2(this, SharedPrefsHelper.showRatingKey, false)
                openRatePlayStore()
            } else {
                showFeedbackDialog()
            }
        }
        // Whole ratings 1 to 5 each set their own emoji. Ratings 1 to 3 share the sad texts, 4 and
        // 5 share the positive texts, and only 5 changes the button label. Any other value leaves
        // the views as they are.
        rateDialogBinding!!.ratingView.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                Log.e("-----","---rating----"+rating)
                if (rating == 1f) {
                    rateDialogBinding!!.ivEmoji.setImageResource(R.drawable.imoji1)
                    rateDialogBinding!!.tvTitle.setText(getString(R.string.oh_no))
                    rateDialogBinding!!.tvDes.setText(getString(R.string.please_leave_us_some_feedback))
                    rateDialogBinding!!.tvRate.text = getString(R.string.rate)
                } else if (rating == 2f) {
                    rateDialogBinding!!.ivEmoji.setImageResource(R.drawable.imoji2)
                    rateDialogBinding!!.tvTitle.setText(getString(R.string.oh_no))
                    rateDialogBinding!!.tvDes.setText(getString(R.string.please_leave_us_some_feedback))
                    rateDialogBinding!!.tvRate.text = getString(R.string.rate)
                } else if (rating == 3f) {
                    rateDialogBinding!!.ivEmoji.setImageResource(R.drawable.imoji3)
                    rateDialogBinding!!.tvTitle.setText(getString(R.string.oh_no))
                    rateDialogBinding!!.tvDes.setText(getString(R.string.please_leave_us_some_feedback))
                    rateDialogBinding!!.tvRate.text = getString(R.string.rate)
                } else if (rating == 4f) {
                    rateDialogBinding!!.ivEmoji.setImageResource(R.drawable.imoji4)
                    rateDialogBinding!!.tvTitle.setText(getString(R.string.we_like_you_too))
                    rateDialogBinding!!.tvDes.setText(getString(R.string.thanks_for_feedback))
                    rateDialogBinding!!.tvRate.text = getString(R.string.rate)
                } else if (rating == 5f) {
                    rateDialogBinding!!.ivEmoji.setImageResource(R.drawable.imoji5)
                    rateDialogBinding!!.tvTitle.setText(getString(R.string.we_like_you_too))
                    rateDialogBinding!!.tvDes.setText(getString(R.string.thanks_for_feedback))
                    rateDialogBinding!!.tvRate.text = getString(R.string.rate_on_google_play)
                }
            }
        // Exit here finishes the activity at once, without the exit dialog.
        rateDialogBinding!!.tvExit.setOnClickListener  {
            rateDialog.dismiss()
            finish()
        }
        rateDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rateDialog.show()

    }

    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context returns false. Otherwise the result is true as soon as any network
        // reports connected. An exception is printed and treated as no network.
        if (context != null) {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                for (networkInfo in connectivityManager.allNetworkInfo) {
                    if (networkInfo.isConnected) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * The fragments are views looked up by id, so entries may be null, and every caller uses ?. on
     * them.
     */
    private fun getFragments() = arrayListOf(findViewById<ContactsFragment>(R.id.contacts_fragment), findViewById<FavoritesFragment>(R.id.favorites_fragment), findViewById<GroupsFragment>(R.id.groups_fragment))

    private fun getCurrentFragment(): BaseFragment? {
        // Collects the visible fragments in contacts, favorites, groups order from the bit mask
        // and indexes them by the pager's current item. With mask 9 (1|8) and item 1, the result
        // is the groups fragment.
        val showTabs = AppPreferences.getInstance(this).getVisibleTabs()
        val fragments = ArrayList<BaseFragment?>()
        if ((showTabs and 1) != 0) {
            fragments.add(findViewById<ContactsFragment>(R.id.contacts_fragment))
        }

        if ((showTabs and 2) != 0) {
            fragments.add(findViewById<FavoritesFragment>(R.id.favorites_fragment))
        }

        if ((showTabs and 8) != 0) {
            fragments.add(findViewById<GroupsFragment>(R.id.groups_fragment))
        }

        return fragments[findViewById<MyViewPager>(R.id.viewpager).currentItem]
    }
    private fun getTabIndicesExcept(except: Int): List<Int> {
        // Returns every tab index except the given one. For a three-entry list with except = 1,
        // the result is [0, 2].
        val tabIndices = ArrayList<Int>()
        ContactsTabs.indices().forEachIndexed { index, _ ->
            if (index != except)
                tabIndices.add(index)
        }

        return tabIndices

    }

    private fun getDefaultTabIndex(): Int {
        // A startup value of 0 returns the saved default tab and 1 returns 0. A value of 2 returns
        // 1 when bit 1 is visible and 0 otherwise. Any other value returns 0 if bit 1 is hidden, 2
        // if bit 2 is also visible, and 1 otherwise. With mask 11 that gives 2; with mask 9 it
        // gives 1.
        val showTabs = AppPreferences.getInstance(this).getVisibleTabs()

        return when (AppPreferences.getInstance(this).getStartupTab()) {
            0 -> AppPreferences.getInstance(this).getDefaultTab()
            1 -> 0
            2 -> if ((showTabs and 1) > 0) 1 else 0
            else -> when {
                (showTabs and 1) <= 0 -> 0
                (showTabs and 2) > 0 -> 2
                else -> 1
            }
        }
    }
    private fun getSearchHintResId(): Int {
        // Compares the current fragment with the favorites and groups views. Every other case,
        // including a null fragment, uses the contacts hint.
        return when (getCurrentFragment()) {
            findViewById<FavoritesFragment>(R.id.favorites_fragment) -> R.string.search_favorites
            findViewById<GroupsFragment>(R.id.groups_fragment) -> R.string.search_groups
            else -> R.string.search_contacts
        }
    }
}
