// Stand-in for react-native-image-picker's package: its Android code needs the real React Native runtime. Registers nothing.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
