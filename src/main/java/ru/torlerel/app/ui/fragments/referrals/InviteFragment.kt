/*
 * Shows the user's referral code and a header with enlarged text. The code comes from the refcode
 * LiveData of an InviteViewModel shared with the host activity, and it is written as the label of
 * the copy button. The copy and share buttons pass their clicks to the view model's copyCode and
 * shareCode.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_referrals_invite.view.*
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.viewmodels.observers.NotNullObserver
import ru.torlerel.app.viewmodels.referrals.InviteViewModel

class InviteFragment: BaseTorlerelFragment() {

    companion object {

        @JvmStatic
        fun newInstance() = InviteFragment()

    }

    val model by lazy {
        ViewModelProviders.of(activity!!).get(InviteViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_referrals_invite)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The code is the copy button's own label, so the button text changes each time refcode
        // gives a value.
        model.refcode.observe(this, NotNullObserver {
            requireView().button_copy_code.text = it
        })

        requireView().button_copy_code.setOnClickListener {
            model.copyCode()
        }

        requireView().button_share_code.setOnClickListener {
            model.shareCode()
        }

        val headerTextFull = getString(R.string.referrals_header_text)
        val headerTextSpan = getString(R.string.referrals_header_text_span)
        requireView().textView_referrals_invite_header.text = SpannableStringBuilder().apply {
            append(headerTextFull)
            // The span string must appear inside the full header text. Its first occurrence is set
            // to 50 density-independent pixels, because the true flag selects dip units. If
            // indexOf returned -1, setSpan would throw.
            setSpan(AbsoluteSizeSpan(50, true), headerTextFull.indexOf(headerTextSpan),
                headerTextFull.indexOf(headerTextSpan) + headerTextSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
