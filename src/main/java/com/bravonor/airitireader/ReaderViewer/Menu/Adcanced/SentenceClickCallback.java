/*
 * Receives the row position and sentence text when a search button is pressed.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

public interface SentenceClickCallback {
    public void onClick(int position, String selectedText);
}
