/*
 * Fills the two injectable fields of a GroupProxyPreference. The constructor or create stores one
 * Provider per field, and injectMembers takes a value from each Provider and hands it to the
 * matching static setter. The proxy manager is set first, then the proxy provider. The static
 * setters write the fields directly, so those fields must be reachable from this package, and the
 * setters can also be called with values already in hand.
 */
package ru.torlerel.app.ui.preference.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.statistics.FirestoreProxyManager;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public final class GroupProxyPreference_MembersInjector implements MembersInjector<GroupProxyPreference> {
  private final Provider<FirestoreProxyManager> firestoreProxyManagerProvider;

  private final Provider<ProxyProvider> proxyProvider;

  public GroupProxyPreference_MembersInjector(
      Provider<FirestoreProxyManager> firestoreProxyManagerProvider,
      Provider<ProxyProvider> proxyProvider) {
    this.firestoreProxyManagerProvider = firestoreProxyManagerProvider;
    this.proxyProvider = proxyProvider;
  }

  public static MembersInjector<GroupProxyPreference> create(
      Provider<FirestoreProxyManager> firestoreProxyManagerProvider,
      Provider<ProxyProvider> proxyProvider) {
    return new GroupProxyPreference_MembersInjector(firestoreProxyManagerProvider, proxyProvider);
  }

  @Override
  public void injectMembers(GroupProxyPreference instance) {
    // get() is called on every injection, so whether instances share one object or each get a new
    // one depends on how the Provider behaves.
    injectFirestoreProxyManager(instance, firestoreProxyManagerProvider.get());
    injectProxyProvider(instance, proxyProvider.get());
  }

  public static void injectFirestoreProxyManager(GroupProxyPreference instance,
      FirestoreProxyManager firestoreProxyManager) {
    instance.firestoreProxyManager = firestoreProxyManager;
  }

  public static void injectProxyProvider(GroupProxyPreference instance,
      ProxyProvider proxyProvider) {
    instance.proxyProvider = proxyProvider;
  }
}
