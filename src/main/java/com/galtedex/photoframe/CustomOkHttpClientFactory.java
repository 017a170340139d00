/*
 * Builds the plain, default-configured OkHttp client that React Native's networking asks this
 * factory for.
 */
package com.galtedex.photoframe;

import com.facebook.react.modules.network.OkHttpClientFactory;

import okhttp3.OkHttpClient;

public class CustomOkHttpClientFactory implements OkHttpClientFactory {
  @Override
  public OkHttpClient createNewNetworkModuleClient() {
    return new OkHttpClient.Builder().build();
  }
}
