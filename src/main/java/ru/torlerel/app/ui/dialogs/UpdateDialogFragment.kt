/*
 * Shows an update prompt built on the framework DialogFragment, with its views taken from a custom
 * layout. onCreateView binds the views, and onActivityCreated fills in their texts and click
 * handlers. When UpdateManager reports a forced update, the skip option is hidden and the dialog
 * cannot be cancelled, so only install remains. Install hands the host activity to UpdateManager.
 */
package ru.torlerel.app.ui.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.update.UpdateManager

class UpdateDialogFragment : DialogFragment() {
    lateinit var mTitleTextView: TextView
    lateinit var mMessageTextView: TextView
    lateinit var mInstallButton: Button
    lateinit var mSkipButton: TextView
    @Inject
    lateinit var updateManager: UpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_update, container, false)

        mTitleTextView = v.findViewById(R.id.dialog_title)
        mMessageTextView = v.findViewById(R.id.dialog_message)
        mInstallButton = v.findViewById(R.id.install_button)
        mSkipButton = v.findViewById(R.id.skip_button)

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mTitleTextView.text = getString(R.string.update_dialog_title)
        mMessageTextView.text = getString(R.string.update_dialog_message)
        mInstallButton.text = getString(R.string.common_google_play_services_install_button)
        mSkipButton.text = getString(R.string.skip_text)
        mInstallButton.setOnClickListener { installUpdateClicked() }
        mSkipButton.setOnClickListener {  dismiss()}
        // needForceUpdate is asked twice, here and below; both answers must agree or skip could be
        // hidden while the dialog stays cancellable.
        mSkipButton.visibility = if (updateManager.needForceUpdate()) View.GONE else View.VISIBLE
        isCancelable = !updateManager.needForceUpdate()
    }

    private fun installUpdateClicked() {
        // activity is nullable on the framework fragment and is passed on unchecked.
        updateManager.installOrStartActivity(activity)
    }
}
