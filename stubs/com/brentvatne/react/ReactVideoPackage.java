// Stand-in for react-native-video's package: its Android code needs the real React Native runtime. Registers nothing.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
