/*
 * Reports a chosen media row's position, its holder (null on automatic advance) and its item.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Media;

import com.bravonor.airitireader.ReaderViewer.Model.Media;

public interface MediaItemClickCallback {
    void onClick(int Position, MediaListAdapter.ViewHolder viewHolder, Media media);
}
