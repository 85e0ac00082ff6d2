// Stand-in for android-pdf-viewer's PDFView: no PDF renderer here; loading reads the document in and shows nothing, recycling drops it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    private byte[] document;
    private boolean recycled = true;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        document = null;
        recycled = true;
    }

    public class Configurator {
        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Reads the stream synchronously and draws nothing, unlike the library, which decodes and
         * renders pages in the background; a read error just leaves the view recycled.
         */
        public void load() {
            recycle();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                document = out.toByteArray();
                recycled = false;
            } catch (IOException e) {
                document = null;
            }
        }
    }
}
