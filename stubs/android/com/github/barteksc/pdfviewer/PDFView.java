/*
 * Stand-in for PDFView of the barteksc android-pdf-viewer library, whose native PDF renderer
 * cannot load here. It reads the document it is given, counts its page objects and shows
 * "Page n of N" (also its content description) where the rendered page would be.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    /**
     * A page object's dictionary; "/Type /Pages" (the page tree) does not match.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getPaddingLeft(), getPaddingTop() - paint.ascent(), paint);
        }
    }

    /**
     * Options for one document, applied by load(). The rendering options have no effect on this
     * stand-in.
     */
    public class Configurator {
        private final Source source;
        private int defaultPage;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(View handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        /**
         * Reads the whole document and shows the default page (counted from 0) out of the number
         * of page objects found, on the view's thread whichever thread calls this, as the library
         * renders there. A missing or unreadable source (callers may pass a null stream
         * after a failed download), or one with no page, is logged and leaves the view as it was.
         */
        public void load() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = source.open()) {
                if (in == null) {
                    throw new IOException("No document given");
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot read document", e);
                return;
            }
            Matcher matcher = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (matcher.find()) {
                pages++;
            }
            if (pages == 0) {
                Log.e(TAG, "No pages in document");
                return;
            }
            String page = "Page " + (defaultPage + 1) + " of " + pages;
            post(() -> {
                setContentDescription(page);
                invalidate();
            });
        }
    }
}
