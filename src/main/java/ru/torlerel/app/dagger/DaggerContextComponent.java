/*
 * Builds the app's object graph in three nested scopes and hands the shared objects to app
 * classes. The root owns one Context provider. plusRemoteConfigModule adds a remote-config scope,
 * and plusAppModule adds an app scope inside that one. Callers must go
 * builder().contextModule(...).build(), then plusRemoteConfigModule, then plusAppModule, and only
 * then call the inject overloads. Every provider is wrapped in DoubleCheck, so it creates its
 * object on the first get() and returns that same object for as long as its scope object lives.
 * The inner classes are non-static and read the outer scopes' provider fields directly, while the
 * inject methods copy the cached objects into fields of activities, fragments, view models,
 * adapters, preferences, workers and services.
 */
package ru.torlerel.app.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.TorlerelApplication_MembersInjector;
import ru.torlerel.app.accounts.TorlerelAccountService;
import ru.torlerel.app.accounts.TorlerelAccountService_Authenticator_MembersInjector;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.TorlerelDevApi;
import ru.torlerel.app.api.TorlerelDevApi_MembersInjector;
import ru.torlerel.app.api.services.retrofit.generators.Generators;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.TorlerelAccountManager_MembersInjector;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.dagger.modules.AppModule;
import ru.torlerel.app.dagger.modules.AppModule_ProvideAccountManagerFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideAuthHelperFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideBasketManagerFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideFavoriteHelperFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideGeneratorFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideTorlerelApiFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideReportsFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideUpdateManagerFactory;
import ru.torlerel.app.dagger.modules.ContextModule;
import ru.torlerel.app.dagger.modules.ContextModule_ProvideContextFactory;
import ru.torlerel.app.dagger.modules.ProxyModule;
import ru.torlerel.app.dagger.modules.ProxyModule_ProvideFirestoreProxyManagerFactory;
import ru.torlerel.app.dagger.modules.ProxyModule_ProvideProxyProviderFactory;
import ru.torlerel.app.dagger.modules.RemoteConfigModule;
import ru.torlerel.app.dagger.modules.RemoteConfigModule_ProvideRemoteConfigFactory;
import ru.torlerel.app.dagger.modules.StatisticsModule;
import ru.torlerel.app.dagger.modules.StatisticsModule_ProvideStatisticsManagerFactory;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.helpers.MessageHelper;
import ru.torlerel.app.helpers.MessageHelper_MembersInjector;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.services.FirebaseRegistrationWork;
import ru.torlerel.app.services.FirebaseRegistrationWork_MembersInjector;
import ru.torlerel.app.services.LocaleIntentService;
import ru.torlerel.app.services.LocaleIntentService_MembersInjector;
import ru.torlerel.app.services.MyFirebaseMessagingService;
import ru.torlerel.app.services.MyFirebaseMessagingService_MembersInjector;
import ru.torlerel.app.ui.activities.AskAuthActivity;
import ru.torlerel.app.ui.activities.AskAuthActivity_MembersInjector;
import ru.torlerel.app.ui.activities.AskSmsActivity;
import ru.torlerel.app.ui.activities.AskSmsActivity_MembersInjector;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity_MembersInjector;
import ru.torlerel.app.ui.activities.BonusesFragment;
import ru.torlerel.app.ui.activities.BonusesFragment_MembersInjector;
import ru.torlerel.app.ui.activities.DepositWebActivity;
import ru.torlerel.app.ui.activities.DepositWebActivity_MembersInjector;
import ru.torlerel.app.ui.activities.InfoActivity;
import ru.torlerel.app.ui.activities.InfoActivity_MembersInjector;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.MainActivity_MembersInjector;
import ru.torlerel.app.ui.activities.PayoutSmsActivity;
import ru.torlerel.app.ui.activities.PayoutSmsActivity_MembersInjector;
import ru.torlerel.app.ui.activities.RegisterActivity;
import ru.torlerel.app.ui.activities.RegisterActivity_MembersInjector;
import ru.torlerel.app.ui.activities.RegistrationLoginFragment;
import ru.torlerel.app.ui.activities.RegistrationLoginFragment_MembersInjector;
import ru.torlerel.app.ui.activities.RulesActivity;
import ru.torlerel.app.ui.activities.RulesActivity_MembersInjector;
import ru.torlerel.app.ui.activities.SettingsActivity;
import ru.torlerel.app.ui.activities.SettingsActivity_prefFragment_MembersInjector;
import ru.torlerel.app.ui.activities.SomeThingWrongActivity;
import ru.torlerel.app.ui.activities.SomeThingWrongActivity_MembersInjector;
import ru.torlerel.app.ui.activities.SplashScreenActivity;
import ru.torlerel.app.ui.activities.SplashScreenActivity_MembersInjector;
import ru.torlerel.app.ui.activities.UpdateActivity;
import ru.torlerel.app.ui.activities.UpdateActivity_MembersInjector;
import ru.torlerel.app.ui.activities.UserEditActivity;
import ru.torlerel.app.ui.activities.UserEditActivity_Step2Fragment_MembersInjector;
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity;
import ru.torlerel.app.ui.activities.cupis.NewIdentificationFragment;
import ru.torlerel.app.ui.adapters.FavoritesAdapter;
import ru.torlerel.app.ui.adapters.FavoritesAdapter_MembersInjector;
import ru.torlerel.app.ui.adapters.HistoryAdapter;
import ru.torlerel.app.ui.adapters.HistoryAdapter_MembersInjector;
import ru.torlerel.app.ui.adapters.MatchesAdapter;
import ru.torlerel.app.ui.adapters.MatchesAdapter_MembersInjector;
import ru.torlerel.app.ui.dialogs.AddVFLStakeDialogFragment;
import ru.torlerel.app.ui.dialogs.AddVFLStakeDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment;
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment;
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.FreebetDialog;
import ru.torlerel.app.ui.dialogs.FreebetDialog_MembersInjector;
import ru.torlerel.app.ui.dialogs.MessageDialogFragment;
import ru.torlerel.app.ui.dialogs.MessageDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment;
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.ResultDialogFragment;
import ru.torlerel.app.ui.dialogs.ResultDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.TotoDialogFragment;
import ru.torlerel.app.ui.dialogs.TotoDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment;
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment;
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.DepositMethodFragment;
import ru.torlerel.app.ui.fragments.DepositMethodFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.EmailActionsFragment;
import ru.torlerel.app.ui.fragments.EmailActionsFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.LiveGamesFragment;
import ru.torlerel.app.ui.fragments.LiveGamesFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.StakesFragment;
import ru.torlerel.app.ui.fragments.StakesFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.VirtualSportsFragment;
import ru.torlerel.app.ui.fragments.VirtualSportsFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.basket.BasketFragment;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressBetsViewModel;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressBetsViewModel_MembersInjector;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressInformationFragment;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressInformationFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingFragment;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingViewModel;
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingViewModel_MembersInjector;
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment;
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment;
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.line.LineSliceFragment;
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment;
import ru.torlerel.app.ui.fragments.line.SliceFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment;
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment;
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment;
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.PromoListFragment;
import ru.torlerel.app.ui.fragments.promo.PromoListFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment_MembersInjector;
import ru.torlerel.app.ui.preference.EmailPreference;
import ru.torlerel.app.ui.preference.EmailPreference_MembersInjector;
import ru.torlerel.app.ui.preference.LoginPreference;
import ru.torlerel.app.ui.preference.LoginPreference_MembersInjector;
import ru.torlerel.app.ui.preference.debug.GroupProxyPreference;
import ru.torlerel.app.ui.preference.debug.GroupProxyPreference_MembersInjector;
import ru.torlerel.app.ui.preference.debug.ProxyPreference;
import ru.torlerel.app.ui.preference.debug.ProxyPreference_MembersInjector;
import ru.torlerel.app.update.UpdateManager;
import ru.torlerel.app.update.UpdateManager_MembersInjector;
import ru.torlerel.app.update.work.CheckUpdateWorker;
import ru.torlerel.app.update.work.CheckUpdateWorker_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.FirestoreProxyManager;
import ru.torlerel.app.utils.statistics.ProxyProvider;
import ru.torlerel.app.utils.statistics.StatisticsManager;
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel;
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.AddVFLStakeDialogViewModel;
import ru.torlerel.app.viewmodels.AddVFLStakeDialogViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BaseApiViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BasketViewModel;
import ru.torlerel.app.viewmodels.ChampsViewModel;
import ru.torlerel.app.viewmodels.EmailActionsViewModel;
import ru.torlerel.app.viewmodels.EmailActionsViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.HistoryViewModel;
import ru.torlerel.app.viewmodels.LineSliceViewModel;
import ru.torlerel.app.viewmodels.LineSliceViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.LiveHeaderViewModel;
import ru.torlerel.app.viewmodels.LiveHeaderViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.LoginViewModel;
import ru.torlerel.app.viewmodels.LoginViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.SearchViewModel;
import ru.torlerel.app.viewmodels.SliceViewModel;
import ru.torlerel.app.viewmodels.SliceViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.SpecialOfferViewModel;
import ru.torlerel.app.viewmodels.SpecialOfferViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.SportsViewModel;
import ru.torlerel.app.viewmodels.StakesViewModel;
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel;
import ru.torlerel.app.viewmodels.base.ApiViewModel;
import ru.torlerel.app.viewmodels.base.ApiViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel;
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel;
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.InviteViewModel;
import ru.torlerel.app.viewmodels.referrals.InviteViewModel_MembersInjector;

/**
 * Root scope. It holds only the Context provider. Every object in either inner scope that needs a
 * Context resolves it through that one field, so each root instance has exactly one Context.
 */
public final class DaggerContextComponent implements ContextComponent {
  /**
   * Assigned once, from the constructor through initialize, and never reassigned. The inner scopes
   * pass this field into their own factories, so it must already be set when
   * plusRemoteConfigModule runs. The private constructor ensures that.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already checked that a ContextModule
   * was supplied.
   */
  private DaggerContextComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts the call chain. Each call returns a fresh Builder with no module set, so
   * contextModule(...) must be called on it before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck makes the Context lazy and single. ContextModule's provide method runs at most
   * once, on the first get() from any scope, and every later get() returns that same Context.
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider =
        DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));
  }

  /**
   * Each call makes a new, independent remote-config scope. Calling it twice gives two separate
   * TorlerelRemoteConfig, StatisticsManager, FirestoreProxyManager and ProxyProvider instances,
   * but both scopes share this root's single Context. A null module fails with
   * NullPointerException inside initialize.
   */
  @Override
  public RemoteConfigComponent plusRemoteConfigModule(RemoteConfigModule remoteConfigModule) {
    return new RemoteConfigComponentImpl(remoteConfigModule);
  }

  /**
   * Middle scope. It owns remote config, statistics, the Firestore proxy manager and the
   * ProxyProvider. As an inner class it reads provideContextProvider from the enclosing root, and
   * AppComponentImpl, nested inside it, reads these fields in the same way.
   */
  private final class RemoteConfigComponentImpl implements RemoteConfigComponent {
    private StatisticsModule statisticsModule;

    /**
     * Fed into the statistics manager, the Firestore proxy manager and the proxy provider, and in
     * the app scope into Reports, Generators, TorlerelApi and many inject methods. All of them
     * receive the one cached config of this scope.
     */
    private Provider<TorlerelRemoteConfig> provideRemoteConfigProvider;

    private ProxyModule proxyModule;

    private Provider<StatisticsManager> provideStatisticsManagerProvider;

    private Provider<FirestoreProxyManager> provideFirestoreProxyManagerProvider;

    /**
     * The top of this scope's chain. Its first get() pulls remote config, the statistics manager
     * and the Firestore proxy manager, and through them the Context.
     */
    private Provider<ProxyProvider> provideProxyProvider;

    private RemoteConfigModule remoteConfigModule;

    /**
     * The constructor only forwards the module to initialize. Wiring therefore finishes before the
     * new scope is returned, and no caller ever sees a scope with unassigned provider fields.
     */
    private RemoteConfigComponentImpl(RemoteConfigModule remoteConfigModule) {

      initialize(remoteConfigModule);
    }

    /**
     * Assigns the providers in dependency order. Each create() call copies the current value of
     * the provider fields it receives.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final RemoteConfigModule remoteConfigModule) {
      // Rejects a null module with NullPointerException before any provider is wired, so a bad
      // call leaves no partly filled scope behind.
      this.remoteConfigModule = Preconditions.checkNotNull(remoteConfigModule);
      // Remote config needs only the module and the outer Context, so it is wired first. The three
      // factories below receive this field, and any of them created before this assignment would
      // keep a null provider.
      this.provideRemoteConfigProvider =
          DoubleCheck.provider(
              RemoteConfigModule_ProvideRemoteConfigFactory.create(
                  remoteConfigModule, provideContextProvider));
      // ProxyModule and StatisticsModule take no constructor arguments, so this scope creates them
      // itself. Callers cannot supply or replace them through plusRemoteConfigModule.
      this.proxyModule = new ProxyModule();
      this.statisticsModule = new StatisticsModule();
      // The statistics manager and the Firestore proxy manager each need remote config, which is
      // already assigned. Both must be assigned before provideProxyProvider below, which takes
      // them as inputs.
      this.provideStatisticsManagerProvider =
          DoubleCheck.provider(
              StatisticsModule_ProvideStatisticsManagerFactory.create(
                  statisticsModule, provideContextProvider, provideRemoteConfigProvider));
      // Uses the same proxyModule instance that provideProxyProvider uses below, so both provide
      // methods run on one module object.
      this.provideFirestoreProxyManagerProvider =
          DoubleCheck.provider(
              ProxyModule_ProvideFirestoreProxyManagerFactory.create(
                  proxyModule, provideContextProvider, provideRemoteConfigProvider));
      // Last in this scope because it takes all four earlier providers. Nothing is built yet. None
      // of the five objects is created until something calls get(), such as
      // injectSplashScreenActivity or an app-scope factory that depends on them.
      this.provideProxyProvider =
          DoubleCheck.provider(
              ProxyModule_ProvideProxyProviderFactory.create(
                  proxyModule,
                  provideContextProvider,
                  provideRemoteConfigProvider,
                  provideStatisticsManagerProvider,
                  provideFirestoreProxyManagerProvider));
    }

    /**
     * SplashScreenActivity is injected at this middle scope, so it can be filled before any
     * AppModule exists. It receives only config and the proxy provider.
     */
    @Override
    public void inject(SplashScreenActivity activity) {
      injectSplashScreenActivity(activity);
    }

    /**
     * Works like plusRemoteConfigModule one level down. Each call makes a new app scope with its
     * own UpdateManager, TorlerelApi, account manager and the rest, while sharing this scope's
     * config, statistics, Firestore and proxy objects.
     */
    @Override
    public AppComponent plusAppModule(AppModule appModule) {
      return new AppComponentImpl(appModule);
    }

    /**
     * The order of the two calls does not change which objects are used. The config handed to the
     * activity is the same cached instance that the proxy provider's factory receives, whichever
     * get() runs first.
     */
    private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
      SplashScreenActivity_MembersInjector.injectRemoteConfig(
          instance, provideRemoteConfigProvider.get());
      SplashScreenActivity_MembersInjector.injectProxyProvider(
          instance, provideProxyProvider.get());
      return instance;
    }

    /**
     * Innermost scope. Its providers mix this scope's own objects with the outer config,
     * statistics, Firestore, proxy and Context providers, which it reads directly from the
     * enclosing instances. The eight fields below are assigned only in initialize.
     */
    private final class AppComponentImpl implements AppComponent {
      private AppModule appModule;

      private Provider<UpdateManager> provideUpdateManagerProvider;

      private Provider<AuthHelper> provideAuthHelperProvider;

      private Provider<Reports> provideReportsProvider;

      private Provider<Generators> provideGeneratorProvider;

      private Provider<BasketManager> provideBasketManagerProvider;

      private Provider<TorlerelApi> provideTorlerelApiProvider;

      private Provider<TorlerelAccountManager> provideAccountManagerProvider;

      private Provider<FavoriteHelper> provideFavoriteHelperProvider;

      /**
       * Forwards to initialize, so every provider field is set before the new scope reaches the
       * caller.
       */
      private AppComponentImpl(AppModule appModule) {

        initialize(appModule);
      }

      /**
       * The order follows the dependencies again. Reports must exist before Generators, both come
       * before TorlerelApi, and TorlerelApi comes before the account manager and favorite helper, which
       * take it.
       */
      @SuppressWarnings("unchecked")
      private void initialize(final AppModule appModule) {
        // A null AppModule throws NullPointerException here, before any of the eight providers is
        // assigned.
        this.appModule = Preconditions.checkNotNull(appModule);
        // UpdateManager and AuthHelper need only the module and Context, so they sit first.
        // Nothing else in this scope has to exist for them, and several later providers take
        // AuthHelper.
        this.provideUpdateManagerProvider =
            DoubleCheck.provider(
                AppModule_ProvideUpdateManagerFactory.create(
                    appModule, provideContextProvider));
        this.provideAuthHelperProvider =
            DoubleCheck.provider(
                AppModule_ProvideAuthHelperFactory.create(appModule, provideContextProvider));
        // Reports draws on the outer config and the proxy provider. Its first get() therefore also
        // creates the proxy provider's own chain of statistics and Firestore objects if they do
        // not exist yet.
        this.provideReportsProvider =
            DoubleCheck.provider(
                AppModule_ProvideReportsFactory.create(
                    appModule,
                    provideContextProvider,
                    provideRemoteConfigProvider,
                    provideProxyProvider));
        // create() copies the current value of provideReportsProvider. Had this line run before
        // Reports was assigned, the factory would hold null and would fail only later, on its
        // first get().
        this.provideGeneratorProvider =
            DoubleCheck.provider(
                AppModule_ProvideGeneratorFactory.create(
                    appModule, provideRemoteConfigProvider, provideReportsProvider));
        // Takes nothing but the module, so it can be placed anywhere before TorlerelApi, which
        // depends on it.
        this.provideBasketManagerProvider =
            DoubleCheck.provider(AppModule_ProvideBasketManagerFactory.create(appModule));
        // Eight inputs, the most connected object in the graph. Its first get() resolves Context,
        // AuthHelper, config, the proxy provider, Generators (and through it Reports) and
        // BasketManager, then caches the result for every later inject call in this scope.
        this.provideTorlerelApiProvider =
            DoubleCheck.provider(
                AppModule_ProvideTorlerelApiFactory.create(
                    appModule,
                    provideContextProvider,
                    provideAuthHelperProvider,
                    provideRemoteConfigProvider,
                    provideProxyProvider,
                    provideGeneratorProvider,
                    provideReportsProvider,
                    provideBasketManagerProvider));
        // Both of these depend on TorlerelApi, so resolving either one for the first time also builds
        // the whole API chain.
        this.provideAccountManagerProvider =
            DoubleCheck.provider(
                AppModule_ProvideAccountManagerFactory.create(
                    appModule, provideContextProvider, provideTorlerelApiProvider));
        this.provideFavoriteHelperProvider =
            DoubleCheck.provider(
                AppModule_ProvideFavoriteHelperFactory.create(appModule, provideTorlerelApiProvider));
      }

      /**
       * Each public inject method delegates to the matching private method and ignores its return
       * value. All field assignments happen in the private methods further down.
       */
      @Override
      public void inject(TorlerelApplication application) {
        injectTorlerelApplication(application);
      }

      @Override
      public void inject(TorlerelAccountService.Authenticator authenticator) {
        injectAuthenticator(authenticator);
      }

      @Override
      public void inject(MainActivity activity) {
        injectMainActivity(activity);
      }

      @Override
      public void inject(BaseTorlerelActivity activity) {
        injectBaseTorlerelActivity(activity);
      }

      @Override
      public void inject(RulesActivity activity) {
        injectRulesActivity(activity);
      }

      @Override
      public void inject(AskSmsActivity activity) {
        injectAskSmsActivity(activity);
      }

      @Override
      public void inject(RegisterActivity activity) {
        injectRegisterActivity(activity);
      }

      @Override
      public void inject(DepositCupisWebActivity activity) {
        injectDepositCupisWebActivity(activity);
      }

      @Override
      public void inject(DepositWebActivity activity) {
        injectDepositWebActivity(activity);
      }

      @Override
      public void inject(UpdateActivity activity) {
        injectUpdateActivity(activity);
      }

      @Override
      public void inject(AskAuthActivity activity) {
        injectAskAuthActivity(activity);
      }

      @Override
      public void inject(InfoActivity activity) {
        injectInfoActivity(activity);
      }

      @Override
      public void inject(PayoutSmsActivity activity) {
        injectPayoutSmsActivity(activity);
      }

      @Override
      public void inject(SomeThingWrongActivity activity) {
        injectSomeThingWrongActivity(activity);
      }

      /**
       * Java picks the overload from the argument's declared type. A subclass instance passed as
       * BaseTorlerelFragment therefore gets only mApi, not the fields its own inject method would
       * set.
       */
      @Override
      public void inject(BaseTorlerelFragment fragment) {
        injectBaseTorlerelFragment(fragment);
      }

      @Override
      public void inject(LoginFragment fragment) {
        injectLoginFragment(fragment);
      }

      /**
       * Two LoginFragment classes share a simple name. The offshore one is written out in full and
       * routed to injectLoginFragment2, while the imported one is the cupis fragment.
       */
      @Override
      public void inject(ru.torlerel.app.ui.fragments.login.offshore.LoginFragment fragment) {
        injectLoginFragment2(fragment);
      }

      @Override
      public void inject(LoginHostFragment fragment) {
        injectLoginHostFragment(fragment);
      }

      @Override
      public void inject(RegisterFragment fragment) {
        injectRegisterFragment(fragment);
      }

      @Override
      public void inject(RegistrationFragment fragment) {
        injectRegistrationFragment(fragment);
      }

      @Override
      public void inject(RegistrationLoginFragment fragment) {
        injectRegistrationLoginFragment(fragment);
      }

      @Override
      public void inject(HistoryFragment fragment) {
        injectHistoryFragment(fragment);
      }

      @Override
      public void inject(BasketFragment fragment) {
        injectBasketFragment(fragment);
      }

      @Override
      public void inject(StakesFragment fragment) {
        injectStakesFragment(fragment);
      }

      @Override
      public void inject(SliceFragment fragment) {
        injectSliceFragment(fragment);
      }

      @Override
      public void inject(CupisDepositMethodFragment fragment) {
        injectCupisDepositMethodFragment(fragment);
      }

      @Override
      public void inject(LineSliceFragment fragment) {
        injectLineSliceFragment(fragment);
      }

      @Override
      public void inject(LiveHeaderFragment fragment) {
        injectLiveHeaderFragment(fragment);
      }

      @Override
      public void inject(BaseRecoveryFragment fragment) {
        injectBaseRecoveryFragment(fragment);
      }

      @Override
      public void inject(SettingsActivity.prefFragment fragment) {
        injectprefFragment(fragment);
      }

      @Override
      public void inject(NewIdentificationFragment fragment) {
        injectNewIdentificationFragment(fragment);
      }

      @Override
      public void inject(DepositMethodFragment fragment) {
        injectDepositMethodFragment(fragment);
      }

      @Override
      public void inject(PromoListFragment fragment) {
        injectPromoListFragment(fragment);
      }

      @Override
      public void inject(ChangePasswordDialogFragment fragment) {
        injectChangePasswordDialogFragment(fragment);
      }

      @Override
      public void inject(RestorePasswordDialogFragment fragment) {
        injectRestorePasswordDialogFragment(fragment);
      }

      @Override
      public void inject(FavoritesFragment fragment) {
        injectFavoritesFragment(fragment);
      }

      @Override
      public void inject(EmailActionsFragment fragment) {
        injectEmailActionsFragment(fragment);
      }

      @Override
      public void inject(Promo16ListFragment fragment) {
        injectPromo16ListFragment(fragment);
      }

      @Override
      public void inject(Promo16DetailFragment fragment) {
        injectPromo16DetailFragment(fragment);
      }

      @Override
      public void inject(BonusesFragment fragment) {
        injectBonusesFragment(fragment);
      }

      @Override
      public void inject(UserEditActivity.Step2Fragment fragment) {
        injectStep2Fragment(fragment);
      }

      @Override
      public void inject(VirtualSportsFragment fragment) {
        injectVirtualSportsFragment(fragment);
      }

      @Override
      public void inject(BestExpressRatingFragment fragment) {
        injectBestExpressRatingFragment(fragment);
      }

      @Override
      public void inject(LiveGamesFragment fragment) {
        injectLiveGamesFragment(fragment);
      }

      @Override
      public void inject(SportsViewModel model) {
        injectSportsViewModel(model);
      }

      @Override
      public void inject(HistoryViewModel model) {
        injectHistoryViewModel(model);
      }

      @Override
      public void inject(TransactionsHistoryViewModel model) {
        injectTransactionsHistoryViewModel(model);
      }

      @Override
      public void inject(ChampsViewModel model) {
        injectChampsViewModel(model);
      }

      @Override
      public void inject(SearchViewModel model) {
        injectSearchViewModel(model);
      }

      @Override
      public void inject(SliceViewModel model) {
        injectSliceViewModel(model);
      }

      @Override
      public void inject(LiveHeaderViewModel model) {
        injectLiveHeaderViewModel(model);
      }

      @Override
      public void inject(BasketViewModel model) {
        injectBasketViewModel(model);
      }

      @Override
      public void inject(AddStakeDialogViewModel model) {
        injectAddStakeDialogViewModel(model);
      }

      @Override
      public void inject(StakesViewModel model) {
        injectStakesViewModel(model);
      }

      @Override
      public void inject(LineSliceViewModel model) {
        injectLineSliceViewModel(model);
      }

      @Override
      public void inject(SpecialOfferViewModel model) {
        injectSpecialOfferViewModel(model);
      }

      /**
       * This is the ApiViewModel from viewmodels.base, which has its own injector. It does not go
       * through BaseApiViewModel's injector like the view models above.
       */
      @Override
      public void inject(ApiViewModel model) {
        injectApiViewModel(model);
      }

      @Override
      public void inject(FriendBonusViewModel model) {
        injectFriendBonusViewModel(model);
      }

      @Override
      public void inject(FriendsViewModel model) {
        injectFriendsViewModel(model);
      }

      @Override
      public void inject(EmailActionsViewModel model) {
        injectEmailActionsViewModel(model);
      }

      @Override
      public void inject(LoginViewModel model) {
        injectLoginViewModel(model);
      }

      @Override
      public void inject(AddVFLStakeDialogViewModel model) {
        injectAddVFLStakeDialogViewModel(model);
      }

      @Override
      public void inject(BestExpressRatingViewModel model) {
        injectBestExpressRatingViewModel(model);
      }

      @Override
      public void inject(BestExpressBetsViewModel model) {
        injectBestExpressBetsViewModel(model);
      }

      @Override
      public void inject(HistoryAdapter historyAdapter) {
        injectHistoryAdapter(historyAdapter);
      }

      @Override
      public void inject(FavoritesAdapter favoritesAdapter) {
        injectFavoritesAdapter(favoritesAdapter);
      }

      @Override
      public void inject(MatchesAdapter matchesAdapter) {
        injectMatchesAdapter(matchesAdapter);
      }

      @Override
      public void inject(ExpressDialogFragment fragment) {
        injectExpressDialogFragment(fragment);
      }

      @Override
      public void inject(TotoDialogFragment fragment) {
        injectTotoDialogFragment(fragment);
      }

      @Override
      public void inject(FreebetDialog dialog) {
        injectFreebetDialog(dialog);
      }

      @Override
      public void inject(ResultDialogFragment fragment) {
        injectResultDialogFragment(fragment);
      }

      @Override
      public void inject(InviteViewModel model) {
        injectInviteViewModel(model);
      }

      @Override
      public void inject(UpdateDialogFragment fragment) {
        injectUpdateDialogFragment(fragment);
      }

      @Override
      public void inject(MessageDialogFragment fragment) {
        injectMessageDialogFragment(fragment);
      }

      @Override
      public void inject(AddVFLStakeDialogFragment fragment) {
        injectAddVFLStakeDialogFragment(fragment);
      }

      @Override
      public void inject(BestExpressInformationFragment fragment) {
        injectBestExpressInformationFragment(fragment);
      }

      @Override
      public void inject(LoginPreference loginPreference) {
        injectLoginPreference(loginPreference);
      }

      @Override
      public void inject(EmailPreference emailPreference) {
        injectEmailPreference(emailPreference);
      }

      @Override
      public void inject(ProxyPreference proxyPreference) {
        injectProxyPreference(proxyPreference);
      }

      @Override
      public void inject(GroupProxyPreference groupProxyPreference) {
        injectGroupProxyPreference(groupProxyPreference);
      }

      @Override
      public void inject(CheckUpdateWorker checkUpdateWorker) {
        injectCheckUpdateWorker(checkUpdateWorker);
      }

      @Override
      public void inject(FirebaseRegistrationWork firebaseRegistrationWork) {
        injectFirebaseRegistrationWork(firebaseRegistrationWork);
      }

      @Override
      public void inject(MyFirebaseMessagingService myFirebaseMessagingService) {
        injectMyFirebaseMessagingService(myFirebaseMessagingService);
      }

      @Override
      public void inject(UpdateManager updateManager) {
        injectUpdateManager(updateManager);
      }

      @Override
      public void inject(TorlerelDevApi torlerelDevApi) {
        injectTorlerelDevApi(torlerelDevApi);
      }

      @Override
      public void inject(LocaleIntentService localeIntentService) {
        injectLocaleIntentService(localeIntentService);
      }

      @Override
      public void inject(TorlerelAccountManager torlerelAccountManager) {
        injectTorlerelAccountManager(torlerelAccountManager);
      }

      @Override
      public void inject(MessageHelper messageHelper) {
        injectMessageHelper(messageHelper);
      }

      /**
       * The application gets the update manager from this scope and the statistics and Firestore
       * managers from the remote-config scope. If nothing has asked for them yet, these get()
       * calls create them; otherwise they return the cached instances.
       */
      private TorlerelApplication injectTorlerelApplication(TorlerelApplication instance) {
        TorlerelApplication_MembersInjector.injectMUpdateManager(
            instance, provideUpdateManagerProvider.get());
        TorlerelApplication_MembersInjector.injectStatisticsManager(
            instance, provideStatisticsManagerProvider.get());
        TorlerelApplication_MembersInjector.injectFirestoreProxyManager(
            instance, provideFirestoreProxyManagerProvider.get());
        return instance;
      }

      /**
       * The account authenticator gets only the API. If this is the first request for it in the
       * scope, this single call creates TorlerelApi and everything it takes.
       */
      private TorlerelAccountService.Authenticator injectAuthenticator(
          TorlerelAccountService.Authenticator instance) {
        TorlerelAccountService_Authenticator_MembersInjector.injectApi(
            instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Base-class fields are filled first, then MainActivity's own. BasketManager is fetched
       * twice, for the base field and for mBasketManager, and both calls return the same cached
       * instance, so both fields point at one basket.
       */
      private MainActivity injectMainActivity(MainActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        MainActivity_MembersInjector.injectMBasketManager(
            instance, provideBasketManagerProvider.get());
        MainActivity_MembersInjector.injectUpdateManager(
            instance, provideUpdateManagerProvider.get());
        MainActivity_MembersInjector.injectRemoteConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * Only the four BaseTorlerelActivity fields are set. If this overload is picked for a subclass
       * instance, that subclass's own fields stay unset.
       */
      private BaseTorlerelActivity injectBaseTorlerelActivity(BaseTorlerelActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * After the four base fields come the proxy provider and config from the remote-config
       * scope. The config set here is the same instance the proxy provider was built with.
       */
      private RulesActivity injectRulesActivity(RulesActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        RulesActivity_MembersInjector.injectProvider(instance, provideProxyProvider.get());
        RulesActivity_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * AskSmsActivity gets its own injector and no BaseTorlerelActivity injector calls, so it does
       * not receive the base basket manager.
       */
      private AskSmsActivity injectAskSmsActivity(AskSmsActivity instance) {
        AskSmsActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        AskSmsActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        AskSmsActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        AskSmsActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * AuthHelper is set twice, into the base field and into mAuthHelper. Both receive the single
       * cached helper, so the two fields never disagree.
       */
      private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        RegisterActivity_MembersInjector.injectMAuthHelper(instance, provideAuthHelperProvider.get());
        RegisterActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * DepositCupisWebActivity has no injector of its own here and receives only the four base
       * fields.
       */
      private DepositCupisWebActivity injectDepositCupisWebActivity(DepositCupisWebActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The four base fields, plus the scope's shared Reports, which is the same Reports
       * TorlerelApi was built with.
       */
      private DepositWebActivity injectDepositWebActivity(DepositWebActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        DepositWebActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * UpdateActivity skips the base injector and receives only the UpdateManager. It is the same
       * instance held by the application and MainActivity in this scope.
       */
      private UpdateActivity injectUpdateActivity(UpdateActivity instance) {
        UpdateActivity_MembersInjector.injectUpdateManager(
            instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * Only AuthHelper and the API are set. This activity receives no account manager or basket
       * manager.
       */
      private AskAuthActivity injectAskAuthActivity(AskAuthActivity instance) {
        AskAuthActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        AskAuthActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The API is set twice, into the base field and into mApi. Both get the same cached
       * TorlerelApi.
       */
      private InfoActivity injectInfoActivity(InfoActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        InfoActivity_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The same pair of objects as AskAuthActivity, set through this activity's own injector
       * methods.
       */
      private PayoutSmsActivity injectPayoutSmsActivity(PayoutSmsActivity instance) {
        PayoutSmsActivity_MembersInjector.injectHelper(instance, provideAuthHelperProvider.get());
        PayoutSmsActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The base fields plus the proxy provider. No config is set directly on this activity.
       */
      private SomeThingWrongActivity injectSomeThingWrongActivity(SomeThingWrongActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        SomeThingWrongActivity_MembersInjector.injectProvider(instance, provideProxyProvider.get());
        return instance;
      }

      /**
       * The fragment counterpart of the base activity method: only mApi is set.
       */
      private BaseTorlerelFragment injectBaseTorlerelFragment(BaseTorlerelFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Cupis login fragment: base mApi, then account manager, Reports and AuthHelper. Getting the
       * API and getting Reports both resolve Reports, but only one Reports is ever created in this
       * scope.
       */
      private LoginFragment injectLoginFragment(LoginFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        LoginFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        LoginFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        LoginFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * The offshore login fragment gets the same base API, account manager and AuthHelper as the
       * cupis one, but no Reports.
       */
      private ru.torlerel.app.ui.fragments.login.offshore.LoginFragment injectLoginFragment2(
          ru.torlerel.app.ui.fragments.login.offshore.LoginFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        ru.torlerel.app.ui.fragments.login.offshore.LoginFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        ru.torlerel.app.ui.fragments.login.offshore.LoginFragment_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * Base mApi plus the account manager, which was itself built from that same cached
       * TorlerelApi.
       */
      private LoginHostFragment injectLoginHostFragment(LoginHostFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        LoginHostFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Base mApi, Reports and AuthHelper. This fragment receives no account manager.
       */
      private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegisterFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        RegisterFragment_MembersInjector.injectMAuthHelper(
            instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * The same objects as the cupis login fragment, set in a different order. Each get() returns
       * a cached object, so the order of these calls does not change which instances the fragment
       * receives.
       */
      private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegistrationFragment_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        RegistrationFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        RegistrationFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      private RegistrationLoginFragment injectRegistrationLoginFragment(
          RegistrationLoginFragment instance) {
        // Base mApi plus AuthHelper only.
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegistrationLoginFragment_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * Base mApi plus the account manager, through this fragment's own injector.
       */
      private HistoryFragment injectHistoryFragment(HistoryFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        HistoryFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * BasketFragment, SliceFragment, LineSliceFragment and LiveHeaderFragment share one pattern.
       * Each gets base mApi, then the account manager through BaseAddStakeFragment's injector.
       */
      private BasketFragment injectBasketFragment(BasketFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * StakesFragment adds mBasketManager on top of the add-stake pattern. It is the only
       * fragment in this scope that takes the basket manager.
       */
      private StakesFragment injectStakesFragment(StakesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        StakesFragment_MembersInjector.injectMBasketManager(
            instance, provideBasketManagerProvider.get());
        return instance;
      }

      private SliceFragment injectSliceFragment(SliceFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * This method skips BaseTorlerelFragment's injector. The fragment's own injector sets the
       * API along with the account manager, Reports and AuthHelper.
       */
      private CupisDepositMethodFragment injectCupisDepositMethodFragment(
          CupisDepositMethodFragment instance) {
        CupisDepositMethodFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectAuthHelper(
            instance, provideAuthHelperProvider.get());
        return instance;
      }

      private LineSliceFragment injectLineSliceFragment(LineSliceFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      private LiveHeaderFragment injectLiveHeaderFragment(LiveHeaderFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Besides mApi and the account manager, the recovery fragment also gets remote config. Among
       * the BaseTorlerelFragment users here, it is the only one that takes both the account
       * manager and config.
       */
      private BaseRecoveryFragment injectBaseRecoveryFragment(BaseRecoveryFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseRecoveryFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseRecoveryFragment_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The settings preference fragment gets only the API, through its own injector.
       */
      private SettingsActivity.prefFragment injectprefFragment(SettingsActivity.prefFragment instance) {
        SettingsActivity_prefFragment_MembersInjector.injectApi(
            instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * NewIdentificationFragment has no injector of its own and gets only mApi.
       */
      private NewIdentificationFragment injectNewIdentificationFragment(
          NewIdentificationFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Only the fragment's own API field is set. BaseTorlerelFragment's mApi is not set here.
       */
      private DepositMethodFragment injectDepositMethodFragment(DepositMethodFragment instance) {
        DepositMethodFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The promo list, both Promo16 fragments, VirtualSports, BestExpressRating and LiveGames all
       * follow one pattern: base mApi plus remote config from the outer scope.
       */
      private PromoListFragment injectPromoListFragment(PromoListFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        PromoListFragment_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * Both password dialogs set mApi through their own injectors rather than
       * BaseTorlerelFragment's.
       */
      private ChangePasswordDialogFragment injectChangePasswordDialogFragment(
          ChangePasswordDialogFragment instance) {
        ChangePasswordDialogFragment_MembersInjector.injectMApi(
            instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private RestorePasswordDialogFragment injectRestorePasswordDialogFragment(
          RestorePasswordDialogFragment instance) {
        RestorePasswordDialogFragment_MembersInjector.injectMApi(
            instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The FavoriteHelper is built from the same cached TorlerelApi that mApi receives here, so
       * the fragment and its helper share one API instance.
       */
      private FavoritesFragment injectFavoritesFragment(FavoritesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        FavoritesFragment_MembersInjector.injectMFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * Base mApi plus the account manager.
       */
      private EmailActionsFragment injectEmailActionsFragment(EmailActionsFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        EmailActionsFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      private Promo16ListFragment injectPromo16ListFragment(Promo16ListFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        Promo16ListFragment_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      private Promo16DetailFragment injectPromo16DetailFragment(Promo16DetailFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        Promo16DetailFragment_MembersInjector.injectConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * Base mApi plus the account manager, through the bonuses fragment's own injector.
       */
      private BonusesFragment injectBonusesFragment(BonusesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BonusesFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Step2Fragment, nested in UserEditActivity, takes base mApi and the account manager.
       */
      private UserEditActivity.Step2Fragment injectStep2Fragment(
          UserEditActivity.Step2Fragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        UserEditActivity_Step2Fragment_MembersInjector.injectAccountManger(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      private VirtualSportsFragment injectVirtualSportsFragment(VirtualSportsFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        VirtualSportsFragment_MembersInjector.injectConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      private BestExpressRatingFragment injectBestExpressRatingFragment(
          BestExpressRatingFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BestExpressRatingFragment_MembersInjector.injectConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      private LiveGamesFragment injectLiveGamesFragment(LiveGamesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        LiveGamesFragment_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The view models built on BaseApiViewModel get only the shared TorlerelApi from its injector.
       */
      private SportsViewModel injectSportsViewModel(SportsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private HistoryViewModel injectHistoryViewModel(HistoryViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private TransactionsHistoryViewModel injectTransactionsHistoryViewModel(
          TransactionsHistoryViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private ChampsViewModel injectChampsViewModel(ChampsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Slice, LiveHeader and LineSlice view models add the three BaseAddStakeViewModel fields
       * (account manager, basket manager, Reports) and a FavoriteHelper. Basket and Stakes view
       * models take the same three fields without the helper.
       */
      private SliceViewModel injectSliceViewModel(SliceViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        SliceViewModel_MembersInjector.injectFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private LiveHeaderViewModel injectLiveHeaderViewModel(LiveHeaderViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        LiveHeaderViewModel_MembersInjector.injectFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private BasketViewModel injectBasketViewModel(BasketViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * This view model takes only the account manager. It does not go through BaseApiViewModel's
       * injector, so no API is set here.
       */
      private AddStakeDialogViewModel injectAddStakeDialogViewModel(
          AddStakeDialogViewModel instance) {
        AddStakeDialogViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      private StakesViewModel injectStakesViewModel(StakesViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        return instance;
      }

      private LineSliceViewModel injectLineSliceViewModel(LineSliceViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(
            instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        LineSliceViewModel_MembersInjector.injectFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * Base API plus the account manager, through this view model's own injector.
       */
      private SpecialOfferViewModel injectSpecialOfferViewModel(SpecialOfferViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        SpecialOfferViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * ApiViewModel and the FriendBonus and Friends view models each set the API through their
       * own injector. That gives the same cached TorlerelApi as BaseApiViewModel's injector.
       */
      private ApiViewModel injectApiViewModel(ApiViewModel instance) {
        ApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private FriendBonusViewModel injectFriendBonusViewModel(FriendBonusViewModel instance) {
        FriendBonusViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private FriendsViewModel injectFriendsViewModel(FriendsViewModel instance) {
        FriendsViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Base API, then the account manager and Reports through this view model's own injector.
       */
      private EmailActionsViewModel injectEmailActionsViewModel(EmailActionsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        EmailActionsViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        EmailActionsViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * LoginViewModel is the only view model here that takes StatisticsManager. That manager
       * comes from the remote-config scope and is the instance the proxy provider was built with.
       */
      private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
        LoginViewModel_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        LoginViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        LoginViewModel_MembersInjector.injectStatisticsManager(
            instance, provideStatisticsManagerProvider.get());
        LoginViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * As with the plain add-stake dialog view model, only the account manager is set and no API.
       */
      private AddVFLStakeDialogViewModel injectAddVFLStakeDialogViewModel(
          AddVFLStakeDialogViewModel instance) {
        AddVFLStakeDialogViewModel_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Both best-express view models get only the API, through their own injectors.
       */
      private BestExpressRatingViewModel injectBestExpressRatingViewModel(
          BestExpressRatingViewModel instance) {
        BestExpressRatingViewModel_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private BestExpressBetsViewModel injectBestExpressBetsViewModel(
          BestExpressBetsViewModel instance) {
        BestExpressBetsViewModel_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * HistoryAdapter takes only remote config. Injecting it creates at most the config and the
       * Context, never the API chain.
       */
      private HistoryAdapter injectHistoryAdapter(HistoryAdapter instance) {
        HistoryAdapter_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * mApi and the FavoriteHelper, where the helper was built from that same cached TorlerelApi.
       */
      private FavoritesAdapter injectFavoritesAdapter(FavoritesAdapter instance) {
        FavoritesAdapter_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        FavoritesAdapter_MembersInjector.injectMFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * Even with one field, the first injection of this adapter in a new scope can create the
       * FavoriteHelper together with TorlerelApi and everything it takes.
       */
      private MatchesAdapter injectMatchesAdapter(MatchesAdapter instance) {
        MatchesAdapter_MembersInjector.injectMFavoriteHelper(
            instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * The express and toto dialogs each take the account manager and the API, through injector
       * methods named differently.
       */
      private ExpressDialogFragment injectExpressDialogFragment(ExpressDialogFragment instance) {
        ExpressDialogFragment_MembersInjector.injectMAccountManager(
            instance, provideAccountManagerProvider.get());
        ExpressDialogFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private TotoDialogFragment injectTotoDialogFragment(TotoDialogFragment instance) {
        TotoDialogFragment_MembersInjector.injectMAccountManager(
            instance, provideAccountManagerProvider.get());
        TotoDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Only the account manager is set on the freebet dialog.
       */
      private FreebetDialog injectFreebetDialog(FreebetDialog instance) {
        FreebetDialog_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Only the API is set on the result dialog.
       */
      private ResultDialogFragment injectResultDialogFragment(ResultDialogFragment instance) {
        ResultDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Reports, config and API all come from cached providers. The Reports set here is the same
       * instance passed into the API's factory.
       */
      private InviteViewModel injectInviteViewModel(InviteViewModel instance) {
        InviteViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        InviteViewModel_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
        InviteViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * The update dialog shares the scope's single UpdateManager with the application,
       * MainActivity and the update worker.
       */
      private UpdateDialogFragment injectUpdateDialogFragment(UpdateDialogFragment instance) {
        UpdateDialogFragment_MembersInjector.injectUpdateManager(
            instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * The API plus remote config, the same config instance the API was built with.
       */
      private MessageDialogFragment injectMessageDialogFragment(MessageDialogFragment instance) {
        MessageDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        MessageDialogFragment_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The API plus the account manager.
       */
      private AddVFLStakeDialogFragment injectAddVFLStakeDialogFragment(
          AddVFLStakeDialogFragment instance) {
        AddVFLStakeDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        AddVFLStakeDialogFragment_MembersInjector.injectTorlerelAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Only remote config is set, so this injection never creates the API chain.
       */
      private BestExpressInformationFragment injectBestExpressInformationFragment(
          BestExpressInformationFragment instance) {
        BestExpressInformationFragment_MembersInjector.injectTorlerelRemoteConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * Both account preferences read the account manager, which is created once per app scope and
       * shared with the activities and fragments above.
       */
      private LoginPreference injectLoginPreference(LoginPreference instance) {
        LoginPreference_MembersInjector.injectManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private EmailPreference injectEmailPreference(EmailPreference instance) {
        EmailPreference_MembersInjector.injectAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * Debug proxy preference: the API plus the proxy provider from the remote-config scope. The
       * API was built from this same proxy provider instance.
       */
      private ProxyPreference injectProxyPreference(ProxyPreference instance) {
        ProxyPreference_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        ProxyPreference_MembersInjector.injectProxyProvider(instance, provideProxyProvider.get());
        return instance;
      }

      /**
       * Takes the Firestore proxy manager and the proxy provider. The first is an input to the
       * second, so both refer to the single Firestore manager of this remote-config scope.
       */
      private GroupProxyPreference injectGroupProxyPreference(GroupProxyPreference instance) {
        GroupProxyPreference_MembersInjector.injectFirestoreProxyManager(
            instance, provideFirestoreProxyManagerProvider.get());
        GroupProxyPreference_MembersInjector.injectProxyProvider(
            instance, provideProxyProvider.get());
        return instance;
      }

      /**
       * The update worker gets the same cached UpdateManager as the application and the update
       * screens.
       */
      private CheckUpdateWorker injectCheckUpdateWorker(CheckUpdateWorker instance) {
        CheckUpdateWorker_MembersInjector.injectUpdateManager(
            instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * The API from this scope plus the StatisticsManager from the remote-config scope.
       */
      private FirebaseRegistrationWork injectFirebaseRegistrationWork(
          FirebaseRegistrationWork instance) {
        FirebaseRegistrationWork_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        FirebaseRegistrationWork_MembersInjector.injectManager(
            instance, provideStatisticsManagerProvider.get());
        return instance;
      }

      /**
       * The messaging service gets the proxy provider, config and Reports but no API. This
       * injection can create Reports and the proxy objects without ever creating TorlerelApi.
       */
      private MyFirebaseMessagingService injectMyFirebaseMessagingService(
          MyFirebaseMessagingService instance) {
        MyFirebaseMessagingService_MembersInjector.injectProvider(
            instance, provideProxyProvider.get());
        MyFirebaseMessagingService_MembersInjector.injectConfig(
            instance, provideRemoteConfigProvider.get());
        MyFirebaseMessagingService_MembersInjector.injectReports(
            instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * Fills config on whatever UpdateManager is passed in. The UpdateManager that
       * provideUpdateManagerProvider creates does not pass through this method on its own.
       */
      private UpdateManager injectUpdateManager(UpdateManager instance) {
        UpdateManager_MembersInjector.injectConfig(instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The dev API gets only Generators. Its first get() also creates Reports and, through it,
       * the proxy chain, but it never touches TorlerelApi.
       */
      private TorlerelDevApi injectTorlerelDevApi(TorlerelDevApi instance) {
        TorlerelDevApi_MembersInjector.injectGenerator(instance, provideGeneratorProvider.get());
        return instance;
      }

      /**
       * Only the API is set on the locale service.
       */
      private LocaleIntentService injectLocaleIntentService(LocaleIntentService instance) {
        LocaleIntentService_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Fills fields on whatever TorlerelAccountManager is passed in. The instance created by
       * provideAccountManagerProvider is not injected here automatically.
       */
      private TorlerelAccountManager injectTorlerelAccountManager(TorlerelAccountManager instance) {
        TorlerelAccountManager_MembersInjector.injectRemoteConfig(
            instance, provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The message helper gets the scope's single account manager.
       */
      private MessageHelper injectMessageHelper(MessageHelper instance) {
        MessageHelper_MembersInjector.injectAccountManager(
            instance, provideAccountManagerProvider.get());
        return instance;
      }
    }
  }

  /**
   * Collects the one required module. build() checks it and constructs the root scope.
   */
  public static final class Builder {
    /**
     * Stays null until contextModule(...) is called, and build() refuses to proceed while it is
     * null.
     */
    private ContextModule contextModule;

    /**
     * Private so that builder() is the only way to obtain an instance.
     */
    private Builder() {
    }

    public ContextComponent build() {
      // A builder used without contextModule(...) fails here with an IllegalStateException that
      // names ContextModule, instead of producing a root whose Context factory has no module.
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // Passes the builder itself, and the constructor reads contextModule from it in initialize.
      // The builder keeps its module, so a second build() call makes another independent root with
      // the same module.
      return new DaggerContextComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException. Calling this twice keeps the last
     * module, and returning this allows chaining with build().
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
