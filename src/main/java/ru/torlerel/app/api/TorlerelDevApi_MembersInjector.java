/*
 * Dagger member injector for TorlerelDevApi. injectMembers fetches a Generators from the provider
 * on every call and passes it to injectGenerator, which assigns the field, so the provider's scope
 * decides whether instances share one.
 */
package ru.torlerel.app.api;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.services.retrofit.generators.Generators;

/**
 * Sets the injectable fields of an already built TorlerelDevApi; here that is only generator.
 */
public final class TorlerelDevApi_MembersInjector implements MembersInjector<TorlerelDevApi> {
  private final Provider<Generators> generatorProvider;

  public TorlerelDevApi_MembersInjector(Provider<Generators> generatorProvider) {
    this.generatorProvider = generatorProvider;
  }

  public static MembersInjector<TorlerelDevApi> create(Provider<Generators> generatorProvider) {
    return new TorlerelDevApi_MembersInjector(generatorProvider);
  }

  @Override
  public void injectMembers(TorlerelDevApi instance) {
    injectGenerator(instance, generatorProvider.get());
  }

  public static void injectGenerator(TorlerelDevApi instance, Generators generator) {
    // A direct field write; it needs generator to be visible from this package.
    instance.generator = generator;
  }
}
