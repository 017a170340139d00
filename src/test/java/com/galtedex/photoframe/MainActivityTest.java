/*
 * Boots the main activity under Robolectric and checks, in one test, what start-up must leave in
 * place: the application's static context, a visible splash dialog, a single content view, both
 * custom native modules, receivers that get broadcasts, and an HTTP client that can fetch from a
 * local server. Each check reads the state the app actually built instead of mocking it.
 */
package com.galtedex.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.galtedex.photoframe.photoframe.facedetector.FaceDetectorModule;
import com.galtedex.photoframe.photoframe.opensettings.OpenSettingsModule;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startRegistersModulesReceiversAndNetworkClient() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Application app = activity.getApplication();
    assertSame(app, MainApplication.getContext());
    // The latest dialog shown during start-up must still be up, since nothing here hides it.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

    ReactApplicationContext reactContext = ((MainApplication) app).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();
    assertNotNull(reactContext.getNativeModule(FaceDetectorModule.class));
    reactContext.getNativeModule(OpenSettingsModule.class).openSettings();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
    // Exact equality means the intent carries this flag and no other.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());

    List<Intent> received = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    };
    activity.registerReceiver(receiver, new IntentFilter("com.galtedex.photoframe.PING"));
    app.registerReceiver(receiver, new IntentFilter("com.galtedex.photoframe.PING"));
    app.sendBroadcast(new Intent("com.galtedex.photoframe.PING"));
    // Broadcasts are queued on the main looper; without idling it, no receiver runs and the list
    // stays empty.
    shadowOf(Looper.getMainLooper()).idle();
    // The same receiver is registered once on the activity and once on the application, so the one
    // broadcast reaches it twice.
    assertEquals(2, received.size());
    for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
      // Both registrations above pass no flags, so this requires the app to register every
      // receiver as exported.
      assertEquals(Context.RECEIVER_EXPORTED, registered.flags);
    }

    // Port 0 lets the system pick a free port, read back below; backlog 0 takes the system
    // default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // The declared length of 2 must match the two bytes written, or the client sees a short or
      // overlong body.
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("ok".getBytes());
      exchange.close();
    });
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    try (Response response = OkHttpClientProvider.createClient()
        .newCall(new Request.Builder().url(url).build()).execute()) {
      assertEquals("ok", response.body().string());
    } finally {
      server.stop(0);
    }
  }
}
