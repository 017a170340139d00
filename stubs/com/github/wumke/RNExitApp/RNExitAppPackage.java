// Stand-in for react-native-exit-app's package: its Android code needs the real React Native runtime. Registers nothing.
package com.github.wumke.RNExitApp;

import com.facebook.react.ReactPackage;

public class RNExitAppPackage implements ReactPackage {
}
