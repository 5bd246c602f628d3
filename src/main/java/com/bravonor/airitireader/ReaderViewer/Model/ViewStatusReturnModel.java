package com.bravonor.airitireader.ReaderViewer.Model;

import com.google.gson.JsonElement;

/**
 * Reply to ViewStatus. Callers only test contents for null, so it is kept as the JSON it arrived as.
 */
public class ViewStatusReturnModel {

    private JsonElement contents;

    public JsonElement getContents() {
        return contents;
    }
}
