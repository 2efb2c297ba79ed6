/*
 * Serves as the base for each password recovery step, and each subclass passes its step number to
 * the constructor. onCreate injects dependencies and enables the options menu. onResume reports
 * the step to the PasswordRecoveryModel shared through the activity, and onViewCreated subscribes
 * the base class's errorObserver to the model's errors. The help item starts a chat and consumes
 * the menu event.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProviders
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.PasswordRecoveryModel
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

open class BaseRecoveryFragment(val step: Int) : BaseTorlerelFragment() {
  @Inject
  lateinit var config: TorlerelRemoteConfig
  @Inject
  protected lateinit var torlerelAccountManager: TorlerelAccountManager

  // Shared with the host activity so all recovery steps use one model
  val model by lazy {
    // The lazy delegate resolves the model once; activity!! throws if the first access happens
    // while the fragment is detached.
    ViewModelProviders.of(activity!!).get(PasswordRecoveryModel::class.java)
  }

  /**
   * Set and cleared by subclasses while the model reports that it is waiting.
   */
  var dialog: WaitDialog? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TorlerelApplication.component.inject(this)
    setHasOptionsMenu(true)
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so returning to this step from a later one sets the model's
    // current step back to this number.
    model.setCurrentStep(step)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    model.error.observe(this, errorObserver)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.help_menu, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_help  -> {
        api.startChat(activity!!)
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }
}
