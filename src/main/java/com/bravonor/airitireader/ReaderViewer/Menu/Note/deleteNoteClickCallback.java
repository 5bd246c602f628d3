/*
 * Callback that a note row's delete button invokes with the row's position and note.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;

public interface deleteNoteClickCallback {
    void onClick(int position, GetNoteReturnModel.ContentsBean getNoteReturnModelsBean);
}
