/*
 * Builds one instance of each Retrofit service generator when a Generators object is constructed,
 * so callers reach every backend client through a single holder. Most generators receive the
 * apiConfig taken from the remote config, and the three API2 generators also receive the Reports
 * instance; the video, old video, proofy and geo generators take no arguments. All fields are
 * created eagerly, in declaration order, and are never reassigned.
 */
package ru.torlerel.app.api.services.retrofit.generators

import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

class Generators(val remoteConfig: TorlerelRemoteConfig,
                 val reports: Reports) {

    val devServiceGenerator = DevServiceGenerator(remoteConfig.apiConfig)
    val oldVideoServiceGenerator = OldVideoServiceGenerator()
    val videoServiceGenerator = VideoServiceGenerator()
    val api2ServiceGenerator = TorlerelApi2ServiceGenerator(remoteConfig.apiConfig, reports)
    val api2SessionServiceGenerator = TorlerelApi2SessionServiceGenerator(remoteConfig.apiConfig, reports)
    val api2JsonSessionServiceGenerator = TorlerelApi2JsonSessionServiceGenerator(remoteConfig.apiConfig, reports)
    val betServiceGenerator = TorlerelBetServiceGenerator(remoteConfig.apiConfig)
    val ruApiServiceGenerator = TorlerelRuApiServiceGenerator(remoteConfig.apiConfig)
    val serviceGenerator = TorlerelServiceGenerator(remoteConfig.apiConfig)
    val sessionServiceGenerator = TorlerelSessionServiceGenerator(remoteConfig.apiConfig)
    val proofyServiceGenerator = ProofyServiceGenerator()
    val geoServiceGenerator = GeoServiceGenerator()
    val bestExpressServiceGenerator = BestExpressServiceGenerator(remoteConfig.apiConfig)
    val casinoServiceGenerator = CasinoServiceGenerator(remoteConfig.apiConfig)

}
