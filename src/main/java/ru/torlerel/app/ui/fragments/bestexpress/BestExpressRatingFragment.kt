package ru.torlerel.app.ui.fragments.bestexpress

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_bestexpress.view.*
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * Screen with the best-express leaderboard, the user's own place and a date picker for past
 * ratings.
 */
class BestExpressRatingFragment : BaseTorlerelFragment() {

    companion object {
        fun newInstance(): BestExpressRatingFragment {
            val fragment = BestExpressRatingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig

    lateinit var adapter: LeadersAdapter

    /**
     * Created on first access, after the fragment is attached; the provider returns the same view
     * model across configuration changes.
     */
    val model by lazy {
        ViewModelProviders.of(this)[BestExpressRatingViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before onViewCreated, which reads config for the prize fund text.
        TorlerelApplication.getComponent().inject(this)

        setupTitle(R.string.title_bestexpress)
        setupLayout(R.layout.fragment_bestexpress)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_bestexpress, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> activity?.finish()
            R.id.bestexpress_history -> showCalendar()
            R.id.bestexpress_rules -> showRules()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.elevation = 0f

        // Tapping a leader row opens that leader's bet slip; nothing opens if the fragment has no
        // fragment manager.
        adapter = LeadersAdapter(object: LeadersAdapter.LeaderClickListener {
            override fun click(betSlipId: Long) {
                fragmentManager?.let {
                    BestExpressBetsFragment.show(it, betSlipId)
                }
            }
        })

        val layoutManager = LinearLayoutManager(context)
        requireView().recycler_view_content.run {
            setLayoutManager(layoutManager)
            setAdapter(this@BestExpressRatingFragment.adapter)
        }

        // Observers are tied to the view lifecycle, so updates stop once the view is destroyed. A
        // null list shows an empty board.
        model.leaders.observe(viewLifecycleOwner, Observer { leaders ->
            adapter.items = leaders ?: ArrayList()
        })

        model.myPlace.observe(viewLifecycleOwner, Observer { myPlace ->
            if (myPlace != null && myPlace.place != -1) {
                requireView().button_rules.visibility = View.GONE
                requireView().layout_myplace.visibility = View.VISIBLE
                requireView().textView_your_place.text = myPlace.place.toString()
                // The bet with the highest total coefficient is the one shown
                val bet = myPlace.bets.sortedBy {
                    it.sum_coef
                }.last()
                // Two decimals, with ties rounded down: 3.455 shows "3.45" and 3.456 shows "3.46".
                requireView().textView_your_rate.text = bet.sum_coef.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()
                requireView().textView_your_prize.text = myPlace.place.placeToPrize()
                requireView().layout_myplace.setOnClickListener {
                    bet.id?.let { id ->
                        fragmentManager?.let {
                            BestExpressBetsFragment.show(it, id)
                        }
                    }
                }
            } else {
                requireView().button_rules.visibility = View.VISIBLE
                requireView().layout_myplace.visibility = View.GONE
                // Replaces the earlier listener so a hidden block no longer opens a stale bet.
                requireView().layout_myplace.setOnClickListener {
                }
            }
        })

        model.textDate.observe(viewLifecycleOwner, Observer { textDate ->
            requireView().textView_date.text = textDate
        })

        requireView().button_rules.setOnClickListener {
            showRules()
        }

        requireView().textView_your_prize_fund.text = "${config.bestExpressConfig.prizeSum} ${config.bestExpressConfig.currency}"
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every return to the screen, including coming back from a dialog or another
        // app.
        model.update()
    }

    fun showRules() {
        BestExpressInformationFragment.show(fragmentManager!!)
    }

    fun showCalendar() {
        // Picked dates earlier than 29 April 2020 are moved forward; the checks use the picked values
        val listener = DatePickerDialog.OnDateSetListener { view, yearDate, monthDate, dayOfMonthDate ->
            val year: Int = if (yearDate < 2020) {
                2020
            } else {
                yearDate
            }
            val month: Int = when {
                // Months here are zero-based, so 3 is April.
                yearDate == 2020 && monthDate < 3 -> 3
                else -> monthDate
            }
            val dayOfMonth: Int = when {
                yearDate == 2020 && monthDate == 3 && dayOfMonthDate < 29 -> 29
                else -> dayOfMonthDate
            }
            model.setDate(year, month, dayOfMonth)
        }
        val c = Calendar.getInstance()
        c.time = Date()
        // If the stored date is null or malformed, the picker falls back to today.
        try {
            // The stored date has the form day/month/year
            val array = model._date!!.split("/")
            c.set(Calendar.YEAR, array[2].toInt())
            // Calendar months are zero-based, so "29/04/2020" sets MONTH to 3.
            c.set(Calendar.MONTH, array[1].toInt() - 1)
            c.set(Calendar.DAY_OF_MONTH, array[0].toInt())
        } catch (e: Exception) {

        }
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        val dpDialog = DatePickerDialog(context, R.style.DatePicker, listener, year, month, day)
        dpDialog.show()
    }
}
