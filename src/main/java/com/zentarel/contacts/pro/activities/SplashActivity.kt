/*
 * Routes app start either to an intro screen or, through optional consent and a remote config
 * fetch, to MainActivity behind an app-open ad. onCreate resets the ad flags on App, installs a
 * config listener, starts loading the ad, then posts a short delayed config fetch, after the
 * consent callback when consent is required. When the listener fires, a 10 second countdown checks
 * the flags each second and shows the ad as soon as it has loaded or failed, or at timeout.
 * Closing the ad is the only path here that opens MainActivity and finishes, and onDestroy tears
 * down the pending post, the countdown and the listener.
 */
package com.zentarel.contacts.pro.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.zentarel.contacts.pro.App
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.AppUtils
import lib.shared.commons.extensions.ViewUtils

class SplashActivity : AppCompatActivity() {

    /**
     * Created only when the delayed config fetch is posted; it stays null if onCreate returned
     * early or consent never called back.
     */
    private var timeoutHandler: Handler? = null
    private var countdown: CountDownTimer? = null
    /**
     * Delay, in milliseconds, before finishRunnable runs after being posted.
     */
    private val delayMillis = 100L

    private val finishRunnable = Runnable { (applicationContext as App).fetchRemoteConfig() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val app = applicationContext as App
        // Cleared before either early return, so it stays false even when the intro takes over.
        app.showAdOnResume = false
        // Mode 0 defers to shouldShowIntro and stops here only when that returns true; mode 1
        // always shows the intro; any other mode goes straight to the ad flow.
        if (ViewUtils.getPreferences(this).startupMode == 0) {
            if (AppUtils.shouldShowIntro(this)) {
                return
            }
        } else if (ViewUtils.getPreferences(this).startupMode == 1) {
            AppUtils.showIntro(this)
            return
        }
        // Reset so that flags left over from an earlier attempt cannot make the first tick show
        // the ad at once.
        app.openAdLoaded = false
        app.openAdFailed = false
        app.configListener = object : App.ConfigListener {
            override fun onConfigLoaded() {
                // Waits up to 10 seconds for the app-open ad to load or fail
                countdown = object : CountDownTimer(10000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // CountDownTimer calls onTick right after start, so an ad that has already
                        // loaded or failed is shown without waiting a second.
                        if (app.openAdLoaded || app.openAdFailed) {
                            // Cancel the timer
                            countdown?.cancel()

                            app.showAppOpenAd(this@SplashActivity, object : App.AdCloseListener {
                                override fun onAdClosed() {
                                    startActivity(
                                        Intent(
                                            applicationContext,
                                            MainActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                            })
                        }
                    }

                    // Reached only if neither flag was set during the 10 seconds; showAppOpenAd is
                    // called anyway, with the same close handler.
                    override fun onFinish() {
                        app.showAppOpenAd(this@SplashActivity, object : App.AdCloseListener {
                            override fun onAdClosed() {
                                startActivity(
                                    Intent(
                                        applicationContext,
                                        MainActivity::class.java
                                    )
                                )
                                finish()
                            }
                        })
                    }
                }
                countdown?.start()
            }
        }
        app.loadAppOpenAd()

        // Both branches end by posting finishRunnable; when consent is required, the post waits
        // for the consent callback.
        if (ViewUtils.isConsentRequired(this)) {
            ViewUtils.requestConsent(this) {
                // A non-null consent result resets tabs, recents, dialpad and the four colors to
                // fixed values and copies its iconColor, refreshing the theme only when that color
                // changed.
                if (it != null) {
                    val prefs = ViewUtils.getPreferences(this)
                    prefs.showTabs = true
                    prefs.showRecents = true
                    prefs.showDialpad = true
                    prefs.textColor = Color.WHITE
                    prefs.backgroundColor = Color.BLACK
                    prefs.primaryColor = Color.BLACK
                    prefs.accentColor = Color.BLACK

                    if (ViewUtils.getPreferences(this).iconColor != it.iconColor) {
                        ViewUtils.getPreferences(this).iconColor = it.iconColor
                        ViewUtils.refreshTheme(this)
                    }
                }

                timeoutHandler = Handler()
                timeoutHandler!!.postDelayed(finishRunnable, delayMillis)
            }
        }

        else {
            timeoutHandler = Handler()
            timeoutHandler!!.postDelayed(finishRunnable, delayMillis)
        }
    }

    override fun onDestroy() {
        // Removes the pending runnable, the config listener and the countdown so none of them can
        // run after the activity is destroyed.
        timeoutHandler?.removeCallbacks(finishRunnable)
        countdown?.cancel()
        (applicationContext as App).configListener = null
        super.onDestroy()
    }
}
