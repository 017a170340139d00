/*
 * Wraps an OpenCV Haar cascade face detector. The constructor loads the native OpenCV library,
 * then copies the cascade XML from assets to a private directory, because CascadeClassifier reads
 * from a file path. The copy is deleted once loaded. detectFace converts to equalized grayscale
 * and shrinks wide images to at most 1000 px. It runs multi-scale detection and returns up to five
 * of the largest boxes. Each box is mapped back to original coordinates, padded by 20% per side
 * and clamped to the image, or null is returned when no face is found.
 */
package com.galtedex.photoframe.photoframe.facedetector;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetectorOpenCv {
  private CascadeClassifier faceCascade = null;
  private Context context;
  public FaceDetectorOpenCv(Context context) {
    this.context = context;
    // A load failure is only logged, and construction continues to load the cascade.
    if (!OpenCVLoader.initDebug()) {
      // Handle initialization error
      Log.e("OpenCV", "Unable to load OpenCV");
    } else {
      Log.d("OpenCV", "OpenCV loaded successfully");
    }
    // 加载人脸检测模型
    loadCascadeFile();
  }

  private void loadCascadeFile() {
    // 从 assets 加载模型
    try {
      // The asset is streamed into a real file because the classifier constructor takes a path,
      // not a stream.
      InputStream is = context.getAssets().open("haarcascade_frontalface_default.xml");
      // 创建临时文件
      File cascadeDir = this.context.getDir("cascade", Context.MODE_PRIVATE);
      File cascadeFile = new File(cascadeDir, "haarcascade_frontalface_default.xml");
      FileOutputStream os = new FileOutputStream(cascadeFile);
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = is.read(buffer)) != -1) {
        os.write(buffer, 0, bytesRead);
      }
      is.close();
      os.close();
      // The classifier loads the file while it is being constructed, which is why the temporary
      // copy can be deleted right after.
      faceCascade = new CascadeClassifier(cascadeFile.getAbsolutePath());
      if (faceCascade.empty()) {
        Log.e("FaceDetector", "Failed to load cascade classifier");
      } else {
        Log.i("FaceDetector", "Loaded cascade classifier from " + cascadeFile.getAbsolutePath());
      }
      cascadeFile.delete();
      cascadeDir.delete();
    } catch (IOException e) {
      // On failure faceCascade stays null, and detectFace then throws when it reaches
      // detectMultiScale.
      Log.e("FaceDetector", "Error loading cascade file from assets", e);
    }
  }

  /**
   * 检测图像中的人脸
   * @param image 输入图像
   * @return 人脸位置的Rect列表
   */
  public List<Rect> detectFace(Mat image) {
    Mat gray = new Mat();
    Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
    Imgproc.equalizeHist(gray, gray);
    Imgproc.equalizeHist(gray, gray);
    
    // 1. 先缩小图像加速检测
    double scale = 1.0;
    // Caps the detection width at 1000 px; a 4000x3000 input gives a scale of 0.25 and a size of
    // 1000x750.
    if (gray.cols() > 1000) {
      scale = 1000.0 / gray.cols();
      Imgproc.resize(gray, gray, new Size(gray.cols() * scale, gray.rows() * scale));
    }
    
    // 2. 使用更严格的检测参数
    MatOfRect faces = new MatOfRect();
    // Steps the window size by 20% at a time and needs 5 overlapping hits per face. Faces smaller
    // than 30x30 in the downscaled image are ignored, and the empty maxSize leaves no upper limit.
    faceCascade.detectMultiScale(gray, faces, 
            1.2,    // scaleFactor
            5,      // minNeighbors
            0,      // flags
            new Size(30, 30),  // minSize
            new Size());       // maxSize
    gray.release();

    Rect[] facesArray = faces.toArray();
    faces.release();
    if (facesArray.length == 0) {
      return null;
    }
    // 找出最大的人脸
    Rect largestFace = facesArray[0];
    List<Rect> filteredFaceRectList = new ArrayList<>();
    List<Rect> faceRectList = new ArrayList<>();
    for (Rect face : facesArray) {
      if (face.width * face.height > largestFace.width * largestFace.height) {
        largestFace = face;
      }
      faceRectList.add(face);
    }

    // List.sort needs API 24. On older devices the detector's order is kept, so the five boxes
    // kept need not be the largest.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      faceRectList.sort((a, b) -> {
        int areaA = a.width * a.height;
        int areaB = b.width * b.height;
        return areaB - areaA; // 降序排列
      });
    }
    // At most five faces are returned, which bounds the number of embedding runs per image.
    int filteredFaceSize = Math.min(faceRectList.size(), 5);
    for (int i = 0; i < filteredFaceSize; i++) {
      Rect face = faceRectList.get(i);
      if (scale != 1.0) {
        // Undoes the downscale; at a scale of 0.25, x = 100 maps back to 400.
        face.x = (int)(face.x / scale);
        face.y = (int)(face.y / scale);
        face.width = (int)(face.width / scale);
        face.height = (int)(face.height / scale);
      }
      // 3. 扩大检测区域
      int padding = (int)(Math.max(face.width, face.height) * 0.2); // 每边扩展20%
      face.x = Math.max(0, face.x - padding);
      face.y = Math.max(0, face.y - padding);
      // Clamping keeps the box inside the image, so the caller's submatrix never goes out of
      // bounds.
      face.width = Math.min(image.cols() - face.x, face.width + 2 * padding);
      face.height = Math.min(image.rows() - face.y, face.height + 2 * padding);
      filteredFaceRectList.add(face);
    }
    return filteredFaceRectList;
  }
}
