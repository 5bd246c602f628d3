package com.bravonor.airitireader.ReaderViewer.Model;

import com.google.gson.JsonElement;

/**
 * Reply to GetMemos. Callers only test contents for null, so it is kept as the JSON it arrived as.
 */
public class GetMemosReturnModel {

    private JsonElement contents;

    public JsonElement getContents() {
        return contents;
    }
}
