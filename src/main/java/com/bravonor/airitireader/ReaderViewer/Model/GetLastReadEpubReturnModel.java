package com.bravonor.airitireader.ReaderViewer.Model;

import com.google.gson.JsonElement;

/**
 * Reply to GetLastReadEpub and GetBookMarkEpub. EpubViewerFragment turns the whole model back into
 * JSON for the EPUB script, so contents is kept as the JSON it arrived as.
 */
public class GetLastReadEpubReturnModel {

    /**
     * facetClassifies : null
     * contents : [{"Chapter":"...","Paragraph":"...","Epubcfi":"/6/36[igi1500]!/4/18/4:24"}]
     * page : null
     * message : null
     * isSuccess : true
     */

    private Object facetClassifies;
    private Object page;
    private String message;
    private boolean isSuccess;
    /**
     * Read by nobody here; it is kept only so that the JSON given to the script still holds it.
     */
    private JsonElement contents;

    public String getMessage() {
        return message;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }
}
