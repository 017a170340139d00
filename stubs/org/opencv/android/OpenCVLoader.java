// Replacement for OpenCV's Android loader: loads the native library of the desktop OpenCV (org.openpnp:opencv).
package org.opencv.android;

public class OpenCVLoader {
  public static boolean initDebug() {
    try {
      nu.pattern.OpenCV.loadLocally();
      return true;
    } catch (Throwable e) {
      return false;
    }
  }
}
