package com.zentarel.contacts.pro.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import contact.contacts.mycontacts.R

/**
 * The intro: a line about the app and a Start button that opens the contacts.
 */
class IntroActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        findViewById<Button>(R.id.intro_start).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            // Finished, so Back from the contacts does not return to the intro.
            finish()
        }
    }
}
