/*
 * Runs password recovery as up to three fragment steps driven by a view model. The step value
 * swaps the container's fragment, the message value shows a long toast and any finish event closes
 * the activity. Steps 2 and 3 go on the back stack so Back walks back through the steps.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep1Fragment
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep2Fragment
import ru.torlerel.app.ui.fragments.passwordrecovery.PasswordRecoveryStep3Fragment

class PasswordRecoveryActivity: BaseTorlerelActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PasswordRecoveryActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity, so the step state survives configuration changes.
     */
    val model: PasswordRecoveryModel by lazy {
        ViewModelProviders.of(this).get(PasswordRecoveryModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        model.step
            .observe(this, Observer {
                if (it == null) return@Observer
                // Skips the transaction when the shown fragment already has this step's tag, for
                // example when the same step is delivered again after recreation.
                if (supportFragmentManager.findFragmentById(R.id.container)?.tag == "PasswordRecoveryStep$it") return@Observer
                // Step 1 is the root and is not added to the back stack. Values other than 1 to 3
                // are ignored.
                if (it == 1) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container,
                            PasswordRecoveryStep1Fragment.newInstance(), "PasswordRecoveryStep1")
                        .commit()
                } else if (it == 2) {
                    // Going 1, 2, 3 leaves two back-stack entries, so Back from step 3 shows step
                    // 2 and then step 1.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container,
                            PasswordRecoveryStep2Fragment.newInstance(),"PasswordRecoveryStep2")
                        .addToBackStack("PasswordRecoveryStep2")
                        .commit()
                } else if (it == 3) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container,
                            PasswordRecoveryStep3Fragment.newInstance(),"PasswordRecoveryStep3")
                        .addToBackStack("PasswordRecoveryStep3")
                        .commit()
                }
            })

        model.messageLiveData
            .observe(this, Observer {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            })

        // Whatever value is emitted, every delivery closes the activity.
        model.finish
            .observe(this, Observer {
                finish()
            })

    }
}
