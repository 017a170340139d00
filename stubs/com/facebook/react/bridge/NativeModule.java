// Stand-in for React Native's NativeModule: the real runtime needs its native libraries and a JS engine.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
