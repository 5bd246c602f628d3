/*
 * Receives a tapped note row's position and its note object from NoteAdapter.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;

public  interface NoteClickCallback {
    void onClick(int position, GetNoteReturnModel.ContentsBean data);

}
