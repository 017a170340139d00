/*
 * React Native module that gives JS one async call, extractFaceEmbedding. It loads an image from a
 * content URI or a file path and finds faces with FaceDetectorOpenCv. Each face crop goes through
 * FaceEmbeddingExtractor. The promise resolves to an array of maps, each holding the feature
 * vector and the face box rescaled to fit a 1280x720 frame. Every call builds a fresh extractor
 * and detector. Failures reject with INIT_ERROR, CONTENT_URI_ERROR, NO_FACE or EXTRACTION_ERROR.
 */
package com.galtedex.photoframe.photoframe.facedetector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class FaceDetectorModule extends ReactContextBaseJavaModule {
  private static final String TAG = "FaceDetectorModule";
  /**
   * Overwritten with a new detector on every extractFaceEmbedding call.
   */
  private FaceDetectorOpenCv detectorOpenCv = null;
  public FaceDetectorModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void onCatalystInstanceDestroy() {
  }

  @Override
  public String getName() {
    return "FaceDetectorModule";
  }

  @ReactMethod
  public void extractFaceEmbedding(String imagePath, Promise promise) {
    FaceEmbeddingExtractor extractor;
    try {
      // The extractor is created per call, so every request reads the model from assets again. A
      // failure here is reported as INIT_ERROR, before any image is read.
      extractor = new FaceEmbeddingExtractor(getReactApplicationContext().getAssets());
    } catch (Exception e) {
      Log.e(TAG, "Error initializing face extractor", e);
      promise.reject("INIT_ERROR", "Failed to initialize face extractor");
      return;
    }
    try {
      // 加载图片
      Bitmap bitmap;
      if (imagePath.startsWith("content://")) {
        try {
          // 尝试从 contentUri 获取 Bitmap
          bitmap = MediaStore.Images.Media.getBitmap(getReactApplicationContext().getContentResolver(), Uri.parse(imagePath));
        } catch (IOException e) {
          Log.d(TAG, "CONTENT_URI_ERROR" + e.getMessage());
          promise.reject("CONTENT_URI_ERROR", e.getMessage());
          return;
        }
      } else {
        // 如果是文件路径，使用现有逻辑
        bitmap = BitmapFactory.decodeFile(imagePath);
      }

      int targetWidth = 1280;
      int targetHeight = 720;
      // Maps original pixel coordinates onto a box fitted inside 1280x720. For a 4000x3000 photo
      // the fit is 960x720, giving a ratio of 0.24. If decodeFile could not read the file, bitmap
      // is null and this line throws, which ends up as EXTRACTION_ERROR.
      float scaleRatio = calculateScaledDimensions(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight);
      Log.d(TAG, "Scale ratio: " + scaleRatio);


      detectorOpenCv = new FaceDetectorOpenCv(getReactApplicationContext());
      // 将 Bitmap 转换为 Mat 进行人脸检测
      Mat image = new Mat();
      Utils.bitmapToMat(bitmap, image);
      // Returns at most five boxes in original image coordinates, already padded and clamped to
      // the image bounds.
      List<Rect> faceList = detectorOpenCv.detectFace(image);
      WritableArray result = Arguments.createArray();
      // detectFace returns null rather than an empty list when nothing is found, so both cases
      // lead to NO_FACE.
      if (faceList != null && faceList.size() > 0) {
        Mat cropImage;
        for (Rect rect : faceList) {
          // The submatrix is a view onto image's pixels, which is why the rects must lie inside
          // the image.
          cropImage = new Mat(image, rect);
          // 将 Mat 转换为 Bitmap 用于提取 embedding
          Bitmap faceBitmap = Bitmap.createBitmap(
                  cropImage.cols(),
                  cropImage.rows(),
                  Bitmap.Config.ARGB_8888
          );
          Utils.matToBitmap(cropImage, faceBitmap);
          // Releases only this view's header; the pixel data stays owned by image, which is
          // released after the loop.
          cropImage.release();

          float[] embedding = extractor.extractEmbedding(faceBitmap);

          // 将每个嵌入向量转换为 WritableMap
          WritableMap embeddingMap = Arguments.createMap();
          WritableArray embeddingArray = Arguments.createArray();
          for (float value : embedding) {
            embeddingArray.pushDouble(value);
          }
          embeddingMap.putArray("feature", embeddingArray);
          // 添加 face rect 信息
          embeddingMap.putInt("iconW", Math.round(rect.width * scaleRatio));
          embeddingMap.putInt("iconY", Math.round(rect.y * scaleRatio));
          embeddingMap.putInt("iconX", Math.round(rect.x * scaleRatio));
          embeddingMap.putInt("iconH", Math.round(rect.height * scaleRatio));
          result.pushMap(embeddingMap);
        }
        image.release();
      } else {
        image.release();
        Log.e(TAG, "未检测到人脸");
        promise.reject("NO_FACE", "未检测到人脸");
        return;
      }
      // 将结果以 JavaScript 数组形式返回
      promise.resolve(result);

    } catch (Exception e) {
      // Any runtime failure inside the try ends here, including a null bitmap and the
      // IllegalArgumentException from calculateScaledDimensions.
      promise.reject("EXTRACTION_ERROR", e.getMessage());
    }
  }

  // 计算等比例缩放后的尺寸
  public static float calculateScaledDimensions(int originalWidth, int originalHeight,
                                               int maxWidth, int maxHeight) {
    // Rejects zero or negative sizes, which also prevents division by zero in the ratio below.
    if (originalWidth <= 0 || originalHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
      throw new IllegalArgumentException("宽度和高度必须大于0");
    }

    // 计算原始宽高比
    double originalRatio = (double) originalWidth / originalHeight;

    // 计算适应最大尺寸的缩放比例
    int scaledWidth = maxWidth;
    // The width is fitted first. For 1000x2000 the ratio is 0.5, giving a height of 2560, which
    // exceeds 720, so the next branch sets 720x360 and the scale becomes 0.36.
    int scaledHeight = (int) (maxWidth / originalRatio);

    // 如果高度超出最大限制，则按高度计算
    if (scaledHeight > maxHeight) {
      scaledHeight = maxHeight;
      // The (int) cast truncates, so the scaled width can be one pixel short of the exact value.
      scaledWidth = (int) (maxHeight * originalRatio);
    }

    // 计算缩放比例
    float scaleRatio = (float) scaledWidth / originalWidth;

    // 打印调试信息
    Log.d(TAG, "Original size: " + originalWidth + "x" + originalHeight);
    Log.d(TAG, "Scaled size: " + scaledWidth + "x" + scaledHeight);
    Log.d(TAG, "Scale ratio: " + scaleRatio);

    // The result can exceed 1 for small images: 640x360 fits to 1280x720, giving 2.0.
    return scaleRatio;
  }
}
