// Stand-in for TensorFlow Lite's Interpreter: no served package runs a .tflite model on the JVM on both
// Arm and x86, and the model can't be had. run() computes the output from the input alone: each of the N
// output values is the mean of one of N equal consecutive slices of the input floats.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class Interpreter {
  public Interpreter(ByteBuffer model, Options options) {
  }

  public void run(Object input, Object output) {
    ByteBuffer bytes = (ByteBuffer) input;
    FloatBuffer floats = bytes.duplicate().order(bytes.order()).rewind().asFloatBuffer();
    float[] result = ((float[][]) output)[0];
    int slice = floats.remaining() / result.length;
    for (int i = 0; i < result.length; i++) {
      double sum = 0;
      for (int j = 0; j < slice; j++) {
        sum += floats.get(i * slice + j);
      }
      result[i] = (float) (sum / slice);
    }
  }

  public static class Options {
    public Options setNumThreads(int numThreads) {
      return this;
    }
  }
}
