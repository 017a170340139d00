/*
 * Turns a face bitmap into a 128-float embedding with a MobileFaceNet TensorFlow Lite model. The
 * constructor reads the model from assets into a direct buffer and starts an interpreter with four
 * threads. extractEmbedding scales the face to 112x112 and packs its RGB values as floats in [-1,
 * 1]. It then runs the interpreter and returns the single output row.
 */
package com.galtedex.photoframe.photoframe.facedetector;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Interpreter;

public class FaceEmbeddingExtractor {
  private final Interpreter tflite;

  public FaceEmbeddingExtractor(AssetManager assetManager) throws Exception {
    try {
      // 1. 加载模型文件
      ByteBuffer modelData = loadModelFile(assetManager, "MobileFaceNet_iter_14000.tflite");

      // 2. 创建Interpreter选项
      Interpreter.Options options = new Interpreter.Options();
      options.setNumThreads(4); // 根据设备性能调整

      // 3. 初始化Interpreter
      tflite = new Interpreter(modelData, options);


    } catch (Exception e) {
      Log.e("FaceEmbedding", "模型初始化失败", e);
      // Only the message is kept, not the cause; FaceDetectorModule turns this into INIT_ERROR.
      throw new Exception("模型加载失败: " + e.getMessage());
    }
  }

  private void validateModel(ByteBuffer modelBuffer) throws Exception {
    // 检查文件大小
    if (modelBuffer.capacity() < 100) { // 最小合理大小
      throw new Exception("模型文件过小，可能已损坏");
    }

    // 检查文件头（TFLite文件以特定字节开始）
    byte[] header = new byte[4];
    modelBuffer.get(header, 0, 4);

    // TFLite文件通常以0x1c, 0x00, 0x00, 0x00开始
    if (header[0] != 0x1c || header[1] != 0x00) {
      throw new Exception("非法的模型文件头");
    }

    // 重置buffer位置以便后续读取
    ((Buffer) modelBuffer).rewind();
  }

  public float[] extractEmbedding(Bitmap faceBitmap) {
    // 1. 预处理图像（112x112，归一化）
    ByteBuffer input = convertBitmapToBuffer(
            Bitmap.createScaledBitmap(faceBitmap, 112, 112, true)
    );

    // 2. 获取模型输出
    float[][] embedding = new float[1][128]; // 根据模型输出调整
    // The output array must match the model's output shape of one row of 128 floats; the
    // interpreter writes into it.
    tflite.run(input, embedding);

    return embedding[0];
  }

  private ByteBuffer convertBitmapToBuffer(Bitmap bitmap) {
    // 1 image × 112×112 pixels × 3 channels × 4 bytes per float = 150528 bytes.
    ByteBuffer buffer = ByteBuffer.allocateDirect(1 * 112 * 112 * 3 * 4);
    buffer.order(ByteOrder.nativeOrder());

    int[] pixels = new int[112 * 112];
    // Reads exactly 112x112 packed ARGB ints, which matches the scaled bitmap passed in.
    bitmap.getPixels(pixels, 0, 112, 0, 0, 112, 112);

    for (int pixel : pixels) {
      // 归一化到[-1,1]范围（MobileFaceNet标准）
      buffer.putFloat((((pixel >> 16) & 0xFF) / 127.5f) - 1);
      buffer.putFloat((((pixel >> 8) & 0xFF) / 127.5f) - 1);
      buffer.putFloat(((pixel & 0xFF) / 127.5f) - 1);
    }

    return buffer;
  }

  private ByteBuffer loadModelFile(AssetManager assetManager, String modelPath)
          throws Exception {
    // Try-with-resources closes the asset stream even if reading fails.
    try (InputStream inputStream = assetManager.open(modelPath)) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      byte[] modelBytes = outputStream.toByteArray();

      // 使用直接ByteBuffer提高性能
      ByteBuffer modelBuffer = ByteBuffer.allocateDirect(modelBytes.length);
      modelBuffer.order(ByteOrder.nativeOrder());
      modelBuffer.put(modelBytes);
      ((Buffer) modelBuffer).rewind();

      // The buffer comes back rewound to position 0 so the interpreter reads the whole model.
      return modelBuffer;
    }
  }
}
