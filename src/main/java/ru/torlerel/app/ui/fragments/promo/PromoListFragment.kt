/*
 * Shows the promotions screen as a vertical RecyclerView whose content comes from the injected
 * remote config. On each resume the act16 config decides the list. When it is active the list
 * holds the single PROMO16 entry. Otherwise the list is emptied and a dialog shows the config
 * message, and its OK button pops the back stack. PromoAdapter makes a PromoViewHolder for each
 * row, which shows only the parts its Promo defines and opens a promo16 screen on tap.
 */
package ru.torlerel.app.ui.fragments.promo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_promo_recycler.view.*

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.promo.Promo
import ru.torlerel.app.promo.PROMO16
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16RulesFragment
import ru.torlerel.app.utils.RecyclerView.SimpleAdapter
import ru.torlerel.app.utils.RecyclerView.SimpleViewHolder
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class PromoListFragment : BaseTorlerelFragment() {

    companion object {
        fun newInstance() : PromoListFragment {
            return PromoListFragment()
        }
    }

    @Inject
    lateinit var config : TorlerelRemoteConfig

    /**
     * Injection runs before any view or resume, so config is already set when onResume reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(R.string.title_actions)
        setupLayout(R.layout.fragment_promo_recycler)
        TorlerelApplication.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().recyclerView) {
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // The config is read again on every resume, so a changed remote value shows the next time
        // the screen returns; a new adapter is built each time.
        val act16Config = config.act16Config
        if (act16Config.active) {
            requireView().recyclerView.adapter = PromoAdapter().apply {
                items = listOf(PROMO16)
            }
        } else {
            // The list is cleared before the dialog so no earlier PROMO16 row stays visible behind
            // it.
            requireView().recyclerView.adapter = PromoAdapter().apply {
                items = emptyList()
            }
            // OK is the only button and pops the back stack, taking the user off this screen.
            AlertDialog.Builder(activity!!)
                .setMessage(act16Config.message)
                .setPositiveButton(R.string.dialog_ok) { di, _ ->
                    fragmentManager!!.popBackStack()
                }
                .show()
        }

    }

    inner class PromoAdapter : SimpleAdapter<Promo, PromoViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
            return PromoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promo_with_image, parent, false))
        }

        override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
            // items is assigned right after the adapter is built in onResume, so it is set before
            // any row is bound.
            holder.bind(items!![position])
        }
    }

    inner class PromoViewHolder(view: View) : SimpleViewHolder<Promo>(view) {
        val text = view.findViewById<TextView>(R.id.textView_text)
        val banner = view.findViewById<ImageView>(R.id.imageView_banner)
        val bottom = view.findViewById<ImageView>(R.id.imageView_banner_spec)

        override fun bind(item: Promo) {
            // All three views are hidden first because a recycled holder still shows whatever the
            // previous item made visible; an item with only an image then shows the banner alone.
            text.visibility = View.GONE
            banner.visibility = View.GONE
            bottom.visibility = View.GONE

            // title, image and bottom are resource ids passed to getString and setImageResource; a
            // null field leaves its view hidden.
            if (item.title != null) {
                text.visibility = View.VISIBLE
                text.text = getString(item.title)
            }
            if (item.image != null) {
                banner.visibility = View.VISIBLE
                banner.setImageResource(item.image)
            }
            if (item.bottom != null) {
                bottom.visibility = View.VISIBLE
                bottom.setImageResource(item.bottom)
            }

            // Text and banner open the promo16 list and the bottom image opens the rules, whatever
            // the bound item is; each tap replaces the container and adds to the back stack, so
            // Back returns here.
            text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.container, Promo16ListFragment.newInstance())
                        .addToBackStack("promo16_list")
                        .commit()
                }

            });

            banner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.container, Promo16ListFragment.newInstance())
                        .addToBackStack("promo16_list")
                        .commit()
                }

            });

            bottom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.container, Promo16RulesFragment.newInstance())
                        .addToBackStack("promo16_list")
                        .commit()
                }

            });
        }
    }
}
