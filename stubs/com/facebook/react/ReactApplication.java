// Stand-in for React Native's ReactApplication: the real runtime needs its native libraries and a JS engine.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
