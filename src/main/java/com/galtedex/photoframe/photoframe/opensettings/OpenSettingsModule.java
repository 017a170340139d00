/*
 * Exposes to JS, under the name OpenSettingsModule, one method that opens the system settings
 * screen from the module's application context.
 */
package com.galtedex.photoframe.photoframe.opensettings;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenSettingsModule extends ReactContextBaseJavaModule {
  public OpenSettingsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "OpenSettingsModule";
  }

  // 启动原生设置页面
  @ReactMethod
  public void openSettings() {
    Intent intent = new Intent(Settings.ACTION_SETTINGS);
    // An activity started from an application context rather than an activity needs this flag, or
    // Android refuses to start it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getReactApplicationContext().startActivity(intent);
  }
}
