/*
 * Holds the user on a splash screen until remote config has a non-empty secret, then opens
 * MainActivity with the launch intent's extras forwarded and closes itself.
 */
package ru.torlerel.app.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.statistics.ProxyProvider

class SplashScreenActivity : AppCompatActivity() {
    @Inject
    lateinit var proxyProvider: ProxyProvider

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.remoteConfigComponent.inject(this)
        // With a secret already present, the splash layout is skipped, and the return stops the
        // fetch listener from being registered.
        if(!remoteConfig.apiConfig.secret.isNullOrEmpty()){
            startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        remoteConfig.addConfigFetchListener(object: TorlerelRemoteConfig.ConfigFetchListener{
            override fun onConfigFetch(config: TorlerelRemoteConfig) {
                // Reads the injected config rather than the callback argument; a fetch that still
                // lacks a secret leaves the splash showing.
                if(!remoteConfig.apiConfig.secret.isNullOrEmpty()){
                    // Only this path, not the early one in onCreate, invalidates the proxy before
                    // opening MainActivity.
                    proxyProvider.invalidateProxy()
                    startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java).putExtras(intent))
                    finish()
                }
            }

        })
    }
}
