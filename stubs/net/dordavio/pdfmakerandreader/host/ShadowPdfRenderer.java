// Stand-in for the native half of android.graphics.pdf.PdfRenderer, which Robolectric lacks: the
// document is read from the file descriptor and handled with Apache PDFBox.
package net.dordavio.pdfmakerandreader.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer _realRenderer;
    PDDocument document;
    PDFRenderer renderer;
    private ParcelFileDescriptor _input;

    // Reads the whole file from its start with positioned reads; the descriptor stays open until
    // close.
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        _input = input;
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        long position = 0;
        int n;
        while ((n = channel.read(buffer, position)) > 0) {
            bytes.write(buffer.array(), 0, n);
            position += n;
            buffer.clear();
        }
        document = Loader.loadPDF(bytes.toByteArray());
        renderer = new PDFRenderer(document);
    }

    // As the platform's, closing the renderer closes the descriptor that it was given.
    @Implementation
    protected void close() throws IOException {
        document.close();
        _input.close();
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, _realRenderer), ClassParameter.from(int.class, index));
    }
}
