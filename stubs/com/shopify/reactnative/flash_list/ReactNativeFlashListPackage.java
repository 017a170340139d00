// Stand-in for @shopify/flash-list's package: its Android code needs the real React Native runtime. Registers nothing.
package com.shopify.reactnative.flash_list;

import com.facebook.react.ReactPackage;

public class ReactNativeFlashListPackage implements ReactPackage {
}
