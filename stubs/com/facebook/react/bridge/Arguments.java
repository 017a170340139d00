// Stand-in for React Native's Arguments: makes arrays and maps of plain Java values.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableArray createArray() {
    return new WritableArray();
  }

  public static WritableMap createMap() {
    return new WritableMap();
  }
}
