/*
 * Marks list item models whose view holders are LibraryViewHolder subclasses.
 */
package com.bravonor.airitireader.library

import com.bravonor.airitireader.list.ListItemModel

interface LibraryListItemModel : ListItemModel<LibraryViewHolder>
