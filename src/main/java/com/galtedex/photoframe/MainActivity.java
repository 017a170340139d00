/*
 * Sets up the React Native host screen that renders the "LiveHome" JS component. In onCreate it
 * shows a splash screen and installs a custom HTTP client factory before the React activity
 * initializes. It also overrides broadcast receiver registration so the call works on newer
 * Android versions.
 */
package com.galtedex.photoframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.network.OkHttpClientProvider;

import javax.annotation.Nullable;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Rendered Component.
   * The component that gets rendered to the view.
   */
  @Override
  protected String getMainComponentName() {
    return "LiveHome";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SplashScreen.show(this, true, false); // Add SplashScreen.show() before super.onCreate(savedInstanceState)
    // The factory is installed before super.onCreate so that HTTP clients created while React
    // starts come from it.
    OkHttpClientProvider.setOkHttpClientFactory(new CustomOkHttpClientFactory());
    super.onCreate(savedInstanceState);
  }

  @Override
  public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
      // From Android 14 (API 34), registering a receiver requires an explicit export flag, so
      // RECEIVER_EXPORTED is passed; older versions keep the two-argument call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
      } else {
          return super.registerReceiver(receiver, filter);
      }
  }
}
