/*
 * Single-method callback interface: onDrawDown takes no arguments and returns nothing.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

public interface onDrawingDown {
    void onDrawDown();
}
