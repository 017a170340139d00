// Stand-in for SoLoader: it only loads React Native's native libraries, and none are loaded here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
