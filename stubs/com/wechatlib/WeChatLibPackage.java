// Stand-in for react-native-wechat-lib's package: WeChat sign-in is a sign-in service, and its Android
// code needs the real React Native runtime. Registers nothing.
package com.wechatlib;

import com.facebook.react.ReactPackage;

public class WeChatLibPackage implements ReactPackage {
}
