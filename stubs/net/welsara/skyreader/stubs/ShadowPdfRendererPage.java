// Stand-in for Android's PdfRenderer.Page under Robolectric: the page's size in points and its
// drawing come from pdfbox-android, through the document that ShadowPdfRenderer opened.
package net.welsara.skyreader.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private PDDocument document;
    private int index;
    private PDRectangle box;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        ShadowPdfRenderer shadow = Shadow.extract(renderer);
        this.document = shadow.document;
        this.index = index;
        this.box = document.getPage(index).getCropBox();
    }

    @Implementation
    protected int getWidth() {
        return Math.round(box.getWidth());
    }

    @Implementation
    protected int getHeight() {
        return Math.round(box.getHeight());
    }

    /** Draws the whole page scaled to the destination bitmap (clip and transform are not used here). */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
        float scale = destination.getWidth() / box.getWidth();
        Bitmap page = new PDFRenderer(document).renderImage(index, scale);
        new Canvas(destination).drawBitmap(page, null, new Rect(0, 0, destination.getWidth(), destination.getHeight()), null);
        page.recycle();
    }

    @Implementation
    protected void close() {
    }
}
