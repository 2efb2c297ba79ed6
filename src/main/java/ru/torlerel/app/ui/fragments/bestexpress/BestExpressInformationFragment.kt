/*
 * Shows the rules as a bottom sheet, with values taken from remote config. onCreate injects the
 * config before any view exists. onViewCreated fills two step titles and two step bodies,
 * formatting the minimum stake with its currency and the end time into the string resources. It
 * then wires three clicks: one opens MainActivity, one dismisses the sheet, and one opens the
 * rules link with an ACTION_VIEW intent.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class BestExpressInformationFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var torlerelRemoteConfig: TorlerelRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated reads torlerelRemoteConfig, or the lateinit
        // property throws.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bestexpress_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The config is read once, when the view is created, so the text shows the values current
        // at that moment.
        val config = torlerelRemoteConfig.bestExpressConfig
        requireView().findViewById<AppCompatTextView>(R.id.textView_step1_title).text = getString(R.string.bestexpress_rules_step1_title)
        // The amount and the currency are joined by a space into one format argument, so an amount
        // of 100 and a currency of "RUB" give "100 RUB".
        requireView().findViewById<AppCompatTextView>(R.id.textView_step1_body).text = getString(R.string.bestexpress_rules_step1_body, "${config.getMinStakeAmount()} ${config.getCurrency()}")
        requireView().findViewById<AppCompatTextView>(R.id.textView_step2_title).text = getString(R.string.bestexpress_rules_step2_title)
        // The end time is asked for in the locale of the current resources configuration and
        // passed in as its toString() text.
        requireView().findViewById<AppCompatTextView>(R.id.textView_step2_body).text = getString(R.string.bestexpress_rules_step2_body, config.getEndTime(resources.configuration.locale).toString())
        requireView().findViewById<FrameLayout>(R.id.layout_click).setOnClickListener {
            // If the fragment is no longer attached, context is null and the click does nothing.
            context?.let { context ->
                MainActivity.start(context)
            }
        }
        requireView().findViewById<ImageButton>(R.id.button_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.textView_rulse_link).setOnClickListener {
            // The link is read from config again at click time, not taken from the config value
            // captured above.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(torlerelRemoteConfig.bestExpressConfig.rulesLink())))
        }
    }

    companion object {

        fun newInstance() = BestExpressInformationFragment()

        fun show(fragmentManager: FragmentManager) {
            // newInstance takes no arguments, so nothing needs to be restored after recreation.
            newInstance().show(fragmentManager, "best_express_information")
        }

    }

}
