/*
 * Listener for taps on in-book search rows, receiving position and bound holder.
 */
package com.bravonor.airitireader.ReaderViewer.Menu;

public interface SearchContentClickCallback {
    void onClick(int position, SearchContentAdapter.ViewHolder holder);
}
