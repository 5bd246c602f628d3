/*
 * Receives the position and view holder of a tapped bookmark row.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

public  interface BookMarkClickCallback {
    void onClick(int position, BookMarkAdapter.ViewHolder holder);

}
