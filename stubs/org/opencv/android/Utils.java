// Replacement for OpenCV's Android Utils: copies a bitmap's pixels to and from an 8-bit RGBA Mat of the
// desktop OpenCV (org.openpnp:opencv).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
  public static void bitmapToMat(Bitmap bmp, Mat mat) {
    int width = bmp.getWidth();
    int height = bmp.getHeight();
    int[] pixels = new int[width * height];
    bmp.getPixels(pixels, 0, width, 0, 0, width, height);
    byte[] rgba = new byte[pixels.length * 4];
    for (int i = 0; i < pixels.length; i++) {
      rgba[4 * i] = (byte) (pixels[i] >> 16);
      rgba[4 * i + 1] = (byte) (pixels[i] >> 8);
      rgba[4 * i + 2] = (byte) pixels[i];
      rgba[4 * i + 3] = (byte) (pixels[i] >>> 24);
    }
    mat.create(height, width, CvType.CV_8UC4);
    mat.put(0, 0, rgba);
  }

  /**
   * Reads four bytes per pixel whatever the mat's type; OpenCV's also takes one- and three-channel
   * mats and checks sizes match.
   */
  public static void matToBitmap(Mat mat, Bitmap bmp) {
    int width = mat.cols();
    int height = mat.rows();
    byte[] rgba = new byte[width * height * 4];
    mat.get(0, 0, rgba);
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = (rgba[4 * i + 3] & 0xFF) << 24 | (rgba[4 * i] & 0xFF) << 16
          | (rgba[4 * i + 1] & 0xFF) << 8 | (rgba[4 * i + 2] & 0xFF);
    }
    bmp.setPixels(pixels, 0, width, 0, 0, width, height);
  }
}
