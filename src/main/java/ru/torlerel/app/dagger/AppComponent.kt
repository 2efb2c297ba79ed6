/*
 * Declares the innermost injection graph, a scoped subcomponent whose members are all inject
 * methods, one for each class that receives dependencies into its fields. Each call fills the
 * injectable members of an instance that already exists; the component never constructs these
 * objects. The component comes from RemoteConfigComponent.plusAppModule, so it can resolve
 * bindings from AppModule and from both parent components. The overload that runs is chosen by the
 * argument's static type at compile time, and that type decides whose fields are filled.
 */
package ru.torlerel.app.dagger

import dagger.Subcomponent

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.accounts.TorlerelAccountService
import ru.torlerel.app.api.TorlerelDevApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.scopes.AppScope
import ru.torlerel.app.helpers.MessageHelper
import ru.torlerel.app.services.FirebaseRegistrationWork
import ru.torlerel.app.services.LocaleIntentService
import ru.torlerel.app.services.MyFirebaseMessagingService
import ru.torlerel.app.ui.activities.AskAuthActivity
import ru.torlerel.app.ui.activities.AskSmsActivity
import ru.torlerel.app.ui.activities.BaseTorlerelActivity
import ru.torlerel.app.ui.activities.BonusesFragment
import ru.torlerel.app.ui.activities.DepositWebActivity
import ru.torlerel.app.ui.activities.InfoActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.PayoutSmsActivity
import ru.torlerel.app.ui.activities.RegisterActivity
import ru.torlerel.app.ui.activities.RegistrationLoginFragment
import ru.torlerel.app.ui.activities.RulesActivity
import ru.torlerel.app.ui.activities.SettingsActivity
import ru.torlerel.app.ui.activities.SomeThingWrongActivity
import ru.torlerel.app.ui.activities.UpdateActivity
import ru.torlerel.app.ui.activities.UserEditActivity
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity
import ru.torlerel.app.ui.activities.cupis.NewIdentificationFragment
import ru.torlerel.app.ui.adapters.FavoritesAdapter
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.adapters.MatchesAdapter
import ru.torlerel.app.ui.dialogs.AddVFLStakeDialogFragment
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment
import ru.torlerel.app.ui.dialogs.FreebetDialog
import ru.torlerel.app.ui.dialogs.MessageDialogFragment
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.ResultDialogFragment
import ru.torlerel.app.ui.dialogs.TotoDialogFragment
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment
import ru.torlerel.app.ui.fragments.DepositMethodFragment
import ru.torlerel.app.ui.fragments.EmailActionsFragment
import ru.torlerel.app.ui.fragments.LiveGamesFragment
import ru.torlerel.app.ui.fragments.StakesFragment
import ru.torlerel.app.ui.fragments.VirtualSportsFragment
import ru.torlerel.app.ui.fragments.basket.BasketFragment
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressBetsViewModel
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressInformationFragment
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingFragment
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingViewModel
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment
import ru.torlerel.app.ui.fragments.line.LineSliceFragment
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment
import ru.torlerel.app.ui.fragments.line.SliceFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment
import ru.torlerel.app.ui.fragments.promo.PromoListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.preference.EmailPreference
import ru.torlerel.app.ui.preference.LoginPreference
import ru.torlerel.app.ui.preference.debug.GroupProxyPreference
import ru.torlerel.app.ui.preference.debug.ProxyPreference
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.update.work.CheckUpdateWorker
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel
import ru.torlerel.app.viewmodels.AddVFLStakeDialogViewModel
import ru.torlerel.app.viewmodels.BasketViewModel
import ru.torlerel.app.viewmodels.ChampsViewModel
import ru.torlerel.app.viewmodels.EmailActionsViewModel
import ru.torlerel.app.viewmodels.HistoryViewModel
import ru.torlerel.app.viewmodels.LineSliceViewModel
import ru.torlerel.app.viewmodels.LiveHeaderViewModel
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.SearchViewModel
import ru.torlerel.app.viewmodels.SliceViewModel
import ru.torlerel.app.viewmodels.SpecialOfferViewModel
import ru.torlerel.app.viewmodels.SportsViewModel
import ru.torlerel.app.viewmodels.StakesViewModel
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel
import ru.torlerel.app.viewmodels.base.ApiViewModel
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel
import ru.torlerel.app.viewmodels.referrals.InviteViewModel

/**
 * Bindings annotated with AppScope resolve to one instance per AppComponent object, so all classes
 * injected through the same component share them, while another component made by plusAppModule
 * holds its own copies.
 */
@AppScope
@Subcomponent(modules = [AppModule::class])
interface AppComponent {
    /**
     * Every field requested by the classes listed here must be bound in this component or a
     * parent; otherwise Dagger fails the build rather than the running app.
     */
    fun inject(application: TorlerelApplication)

    /**
     * The parameter names the class nested in TorlerelAccountService, and only that nested class's
     * fields are filled.
     */
    fun inject(authenticator: TorlerelAccountService.Authenticator)

    /**
     * Calling inject again on the same object reassigns its fields, and unscoped bindings supply
     * fresh objects on the second call.
     */
    fun inject(api: TorlerelDevApi)

    fun inject(accountManager: TorlerelAccountManager)

    fun inject(messageHelper: MessageHelper)

    /**
     * Android instantiates services itself, so the component cannot construct this one and can
     * only fill the fields of the existing instance.
     */
    fun inject(service: MyFirebaseMessagingService)

    fun inject(service: FirebaseRegistrationWork)

    fun inject(service: LocaleIntentService)

    /**
     * An overload for an exact activity class fills the fields declared on that class together
     * with those inherited from its supertypes.
     */
    fun inject(askAuthActivity: AskAuthActivity)

    fun inject(askSmsActivity: AskSmsActivity)

    /**
     * Injects only fields declared on BaseTorlerelActivity and its supertypes, never those of
     * subclasses passed in as this type.
     */
    fun inject(activity: BaseTorlerelActivity)

    fun inject(fragment: BonusesFragment)

    fun inject(depositWebActivity: DepositWebActivity)

    fun inject(activity: InfoActivity)

    /**
     * If a MainActivity is passed with static type MainActivity, this overload fills both its own
     * fields and those from BaseTorlerelActivity. If the same object is passed typed as
     * BaseTorlerelActivity, the base overload runs and MainActivity's own fields stay unset.
     */
    fun inject(activity: MainActivity)

    fun inject(activity: PayoutSmsActivity)

    fun inject(registerActivity: RegisterActivity)

    fun inject(registrationLoginFragment: RegistrationLoginFragment)

    fun inject(activity: RulesActivity)

    /**
     * The parameter type is the class nested in SettingsActivity under exactly this name, and its
     * fields are injected separately from the activity's.
     */
    fun inject(prefFragment: SettingsActivity.prefFragment)

    fun inject(activity: SomeThingWrongActivity)

    fun inject(activity: UpdateActivity)

    fun inject(fragment: UserEditActivity.Step2Fragment)

    fun inject(depositCupisWebActivity: DepositCupisWebActivity)

    fun inject(newIdentificationFragment: NewIdentificationFragment)

    /**
     * Adapters are treated like views: the caller builds the adapter, and this call only sets its
     * fields.
     */
    fun inject(adapter: FavoritesAdapter)

    fun inject(adapter: HistoryAdapter)

    fun inject(adapter: MatchesAdapter)

    fun inject(addVFLStakeDialogFragment: AddVFLStakeDialogFragment)

    fun inject(fragment: ChangePasswordDialogFragment)

    fun inject(expressDialogFragment: ExpressDialogFragment)

    fun inject(freebetDialog: FreebetDialog)

    fun inject(dialog: MessageDialogFragment)

    fun inject(fragment: RestorePasswordDialogFragment)

    fun inject(dialogFragment: ResultDialogFragment)

    fun inject(totoDialogFragment: TotoDialogFragment)

    fun inject(fragment: UpdateDialogFragment)

    /**
     * The same static-type rule as for BaseTorlerelActivity applies here. A fragment subclass with
     * no overload of its own, passed as this type, receives only the fields declared on
     * BaseTorlerelFragment and its supertypes.
     */
    fun inject(fragment: BaseTorlerelFragment)

    fun inject(cupisDepositMethodFragment: CupisDepositMethodFragment)

    fun inject(fragment: DepositMethodFragment)

    fun inject(fragment: EmailActionsFragment)

    fun inject(fragment: LiveGamesFragment)

    fun inject(stakesFragment: StakesFragment)

    fun inject(fragment: VirtualSportsFragment)

    fun inject(fragment: BasketFragment)

    /**
     * View models are also injected through their members, so their injected fields stay unset
     * until this call runs, and any code that reads them must run after it.
     */
    fun inject(bestExpressBetsViewModel: BestExpressBetsViewModel)

    fun inject(dialog: BestExpressInformationFragment)

    fun inject(fragment: BestExpressRatingFragment)

    fun inject(bestExpressRatingViewModel: BestExpressRatingViewModel)

    fun inject(fragment: FavoritesFragment)

    fun inject(fragment: HistoryFragment)

    fun inject(lineSliceFragment: LineSliceFragment)

    fun inject(fragment: LiveHeaderFragment)

    fun inject(sliceFragment: SliceFragment)

    /**
     * This overload takes the LoginFragment from the cupis login package, as imported above.
     */
    fun inject(loginFragment: LoginFragment)

    fun inject(loginHostFragment: LoginHostFragment)

    fun inject(registrationFragment: RegistrationFragment)

    /**
     * The fully qualified name keeps this offshore LoginFragment apart from the imported cupis
     * one. Both overloads share the name inject and differ only in parameter type.
     */
    fun inject(loginFragment: ru.torlerel.app.ui.fragments.login.offshore.LoginFragment)

    fun inject(registerFragment: RegisterFragment)

    /**
     * A subclass passed as BaseRecoveryFragment gets only the fields declared on this class and
     * its supertypes.
     */
    fun inject(baseRecoveryFragment: BaseRecoveryFragment)

    fun inject(fragment: PromoListFragment)

    fun inject(fragment: Promo16DetailFragment)

    fun inject(fragment: Promo16ListFragment)

    fun inject(emailPreference: EmailPreference)

    fun inject(loginPreference: LoginPreference)

    fun inject(groupProxyPreference: GroupProxyPreference)

    fun inject(proxyPreference: ProxyPreference)

    fun inject(updateManager: UpdateManager)

    /**
     * The worker instance exists before this call, so its dependencies are available only after it
     * has been injected.
     */
    fun inject(worker: CheckUpdateWorker)

    fun inject(viewModel: AddStakeDialogViewModel)

    fun inject(addVFLStakeDialogViewModel: AddVFLStakeDialogViewModel)

    fun inject(viewModel: BasketViewModel)

    fun inject(viewModel: ChampsViewModel)

    fun inject(viewModel: EmailActionsViewModel)

    fun inject(viewModel: HistoryViewModel)

    fun inject(viewModel: LineSliceViewModel)

    fun inject(viewModel: LiveHeaderViewModel)

    fun inject(viewModel: LoginViewModel)

    fun inject(viewModel: SearchViewModel)

    fun inject(viewModel: SliceViewModel)

    fun inject(viewModel: SpecialOfferViewModel)

    fun inject(viewModel: SportsViewModel)

    fun inject(viewModel: StakesViewModel)

    fun inject(viewModel: TransactionsHistoryViewModel)

    /**
     * A view model passed with static type ApiViewModel receives only ApiViewModel's fields, even
     * when its runtime class declares more.
     */
    fun inject(viewModel: ApiViewModel)

    fun inject(viewModel: FriendBonusViewModel)

    fun inject(viewModel: FriendsViewModel)

    fun inject(inviteViewModel: InviteViewModel)
}
