/*
 * Opens ImageBrowseFragment on the main activity, once with a local PNG's file URI and once with
 * an empty string, and checks whether its image view ends up holding a drawable.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The full-screen image viewer that photos (ID photos, repair and complaint images) open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowseFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the viewer's image view from a page whose view has already been created.
     */
    private static ImageView image(android.support.v4.app.Fragment page) {
        return page.getView().findViewById(R.id.image_view);
    }

    @Test
    public void aPhotoIsShownFullScreen() throws Exception {
        // N7
        File photo = folder.newFile("photo.png");
        try (OutputStream stream = new FileOutputStream(photo)) {
            // Writes a real 30 by 20 PNG so the viewer has a file it can decode. The class's
            // native graphics mode lets Robolectric encode and decode actual bitmap pixels.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        MainActivity main = Screens.main(Screens.tenant());
        android.support.v4.app.Fragment page = Screens.open(main, ImageBrowseFragment.newInstance(Uri.fromFile(photo).toString()));

        // The image loads asynchronously, so the test polls with await until a drawable appears
        // instead of relying on one settle.
        assertTrue(Backend.await(() -> image(page).getDrawable() != null));
        assertNotNull(image(page).getDrawable());
    }

    @Test
    public void anEmptyUrlLeavesTheViewerBlank() throws Exception {
        // N7
        MainActivity main = Screens.main(Screens.tenant());
        android.support.v4.app.Fragment page = Screens.open(main, ImageBrowseFragment.newInstance(""));
        // Here a plain settle is enough, because no load is expected to finish; the view should
        // still have no drawable afterwards.
        Backend.settle();

        assertNull(image(page).getDrawable());
    }
}
