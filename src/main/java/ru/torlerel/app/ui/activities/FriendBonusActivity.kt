/*
 * Hosts the friend-bonus screen for one user. The static start method packs the user id, login and
 * date into intent extras. onCreate reads them back, shows the login as the title and puts a
 * FriendBonusFragment built from the id and date into the container.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.referrals.FriendBonusFragment

class FriendBonusActivity : AppCompatActivity() {
    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_DATE = "date"
        /**
         * Callers must go through this method so that the three extras are stored under the same
         * keys the lazy properties read.
         */
        fun start(context: Context, userId: String, userLogin: String, date: String) {
            val intent = Intent(context, FriendBonusActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_USER_LOGIN, userLogin)
            intent.putExtra(KEY_DATE, date)
            context.startActivity(intent)
        }
    }



    /**
     * Lazy, so the intent is read on first use in onCreate, not at construction when no intent is
     * attached yet.
     */
    private val userId: String by lazy { intent.getStringExtra(KEY_USER_ID) }
    private val userLogin: String by lazy { intent.getStringExtra(KEY_USER_LOGIN) }
    private val date: String by lazy { intent.getStringExtra(KEY_DATE) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        title = userLogin

        // The tag carries the user id, so fragments for different users get different tags.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, FriendBonusFragment.newInstance(userId, date), "FriendsBonusFragment_$userId")
            .commit()
    }
}
