/*
 * Application entry point that owns the React Native host. The host builds its package list from
 * the autolinked packages plus manually appended ones, loads the "index" bundle entry, and enables
 * developer support only when BuildConfig.DEBUG is set. onCreate stores the instance in a static
 * field for getContext, initializes SoLoader, and calls an empty Flipper hook. Receiver
 * registration is adapted for Android 14 in the same way as in MainActivity.
 */
package com.galtedex.photoframe;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.galtedex.photoframe.photoframe.facedetector.FaceDetectorPackage;
import com.galtedex.photoframe.photoframe.opensettings.OpenSettingsPackage;
import com.galtedex.photoframe.photoframe.ui.UIPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.wumke.RNExitApp.RNExitAppPackage;
import com.imagepicker.ImagePickerPackage;
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage;
import com.wechatlib.WeChatLibPackage;

import java.util.List;

import javax.annotation.Nullable;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Assigned only in onCreate, so getContext returns null if it is called before the application
   * has been created.
   */
  private static Context mContext;

  private final ReactNativeHost mReactNativeHost = 
    new ReactNativeHost(this) {
      @Override
      public boolean getUseDeveloperSupport() {
        // DEBUG is false in this build, so developer support (dev menu, packager loading) is off.
        return BuildConfig.DEBUG;
      }

      /**
       * List of packages to include in this Android app.
       */
      @SuppressWarnings("UnnecessaryLocalVariable")
      @Override
      protected List<ReactPackage> getPackages() {
        // The autolinked packages come first, and the manual ones below are appended in this
        // order.
        List<ReactPackage> packages = new PackageList(this).getPackages();
        // Add native libraries if required.
        packages.add(new OpenSettingsPackage());//启动原生设置页面
        packages.add(new ReactVideoPackage());//视频播放库
        packages.add(new UIPackage());//ui控件组件
        packages.add(new WeChatLibPackage());//微信登录包
        packages.add(new RNFetchBlobPackage());//下载文件
        packages.add(new ImagePickerPackage());//图片从系统相册导入
        packages.add(new ReactNativeFlashListPackage());
        packages.add(new RNExitAppPackage());//退出App外部模块
        packages.add(new FaceDetectorPackage());//人脸识别组件
        return packages;
      }

      @Override
      protected String getJSMainModuleName() {
        // Names the JS entry module of the bundle, without its file extension.
        return "index";
      }
    };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mContext = this;
    // SoLoader must be initialized before any React Native native library is loaded; false turns
    // off exopackage loading.
    SoLoader.init(this, /* native exopackage */ false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }

  // Flipper is not set up in this build, so this does nothing.
  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }

  /**
   * Returns the application stored in onCreate.
   */
  public static Context getContext() {
    return mContext;
  }

  @Override
  public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
      // Android 14 and later require an export flag here, as in MainActivity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
      } else {
          return super.registerReceiver(receiver, filter);
      }
  }
}
