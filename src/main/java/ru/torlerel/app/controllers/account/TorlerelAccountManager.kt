/*
 * Holds the account's user, restriction, balance and bonus state in four LiveData holders, filled
 * at construction from each object's stored copy and refreshed later from the API. Refresh methods
 * run the request on the IO dispatcher and resume on the main dispatcher. When the error code is
 * zero, they hand the data to the synchronized setters. Each setter saves the new object through
 * the context first, then posts it. Bonus and balance refreshes are throttled by timestamps kept
 * on the instance.
 */
package ru.torlerel.app.controllers.account

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.BonusesInfo
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.controllers.account.data.common.Saveable
import ru.torlerel.app.controllers.account.data.convert
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.correctOffshoreBalance
import ru.torlerel.app.utils.orZero
import ru.torlerel.app.utils.toBoolean

class TorlerelAccountManager(private val context: Context, internal val api: TorlerelApi) : CoroutineScope {
	@Inject lateinit var remoteConfig: TorlerelRemoteConfig
	/**
	 * launch blocks resume here, so the setters called after await run on the main thread.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main
	/**
	 * Typed as LiveData for observers but created as MutableLiveData, which the class casts back
	 * to in order to post values.
	 */
	val userInfo: LiveData<UserInfo> = MutableLiveData<UserInfo>()
	val restrictionInfo: LiveData<RestrictionInfo> = MutableLiveData<RestrictionInfo>()
	val balanceInfo: LiveData<BalanceInfo> = MutableLiveData<BalanceInfo>()
	val bonusesInfo: LiveData<BonusesInfo> = MutableLiveData<BonusesInfo>()
	init {
		// Injection must come before any use of remoteConfig, which updateUserBalance reads.
		TorlerelApplication.component.inject(this)
		(userInfo as MutableLiveData<UserInfo>).postValue(UserInfo().apply { load(context) })
		(restrictionInfo as MutableLiveData<RestrictionInfo>).postValue(RestrictionInfo().apply { load(context) })
		(balanceInfo as MutableLiveData<BalanceInfo>).postValue(BalanceInfo().apply { load(context) })
		(bonusesInfo as MutableLiveData<BonusesInfo>).postValue(BonusesInfo().apply { load(context) })
	}
	@Synchronized
	fun clearAll() {
		// Each holder's current value is cleared in place and posted again; a holder with no value
		// posts null.
		listOf(userInfo, restrictionInfo, balanceInfo, bonusesInfo).forEach {
			(it as MutableLiveData<Saveable>).postValue(it.value?.apply { clear(context) })
		}
	}
	@Synchronized
	fun setUserInfo(info: UserInfo) {
		info.save(context)
		(userInfo as MutableLiveData<UserInfo>).postValue(userInfo.value?.from(info) ?: info)
	}
	@Synchronized
	fun setRestrictionInfo(info: RestrictionInfo) {
		info.save(context)
		(restrictionInfo as MutableLiveData<RestrictionInfo>).postValue(restrictionInfo.value?.from(info) ?: info)
	}
	@Synchronized
	fun setBalanceInfo(info: BalanceInfo) {
		info.save(context)
		(balanceInfo as MutableLiveData<BalanceInfo>).postValue(balanceInfo.value?.from(info) ?: info)
	}

	@Synchronized
	fun setBonusInfo(bonuses: ArrayList<Bonus>?) {
		// the freebet is updated separately, so the current one is kept
		var freeBet = bonusesInfo.value?.bonuses?.filter { it.id == Bonus.FREEBET_ID }?.firstOrNull()
		// A null list counts as empty; for example, a server list [A, B] plus a held freebet F
		// becomes [A, B, F].
		val bonusList = bonuses?.toList() ?: ArrayList()
		val newBonuses = ArrayList(bonusList)
		if (freeBet != null) newBonuses.add(freeBet)
		val info = BonusesInfo(newBonuses)
		info.save(context)
		(bonusesInfo as MutableLiveData<BonusesInfo>).postValue(bonusesInfo.value?.from(info) ?: info)
	}

	@Synchronized
	fun setFreebetInfo(freebet: Bonus?) {
		// Drops every freebet entry and appends the given one, so passing null removes the freebet
		// while keeping the other bonuses.
		val bonuses = bonusesInfo.value?.bonuses?.filter { it.id != Bonus.FREEBET_ID } ?: ArrayList()
		val newBonuses = ArrayList(bonuses)
		if (freebet != null) newBonuses.add(freebet)
		val info = BonusesInfo(newBonuses)
		info.save(context)
		(bonusesInfo as MutableLiveData<BonusesInfo>).postValue(bonusesInfo.value?.from(info) ?: info)
	}

	private var lastBalanceUpdate = 0L
	fun updateUserInfo() {
		launch {
			// A null response, or any error code other than zero, leaves all four holders
			// unchanged.
			async(Dispatchers.IO) { api.call.getUserInfo() }.await()?.apply {
				when (error?.err_code) {
					0 -> {
						// isTourne is true only when b, b2, b3 and b4 sum to zero; for example,
						// all four at 0 gives signum 0.
						val isTourne = (data?.b.orZero().add(data?.b2.orZero()).add(data?.b3.orZero()).add(data?.b4.orZero())).signum() == 0
						setUserInfo(UserInfo(data.l, data.vip == 1, data.fn, data.ln, isTourne, data.t, data.e, data.isActivationNeed, data.emailApprove?.toBoolean(), data.priorityStatus, messageText = data.info?.message, messageType = data.info?.type))
						setBalanceInfo(BalanceInfo(data.s, data.cur, data.curid, data.decimals))
						setRestrictionInfo(RestrictionInfo(data.a == 1, data.cps, data.cntr, !data.accept_txt.isNullOrEmpty(), data.accept_txt))
						// Goes through setBonusInfo, which keeps the freebet already held.
						setBonusInfo(convert(data.bonuses))
					};
				}
			}
		}
	}

	private fun updateBonuses() {
		launch {
			async(Dispatchers.IO) { api.call.getFreebet() }.await()?.apply {
				when (error?.err_code) {
					0 -> {
						// todo в дальнейшем нужно объединять все типы бонусов и фрибетов в общий список бонусов.
						// сейчас же просто обновляем фрибет и всё
						setFreebetInfo(convert(data?.total_bonus5, data?.bonus5_min_koef, data?.bonus5_match_id))
					};
					// A 404 from the freebet request removes the current freebet.
					404 -> {
						setFreebetInfo(null)
					}
				}
			}
		}
	}

	fun updateUserBalance() {
		// Throttle. The timestamp is set below as soon as the request starts, not when it
		// succeeds, so a failed call still blocks another balance request until the remote-config
		// interval has passed.
		if (Date().time - lastBalanceUpdate > remoteConfig.updateIntervalConfig.getBalanceUpdateInterval()) {
			launch {
				async(Dispatchers.IO) { api.call.getBalance() }.await()?.apply {
					when (error?.err_code) {
						0 -> {
							setBalanceInfo(BalanceInfo(
								balance?.toLong()?.let {
									// The scale comes from the balance already held, defaulting to
									// 0 decimals when none is loaded yet.
									val decimals = balanceInfo.value?.decimals ?: 0
									return@let BigDecimal.valueOf(it).correctOffshoreBalance(decimals)
								}))
						}
					}
				}
			}
			lastBalanceUpdate = Date().time
		}
	}

	private var lastUserUpdate = 0L
	/**
	 * Both intervals are compared against differences of Date().time, so they are in milliseconds.
	 */
	private val UserUpdateInterval = 1000
	private var lastBonusUpdate = 0L
	private val BonusUpdateInterval = 10000
	fun updateAccountStateSync(cacheLifetime: Long = 10000): Boolean {
			// Bonuses are requested at most once every 10000 ms, while user info is requested on
			// every call.
			if (Date().time - lastBonusUpdate > BonusUpdateInterval) {
				updateBonuses()
				lastBonusUpdate = Date().time
			}
			updateUserInfo()
			lastUserUpdate = Date().time
			return true
	}

	fun updateAccountState() {
		// The new thread only starts the coroutines; their results are still applied on the main
		// dispatcher.
		Thread { updateAccountStateSync() }.start()
	}
}
