// Stand-in for React Native's WritableArray: a list of plain Java values that a caller can read back.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
  public void pushDouble(double value) {
    add(value);
  }

  public void pushMap(WritableMap map) {
    add(map);
  }
}
