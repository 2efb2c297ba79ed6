/*
 * Shows promo rules in a WebView. Each time the fragment resumes it fetches the rules off the main
 * thread, and only when the error code is 0 it wraps the returned text in a minimal HTML page and
 * loads it. The coroutine job is created in onResume and cancelled in onPause, so a request still
 * pending at pause never reaches the view.
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.view.Menu
import android.webkit.WebView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

class Promo16RulesFragment : BaseTorlerelFragment(), CoroutineScope {
    /**
     * Replaced on every resume, because a cancelled Job cannot start new children.
     */
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        fun newInstance(): Promo16RulesFragment {
            val args = Bundle()
            val fragment = Promo16RulesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_web)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        job.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The previous Job was cancelled in onPause, so without a fresh one this launch would
        // never run.
        job = Job()

        launch {
            val promoAsync = async(Dispatchers.IO) { api.call.act16Rules() }
            val promo = promoAsync.await()
            // With the safe-call chain, a null response or a null error object compares false, so
            // nothing is loaded.
            if (promo?.error?.err_code == 0) {
                val content = promo.data!!
                val html = """<!DOCTYPE html>
<html>
 <head>
  <meta charset="utf-8">
 </head>
 <body> 
  ${content.text}
 </body>
</html>"""
                // content.text goes into the body as is, so any markup in it is rendered.
                requireView().findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
        }
    }
}
