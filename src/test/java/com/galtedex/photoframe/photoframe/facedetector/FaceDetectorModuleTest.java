/*
 * Tests the face-embedding native module inside the booted app: each test takes the module from
 * the React context, calls it with a file path or content URI and records how its promise settles.
 * Images are the bundled photo, a composite drawn from it, or plain bitmaps written to a temporary
 * folder. Expected boxes are checked in photo pixels after undoing the module's scaling, and a
 * shadow makes MediaStore decode content URIs from their streams.
 */
package com.galtedex.photoframe.photoframe.facedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galtedex.photoframe.MainActivity;
import com.galtedex.photoframe.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceDetectorModuleTest.FrameworkGetBitmap.class)
public class FaceDetectorModuleTest {
  // The astronaut's face, as the cascade finds it in the 512x512 photo.
  private static final int FACE_LEFT = 175, FACE_TOP = 65, FACE_RIGHT = 272, FACE_BOTTOM = 162;

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final String astronaut = getClass().getResource("/astronaut.jpg").getPath();
  private ReactApplicationContext reactContext;
  private FaceDetectorModule module;

  @Before
  public void startApp() {
    // With invalid data disallowed, Robolectric's decoder gives null for bytes it cannot read
    // instead of a fake bitmap, so bad input reaches the module's error paths.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    reactContext = ((MainApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();
    module = reactContext.getNativeModule(FaceDetectorModule.class);
  }

  @Test
  public void astronautFromFileOrContentUriGivesOneScaledFace() throws Exception {
    // Reading value right after the call relies on the module settling the promise before it
    // returns.
    List<?> faces = (List<?>) extract(astronaut).value;
    assertEquals(1, faces.size());
    Map<?, ?> face = (Map<?, ?>) faces.get(0);
    assertEquals(128, ((List<?>) face.get("feature")).size());
    // The expected scale is what a 1280x720 bound gives a 512x512 photo: min(1280/512, 720/512) =
    // min(2.5, 1.406), so 720/512.
    assertBoxAround(face, 0, 720f / 512);

    Uri uri = Uri.parse("content://media/external/images/media/1");
    // The resolver hands out this photo's stream for the URI, and the shadow below decodes it, so
    // both paths must yield equal faces.
    shadowOf(reactContext.getContentResolver()).registerInputStream(uri, new FileInputStream(astronaut));
    assertEquals(faces, extract(uri.toString()).value);
  }

  @Test
  public void twoFacesSideBySideGiveOneBoxEach() throws Exception {
    Bitmap photo = BitmapFactory.decodeFile(astronaut);
    Bitmap twice = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(twice);
    canvas.drawBitmap(photo, 0, 0, null);
    canvas.drawBitmap(photo, 512, 0, null);
    List<?> faces = (List<?>) extract(write(twice)).value;
    assertEquals(2, faces.size());
    // Sorting by left edge puts the face from the left copy first, whatever order the module
    // reports them in.
    faces.sort(Comparator.comparing(face -> (Integer) ((Map<?, ?>) face).get("iconX")));
    // The 1024x512 composite scales by min(1280/1024, 720/512) = min(1.25, 1.406) = 1.25, and the
    // right copy's face sits 512 photo pixels further right.
    assertBoxAround((Map<?, ?>) faces.get(0), 0, 1.25f);
    assertBoxAround((Map<?, ?>) faces.get(1), 512, 1.25f);
  }

  @Test
  public void noFaceMissingFileAndEmptyContentUriReject() throws Exception {
    Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    plain.eraseColor(Color.GRAY);
    assertEquals("NO_FACE", extract(write(plain)).code);
    assertEquals("EXTRACTION_ERROR", extract(folder.getRoot() + "/missing.jpg").code);
    // Nothing is registered for this URI, so the module must reject without resolving first.
    RecordingPromise empty = extract("content://media/external/images/media/2");
    assertNull(empty.value);
    assertEquals("CONTENT_URI_ERROR", empty.code);
  }

  @Test
  public void scaleRatioFollowsTheBoundSide() {
    // The ratio is the smaller of the two bound-to-side ratios: 1920x1080 gives min(0.667, 0.667),
    // and 1080x1920 gives min(1.185, 0.375) = 720/1920.
    assertEquals(1280f / 1920, FaceDetectorModule.calculateScaledDimensions(1920, 1080, 1280, 720), 1e-6);
    assertEquals(720f / 1920, FaceDetectorModule.calculateScaledDimensions(1080, 1920, 1280, 720), 1e-6);
    // A zero side has no ratio and must throw.
    assertThrows(IllegalArgumentException.class,
        () -> FaceDetectorModule.calculateScaledDimensions(0, 100, 1280, 720));
  }

  private RecordingPromise extract(String imagePath) {
    RecordingPromise promise = new RecordingPromise();
    module.extractFaceEmbedding(imagePath, promise);
    return promise;
  }

  private String write(Bitmap bitmap) throws Exception {
    // newFile fails if the name already exists, so each test may write only one image.
    File file = folder.newFile("image.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  // The box, scaled back to the photo, holds the face and is no more than twice its size.
  private static void assertBoxAround(Map<?, ?> face, int offsetX, float scale) {
    // Dividing by the scale returns box values to photo pixels; the offset moves a face in the
    // right half of the composite back onto the photo's own coordinates.
    float x = (Integer) face.get("iconX") / scale - offsetX, y = (Integer) face.get("iconY") / scale;
    float w = (Integer) face.get("iconW") / scale, h = (Integer) face.get("iconH") / scale;
    assertTrue(face.toString(), x <= FACE_LEFT && y <= FACE_TOP && x + w >= FACE_RIGHT && y + h >= FACE_BOTTOM);
    // The face is 97x97, so each side of the box must be under 194.
    assertTrue(face.toString(), w < 2 * (FACE_RIGHT - FACE_LEFT) && h < 2 * (FACE_BOTTOM - FACE_TOP));
  }

  // Robolectric fakes MediaStore's getBitmap; this one reads the stream, as the framework's does.
  @Implements(MediaStore.Images.Media.class)
  public static class FrameworkGetBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
      try (InputStream in = resolver.openInputStream(uri)) {
        return BitmapFactory.decodeStream(in);
      }
    }
  }

  // Settles once, as a JS promise does.
  private static class RecordingPromise implements Promise {
    Object value;
    String code;

    @Override
    public void resolve(Object value) {
      // The first settlement wins and later calls are ignored; resolving with null leaves both
      // fields null, so a later reject still records.
      if (code == null && this.value == null) this.value = value;
    }

    @Override
    public void reject(String code, String message) {
      if (this.code == null && value == null) this.code = code;
    }
  }
}
