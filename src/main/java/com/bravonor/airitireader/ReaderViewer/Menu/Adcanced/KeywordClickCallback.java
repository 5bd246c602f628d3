/*
 * Receives the group position and joined selected words after each selection change.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

public interface KeywordClickCallback {
    public void onClick(int position, String checkedText);
}
