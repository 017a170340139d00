// Stand-in for React Native's ReactInstanceManager: no JS engine runs here, so it only makes the
// application's ReactApplicationContext and registers every package's native modules and view managers.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
  private final ReactApplicationContext mReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mReactContext = new ReactApplicationContext(application);
    for (ReactPackage reactPackage : packages) {
      mReactContext.register(reactPackage.createNativeModules(mReactContext));
      reactPackage.createViewManagers(mReactContext);
    }
  }

  public ReactApplicationContext getCurrentReactContext() {
    return mReactContext;
  }
}
