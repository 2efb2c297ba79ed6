/*
 * Shows, in a bottom sheet, the bets loaded for one id. newInstance puts the id into the
 * arguments, and the lazy id property reads it back. The lazy model is then built by a factory
 * that is given that id. onViewCreated links a RecyclerView adapter to model.bets, and onResume
 * asks the model to reload. The model is first touched inside onViewCreated, so by then the
 * arguments are already set.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.torlerel.app.R

class BestExpressBetsFragment : BottomSheetDialogFragment() {

    /**
     * The `!!` throws if the fragment was created without arguments, so instances must come from
     * newInstance or show.
     */
    val id: Long by lazy { arguments!!.getLong(KEY_BET_ID) }

    /**
     * The provider keeps the view model scoped to this fragment, so it survives configuration
     * changes. The factory, and so the id, is used only when no instance exists yet.
     */
    val model: BestExpressBetsViewModel by lazy {
        ViewModelProviders.of(this, BestExpressBetsViewModel.BestExpressViewModelFactory(id))
                .get(BestExpressBetsViewModel::class.java)
    }

    lateinit var adapter: BetsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bestexpress_bets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.button_close).setOnClickListener {
            dismiss()
        }
        adapter = BetsAdapter()
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. A
        // null value becomes an empty list, so the adapter is never handed null.
        model.bets.observe(viewLifecycleOwner, Observer { bets ->
            adapter.items = bets ?: arrayListOf()
        })
    }

    override fun onResume() {
        super.onResume()
        // A new load starts on every resume, so reopening or returning to the sheet refreshes the
        // list.
        model.update()
    }

    companion object {

        private const val KEY_BET_ID = "KEY_BET_ID"

        fun newInstance(id: Long): BestExpressBetsFragment {
            val fragment = BestExpressBetsFragment()
            val bundle = Bundle()
            bundle.putLong(KEY_BET_ID, id)
            fragment.arguments = bundle
            return fragment
        }

        fun show(fragmentManager: FragmentManager, id: Long) {
            newInstance(id).show(fragmentManager, "best_express_information")
        }

    }

}
