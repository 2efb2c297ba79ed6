/*
 * onCreate wires the list and buttons, then loads the draw off the main thread and keeps it in
 * toto. A failed or empty load leaves toto null and shows a network error. check needs the draw's
 * number, so the bet button does nothing until a draw has loaded. It builds parameters from the
 * adapter's current picks and sends them for checking. On err_code 0 with data it opens
 * TotoDialogFragment with the draw number, the same parameters and the server's hash and minimum
 * bet; otherwise it shows the server's description.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.TotoCheck2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.ui.adapters.TotoAdapter
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration
import ru.torlerel.app.ui.dialogs.TotoDialogFragment

/**
 * TOTO screen: the current draw's events to pick from. The picks are checked with the server,
 * which answers with the hash and minimum bet the stake dialog saves with.
 */
class TotoActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TotoActivity::class.java))
        }
    }

    /**
     * One adapter serves both the list and SliceHeaderDecoration, which asks it for header ids and
     * header views.
     */
    private val adapter = TotoAdapter()
    private var toto: TotoShow2Response.TotoData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toto)
        setTitle(R.string.menu_toto)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SliceHeaderDecoration(adapter))
        recyclerView.adapter = adapter

        // Random picks change only the adapter's items, which check reads at the moment the bet
        // button is pressed.
        findViewById<View>(R.id.button_random).setOnClickListener { adapter.randomChoice() }
        findViewById<View>(R.id.button_make_bet).setOnClickListener { check() }

        launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    // An IOException becomes null, so a network failure takes the same path as an
                    // empty body.
                    api.call.getToto(null).execute().body()
                } catch (e: IOException) {
                    null
                }
            }
            val data = response?.data
            // Stored even when null, which keeps check returning early after a failed load.
            toto = data
            if (data == null) {
                Toast.makeText(this@TotoActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            } else {
                adapter.setResponse(data.data)
            }
        }
    }

    private fun check() {
        // Returns without a request while no draw is loaded or the draw has no number.
        val circulation = toto?.toto_num ?: return
        val parameters = api.createTotoParameters(adapter.items)
        launch {
            // The cast to a nullable type lets a null result reach the first branch as a network
            // error.
            val result = withContext(Dispatchers.IO) { api.call.checkToto(parameters) } as TotoCheck2Response?
            when {
                result == null ->
                    Toast.makeText(this@TotoActivity, R.string.error_network, Toast.LENGTH_LONG).show()
                // Only err_code 0 together with data opens the stake dialog; any other code, or a
                // missing error block, shows err_desc.
                result.error?.err_code == 0 && result.data != null ->
                    TotoDialogFragment.newInstance(circulation.toLong(), parameters, result.data.hash, result.data.minbet)
                        .show(supportFragmentManager, "toto")
                else ->
                    Toast.makeText(this@TotoActivity, result.error?.err_desc, Toast.LENGTH_LONG).show()
            }
        }
    }
}
