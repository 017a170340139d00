/*
 * Runs the app under Robolectric, prints the name of every registered native module, then calls
 * the two custom modules directly and prints what they produce. The face call's promise only
 * prints how it settles, and the settings call's intent is read back from the application's shadow
 * because no screen is shown.
 */
package com.galtedex.photoframe;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galtedex.photoframe.photoframe.facedetector.FaceDetectorModule;
import com.galtedex.photoframe.photoframe.opensettings.OpenSettingsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app as the host does and plays the JS side's part:
// mvn -q test -Dtest=Example -Dimage=PATH
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() {
    // setup() takes the activity through create, start and resume, so the application and its
    // React host exist before the context is read.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext reactContext = ((MainApplication) activity.getApplication())
        .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    for (NativeModule module : reactContext.getNativeModules()) {
      System.out.println("native module: " + module.getName());
    }

    reactContext.getNativeModule(FaceDetectorModule.class).extractFaceEmbedding(System.getProperty("image"),
        new Promise() {
          @Override
          public void resolve(Object value) {
            System.out.println("extractFaceEmbedding resolved: " + value);
          }

          @Override
          public void reject(String code, String message) {
            System.out.println("extractFaceEmbedding rejected: " + code + " " + message);
          }
        });

    reactContext.getNativeModule(OpenSettingsModule.class).openSettings();
    // Robolectric records started activities instead of launching them; this takes the oldest
    // recorded one off the queue and gives null if none was started.
    System.out.println("openSettings started: " + shadowOf(activity.getApplication()).getNextStartedActivity());
  }
}
