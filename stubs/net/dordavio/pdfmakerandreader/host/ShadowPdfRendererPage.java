// Stand-in for the native half of android.graphics.pdf.PdfRenderer.Page, which Robolectric lacks:
// the page size comes from Apache PDFBox and the page is rendered by PDFBox into the app's Bitmap.
package net.dordavio.pdfmakerandreader.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer _document;
    private int _index;
    private int _width;
    private int _height;

    // Size in PDF points (1/72 inch) of the visible page box, turned as the page's rotation says.
    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        _document = Shadow.extract(renderer);
        _index = index;
        PDPage page = _document.document.getPage(index);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        _width = (int) (turned ? box.getHeight() : box.getWidth());
        _height = (int) (turned ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getWidth() {
        return _width;
    }

    @Implementation
    protected int getHeight() {
        return _height;
    }

    // Without a transform the page is scaled to fill the destination clip and drawn over what the
    // bitmap already holds there.
    @Implementation
    protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
        if (transform != null)
            throw new UnsupportedOperationException("render with a transform");
        int w = clip.width(), h = clip.height();
        // PDFBox clears the page area first, so the page goes on a transparent image of its own,
        // which is then laid over the bitmap's pixels.
        BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.setBackground(new Color(0, 0, 0, 0));
        try {
            _document.renderer.renderPageToGraphics(_index, g, (float) w / _width, (float) h / _height,
                    renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            g.dispose();
        }
        int[] pixels = new int[w * h];
        destination.getPixels(pixels, 0, w, clip.left, clip.top, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        g = image.createGraphics();
        g.drawImage(page, 0, 0, null);
        g.dispose();
        image.getRGB(0, 0, w, h, pixels, 0, w);
        destination.setPixels(pixels, 0, w, clip.left, clip.top, w, h);
    }

    @Implementation
    protected void close() {
        _document = null;
    }
}
