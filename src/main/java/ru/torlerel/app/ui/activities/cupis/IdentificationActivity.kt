/*
 * Shows the identification screen and lets a logged-in user without cps data either request an SMS
 * or move on to NewIdentificationActivity. Button visibility follows the restrictionInfo LiveData
 * from torlerelAccountManager, while the instruction text opens FullIdentificationActivity.
 */
package ru.torlerel.app.ui.activities.cupis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_identification.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.BaseTorlerelActivity

class IdentificationActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, IdentificationActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_identification)
        // The !! assumes the activity theme supplies an action bar; without one this throws during
        // onCreate.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        textView_instruction.setOnClickListener {
            FullIdentificationActivity.start(this@IdentificationActivity)
        }

        button_identification.setOnClickListener {
            // launch is called without a receiver, so it uses the coroutine scope that
            // BaseTorlerelActivity provides.
            launch {
                val deferred = async(Dispatchers.IO) {
                    authHelper.askSms()
                }
                // Waiting here keeps the approve check below from running before askSms has
                // returned on the IO dispatcher.
                deferred.await()
                // The screen closes only when approve is exactly true; a null restrictionInfo
                // value or false keeps it open.
                if (torlerelAccountManager.restrictionInfo.value?.approve == true) finish()
            }
        }

        // Both buttons appear only when the user is logged in and cps is null or empty; any
        // non-empty cps, or being logged out, hides them.
        torlerelAccountManager.restrictionInfo.observe(this, Observer { info ->
            val cps = info?.cps
            if (api.isLoggedIn() && (cps == null || cps.isEmpty())) {
                button_identification.visibility = View.VISIBLE
                button_identification_goto.visibility = View.VISIBLE
            } else {
                button_identification.visibility = View.GONE
                button_identification_goto.visibility = View.GONE
            }
        })

        button_identification_goto.setOnClickListener {
            NewIdentificationActivity.start(this@IdentificationActivity)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow finishes the activity instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
