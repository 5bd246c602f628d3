/*
 * Empty ViewModel with no state or methods of its own.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import androidx.lifecycle.ViewModel;

public class CatalogViewModel extends ViewModel {
}
