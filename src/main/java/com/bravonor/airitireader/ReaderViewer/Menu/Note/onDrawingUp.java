/*
 * Single-method callback interface: onDrawUp takes no arguments and returns nothing.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

public interface onDrawingUp {
    void onDrawUp();
}
