// Stand-in for React Native's ReactApplicationContext: the application's context and the native
// modules registered on it, reached as JS would reach them.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
  private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();

  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }

  public void register(List<NativeModule> nativeModules) {
    for (NativeModule nativeModule : nativeModules) {
      mNativeModules.put(nativeModule.getClass(), nativeModule);
    }
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return nativeModuleInterface.cast(mNativeModules.get(nativeModuleInterface));
  }

  public Collection<NativeModule> getNativeModules() {
    return mNativeModules.values();
  }
}
