/*
 * Callback contract through which a handwriting point reaches a listener as x and y.
 */
package net.dordavio.pdfmakerandreader;

import java.util.EventListener;

// タッチリスナー
public interface CanvasListener extends EventListener {
	public void handWriteInput(float x, float y);
}
