// Stand-in for rn-fetch-blob's package: its Android code needs the real React Native runtime. Registers nothing.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
