/*
 * Callback through which the article list reports a tapped search result.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import com.bravonor.airitireader.ReaderViewer.Model.SearchResult;

public interface ArticleClickCallback {
    void onClick(SearchResult result);
}
