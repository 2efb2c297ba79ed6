/*
 * Shows an error screen whose only action is an update button. The address given to start travels
 * as an intent extra and is handed to the proxy provider when the button is tapped.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.statistics.ProxyProvider

class SomeThingWrongActivity : BaseTorlerelActivity() {

    companion object {
        private const val KEY_URL = "url"
        fun start(context: Context, url: String) {
            val intent = Intent(context, SomeThingWrongActivity::class.java).apply {
                putExtra(KEY_URL, url)
                // NEW_TASK lets start be called from a non-activity context; CLEAR_TOP clears
                // activities above an existing instance of this screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var provider: ProxyProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null if the activity was started without this extra.
        val url = intent.getStringExtra(KEY_URL)
        TorlerelApplication.component.inject(this)
        setContentView(R.layout.activity_something_wrong)
        findViewById<Button>(R.id.button_update).setOnClickListener {
            launch(Dispatchers.IO) {
                provider.OnUpdateButton(url)
            }
            // Finishes right after launching the update, without waiting for it.
            finish()
        }
    }
}
