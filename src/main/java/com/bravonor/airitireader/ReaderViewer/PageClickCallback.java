/*
 * Receives the adapter position of a page the user tapped.
 */
package com.bravonor.airitireader.ReaderViewer;

public interface PageClickCallback {
    void onClick(int currentPage);
}
