/*
 * Opens ViewerActivity for history entries, records, book details and article details by packing
 * identifiers, the account credentials and display flags into Intent extras. Articles record a
 * history entry and always open with downloadType "J". The book paths first read Meta.json and
 * Media.json from the book's download folder into file-level state. They then resolve the
 * downloadType: "B" follows the Settings default, or shows a PDF/EPUB choice dialog when that
 * default is "O"; "N" stops with an error toast; any other value is passed through. Books whose
 * publisher ID equals one fixed value launch only after the user confirms a CustomerDialog.
 */
package com.bravonor.airitireader.integration

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.ReaderViewer.Menu.Catalog.subCatalog
import com.bravonor.airitireader.ReaderViewer.Model.Media
import com.bravonor.airitireader.ReaderViewer.Model.Meta
import com.bravonor.airitireader.ReaderViewer.ViewerActivity
import com.bravonor.airitireader.api.ArticleDetail
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.model.Item
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.AccountManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileNotFoundException
import java.util.TreeMap

/**
 * Must be assigned before it is first read; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var owner: Fragment

private var act: ViewerActivity? = null

/**
 * Reset to an empty Meta at the start of every book launch, then replaced by the parsed Meta.json
 * when that file exists, so it always reflects the most recent book call.
 */
private var bookMeta: Meta? = null

/**
 * Int-keyed media lists parsed from Media.json. A TreeMap iterates keys in ascending order, which
 * sets the order GetMediaListFromHashMap produces. It is reset to an empty map on every book
 * launch.
 */
private var mediaTreeMap: TreeMap<Int, List<Media>>? = null

/**
 * Flattened form of mediaTreeMap. It is reassigned only when Media.json exists, so when a book has
 * no Media.json it keeps the list from the previous book that had one.
 */
private var mediaList: MutableList<Media> = mutableListOf()

/**
 * Concatenates every non-null list in the map's key iteration order. For a TreeMap {2:[c], 1:[a,
 * b]} the result is [a, b, c]. A null map, an empty map, or one whose values are all null gives an
 * empty list, and duplicate entries are kept.
 */
fun GetMediaListFromHashMap(mediaHashMap: Map<Int, List<Media>?>?): MutableList<Media> {
    val result: MutableList<Media> = mutableListOf<Media>()

    if (mediaHashMap != null) {
        val mapKeys: Iterator<Int> = mediaHashMap.keys.iterator()
        while (mapKeys.hasNext()) {
            val k: Int = mapKeys.next()
            // Null values are skipped rather than failing, because the parsed JSON may hold null
            // lists.
            if (mediaHashMap[k] != null) {
                val media: List<Media> = mediaHashMap[k]!!
                for (m: Media in media) {
                    result.add(m)
                }
            }
        }
    }

    return result
}

/**
 * Records the entry in view history first, then opens it as an Article with downloadType "J" and
 * an empty byTimesType; no book metadata is read.
 */
fun AlHistory.showInViewer(fragment: Fragment) {
    ViewHistoryManager.addToHistory(this)

    /*讀取此本書 下載完成 會存放的資料夾位置*/
    val folder = Utils.getFolderPath(fragment.context) + File.separator + docId
    val dir = File(folder)

    val intent = Intent(
        fragment.context,
        ViewerActivity::class.java
    )

    // The receiver looks up extras by these exact key strings, so a key renamed here alone is no
    // longer found under the old name.
    intent.putExtra("docID", docId)
    intent.putExtra("Type", "Article")
    intent.putExtra("Title", title)
    intent.putExtra("account", AccountManager.account)
    intent.putExtra("password", AccountManager.password)
    intent.putExtra("downloadType", "J")
    intent.putExtra("byTimesType", "")
    fragment.startActivity(intent)
}

/**
 * isBorrow has no default and comes after two defaulted parameters, so a positional call must
 * supply all four arguments; otherwise it must be passed by name.
 */
fun RecordItem.showInViewer(
    fragment: Fragment,
    addToHistory: Boolean = true,
    toLastPage: Boolean = true,
    isBorrow: Boolean
) {
    // Callers that pass false open the record without adding a history entry.
    if (addToHistory)
        ViewHistoryManager.addToHistory(this)

    // Articles skip the Meta/Media loading and the download-type resolution entirely.
    if (isArticle) {

        /*讀取此本書 下載完成 會存放的資料夾位置*/
        val folder = Utils.getFolderPath(fragment.context) + File.separator + docId
        val dir = File(folder)

        val intent = Intent(
            fragment.context,
            ViewerActivity::class.java
        )

        intent.putExtra("docID", docId)
        intent.putExtra("Type", "Article")
        intent.putExtra("Title", title)
        intent.putExtra("account", AccountManager.account)
        intent.putExtra("password", AccountManager.password)
        intent.putExtra("downloadType", "J")
        // Unlike AlHistory, this path forwards the record's own type as byTimesType.
        intent.putExtra("byTimesType", type)
        fragment.startActivity(intent)

    } else {
        // Read once, before any dialog is shown. A setting changed while the confirmation dialog
        // is open is not seen by the click handler.
        val defaultType = Settings.getInstance().defaultDownloadType
        /*讀取這本書 下載完成 會存放的資料夾位置*/
        val folder =
            Utils.getBookFolderPath(fragment.context, "J", docId)
        val dir = File(folder)
        val file = File(folder + ".zip")
        val meta = File(dir.absolutePath + File.separator + "Meta.json")
        val media = File(dir.absolutePath + File.separator + "Media.json")

        // Reset before parsing so a missing Meta.json leaves an empty Meta instead of the previous
        // book's data.
        bookMeta = Meta()

        if (meta.exists()) {
            val gson = Gson()
            // If the file vanishes between exists() and the read, the empty string makes Gson
            // return null, and the elvis below falls back to a new Meta.
            val json: String = try {
                subCatalog.ReadJson(meta)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                ""
            }
            bookMeta = gson.fromJson(json, Meta::class.java) as Meta? ?: Meta()
        }

        mediaTreeMap = TreeMap()

        if (media.exists()) {
            val gson = Gson()
            val json: String = try {
                subCatalog.ReadJson(media)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                ""
            }
            // The anonymous TypeToken subclass keeps the generic TreeMap<Int, List<Media>> type,
            // which erasure would otherwise lose. Gson turns the JSON object's string keys into
            // Int keys.
            mediaTreeMap = gson.fromJson(
                json,
                object : TypeToken<TreeMap<Int, List<Media>>>() {

                }.type
            ) as TreeMap<Int, List<Media>>? ?: TreeMap<Int, List<Media>>()
            mediaList = GetMediaListFromHashMap(mediaTreeMap)
        }


        // Only this exact publisher ID takes the confirmation path; any other value, including
        // null, launches at once.
        if (publishId == "ABC-PU722_01") {
            // Books of this publisher open only after the user confirms the dialog
            CustomerDialog(
                fragment.context,
                "您即將前往索引數位閱讀器閱讀本書",
                title,
                "確定",
                ""
            )
                .show(object : CustomerDialog.onClickListener {
                    // Everything below runs only when the user confirms. The extras match the
                    // direct path except that isNPM is true.
                    override fun yesOnClick() {
                        val intent15 = Intent(
                            fragment.context, ViewerActivity::class.java
                        )

                        intent15.putExtra("docID", docId)
                        intent15.putExtra("Type", "Ebook")
                        intent15.putExtra("account", AccountManager.account)
                        intent15.putExtra("password", AccountManager.password)
                        intent15.putExtra("Title", title)

                        intent15.putExtra("StartDate", borrowStartDate)
                        intent15.putExtra("StartTime", borrowStartTime)

                        intent15.putExtra("isBorrow", isBorrow)
                        intent15.putExtra("IsTCtoSC", isTCtoSC)
                        intent15.putExtra("isNPM", true)
                        intent15.putExtra("byTimesType", type)
                        intent15.putExtra("customerID", customerID)
                        intent15.putExtra("isbn", isbn)

                        // "B" resolves via defaultType: "O" asks the user, "E" gives "E", and any
                        // other setting, including null, gives "J".
                        if (_downloadType == "B") {
                            when (defaultType) {
                                "O" -> {
                                    // With no context (fragment detached) neither a dialog nor a
                                    // launch happens.
                                    if (fragment.context != null) {
                                        val dialog =
                                            Dialog(fragment.context!!, R.style.DialogTheme)
                                        // Back or an outside tap dismisses the dialog without
                                        // starting the viewer.
                                        dialog.setCancelable(true)
                                        dialog.setContentView(R.layout.dialog_choice_download_type)

                                        dialog.findViewById<TextView>(R.id.open_pdf)
                                            .setOnClickListener {
                                                // Each button sets downloadType on the same intent
                                                // just before launching, so only the tapped choice
                                                // is sent.
                                                intent15.putExtra("downloadType", "J")
                                                fragment.startActivity(intent15)
                                                dialog.cancel()
                                            }
                                        dialog.findViewById<TextView>(R.id.open_epub)
                                            .setOnClickListener {
                                                intent15.putExtra("downloadType", "E")
                                                fragment.startActivity(intent15)
                                                dialog.cancel()
                                            }

                                        dialog.show()
                                    }
                                }

                                "E" -> {
                                    intent15.putExtra("downloadType", "E")
                                    fragment.startActivity(intent15)
                                }

                                else -> {
                                    intent15.putExtra("downloadType", "J")
                                    fragment.startActivity(intent15)
                                }
                            }
                        } else {
                            // "N" shows the error toast and returns from yesOnClick without
                            // launching.
                            if (_downloadType == "N") {
                                Toast.makeText(
                                    fragment.context,
                                    "載入書籍資料發生錯誤，請聯繫客服處理。",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            // Other values, such as "E" or "J", are forwarded unchanged.
                            intent15.putExtra("downloadType", _downloadType)
                            fragment.startActivity(intent15)
                        }
                    }

                    // Cancelling the confirmation launches nothing.
                    override fun cancelOnClick() {

                    }
                })
        } else {
            // Same extras as the confirmed path, but isNPM is false and the launch is immediate.
            val intent = Intent(
                fragment.context, ViewerActivity::class.java
            )

            intent.putExtra("docID", docId)
            intent.putExtra("Type", "Ebook")
            intent.putExtra("account", AccountManager.account)
            intent.putExtra("password", AccountManager.password)
            intent.putExtra("Title", title)
            intent.putExtra("StartDate", borrowStartDate)
            intent.putExtra("StartTime", borrowStartTime)
            intent.putExtra("isBorrow", isBorrow)
            intent.putExtra("IsTCtoSC", isTCtoSC)
            intent.putExtra("isNPM", false)
            intent.putExtra("byTimesType", type)
            intent.putExtra("customerID", customerID)
            intent.putExtra("isbn", isbn)

            // Same resolution as in the confirmation path: "O" shows the choice dialog, "E" maps
            // to "E", and other settings map to "J".
            if (_downloadType == "B") {
                if (defaultType == "O") {
                    if (fragment.context != null) {
                        val dialog =
                            Dialog(fragment.context!!, R.style.DialogTheme)
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.dialog_choice_download_type)

                        dialog.findViewById<TextView>(R.id.open_pdf)
                            .setOnClickListener {
                                intent.putExtra("downloadType", "J")
                                fragment.startActivity(intent)
                                dialog.cancel()
                            }
                        dialog.findViewById<TextView>(R.id.open_epub)
                            .setOnClickListener {
                                intent.putExtra("downloadType", "E")
                                fragment.startActivity(intent)
                                dialog.cancel()
                            }

                        dialog.show()
                    }
                } else if (defaultType == "E") {
                    intent.putExtra("downloadType", "E")
                    fragment.startActivity(intent)
                } else {
                    intent.putExtra("downloadType", "J")
                    fragment.startActivity(intent)
                }
            } else {
                // Returning here skips startActivity below, so nothing opens.
                if (_downloadType == "N") {
                    Toast.makeText(
                        fragment.context,
                        "載入書籍資料發生錯誤，請聯繫客服處理。",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else {
                    intent.putExtra("downloadType", _downloadType)
                }
                fragment.startActivity(intent)
            }


        }
    }
}

/**
 * 以 BookDetail 資料為基礎，傳資料至 viewer 並開啟。
 *
 * @param selectedCustomer      使用者指定的館或 ID (Customer)
 */
fun BookDetail.showInViewer(
    fragment: Fragment,
    preview: Boolean,
    isBorrow: Boolean,
    selectedCustomer: String,
    displayType: String
) {
    // Same file loading and type resolution as the RecordItem book branch, but keyed on _bookType
    // and publisherId, with preview extras added. No history entry is recorded here.
    val defaultType = Settings.getInstance().defaultDownloadType

    /*讀取這本書 下載完成 會存放的資料夾位置*/
    val folder = Utils.getBookFolderPath(fragment.context, "J", docId)
    val dir = File(folder)
    val file = File(folder + ".zip")
    val meta = File(dir.absolutePath + File.separator + "Meta.json")
    val media = File(dir.absolutePath + File.separator + "Media.json")

    bookMeta = Meta()

    if (meta.exists()) {
        val gson = Gson()
        val json: String = try {
            subCatalog.ReadJson(meta)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ""
        }
        bookMeta = gson.fromJson(json, Meta::class.java) as Meta? ?: Meta()

    }

    mediaTreeMap = TreeMap()

    if (media.exists()) {
        val gson = Gson()
        val json: String = try {
            subCatalog.ReadJson(media)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ""
        }
        mediaTreeMap = gson.fromJson(
            json,
            object : TypeToken<TreeMap<Int, List<Media>>>() {

            }.type
        ) as TreeMap<Int, List<Media>>? ?: TreeMap<Int, List<Media>>()
        mediaList = GetMediaListFromHashMap(mediaTreeMap)
    }

    if (publisherId == "ABC-PU722_01") {
        // Books of this publisher open only after the user confirms the dialog
        CustomerDialog(
            fragment.context,
            "您即將前往索引數位閱讀器閱讀本書",
            title,
            "確定",
            ""
        )
            .show(object : CustomerDialog.onClickListener {
                override fun yesOnClick() {

                    val intent16 = Intent(
                        fragment.context,
                        ViewerActivity::class.java
                    )

                    intent16.putExtra("docID", docId)
                    intent16.putExtra("Type", "Ebook")
                    intent16.putExtra("account", AccountManager.account)
                    intent16.putExtra("password", AccountManager.password)
                    intent16.putExtra("Title", title)

                    // selectedCustomer is sent under both SelectedCustomer and customerID.
                    intent16.putExtra("SelectedCustomer", selectedCustomer)
                    intent16.putExtra("Preview", preview)

                    intent16.putExtra("isBorrow", isBorrow)
                    // previewRange comes from the BookDetail itself, while the Preview flag comes
                    // from the caller.
                    intent16.putExtra("PreviewRange", previewRange)
                    intent16.putExtra("IsTCtoSC", isTCtoSC)

                    intent16.putExtra("isNPM", true)
                    // byTimesType comes from the caller's displayType, not from a field of the
                    // BookDetail.
                    intent16.putExtra("byTimesType", displayType)
                    intent16.putExtra("customerID", selectedCustomer)
                    intent16.putExtra("isbn", isbn)

                    // A "B" _bookType resolves through defaultType exactly as in the RecordItem
                    // path.
                    if (_bookType == "B") {
                        when (defaultType) {
                            "O" -> {
                                // With the fragment detached, the confirmed launch silently does
                                // nothing.
                                if (fragment.context != null) {
                                    val dialog =
                                        Dialog(fragment.context!!, R.style.DialogTheme)
                                    dialog.setCancelable(true)
                                    dialog.setContentView(R.layout.dialog_choice_download_type)

                                    dialog.findViewById<TextView>(R.id.open_pdf)
                                        .setOnClickListener {
                                            intent16.putExtra("downloadType", "J")
                                            fragment.startActivity(intent16)
                                            dialog.cancel()
                                        }
                                    dialog.findViewById<TextView>(R.id.open_epub)
                                        .setOnClickListener {
                                            intent16.putExtra("downloadType", "E")
                                            fragment.startActivity(intent16)
                                            dialog.cancel()
                                        }

                                    dialog.show()
                                }
                            }
                            "E" -> {
                                intent16.putExtra("downloadType", "E")
                                fragment.startActivity(intent16)
                            }
                            else -> {
                                intent16.putExtra("downloadType", "J")
                                fragment.startActivity(intent16)
                            }
                        }
                    } else {
                        // "N" shows the error toast and returns from yesOnClick only; the
                        // confirmation dialog has already been accepted.
                        if (_bookType == "N") {
                            Toast.makeText(
                                fragment.context,
                                "載入書籍資料發生錯誤，請聯繫客服處理。",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        intent16.putExtra("downloadType", _bookType)
                        fragment.startActivity(intent16)
                    }
                }

                // Declining the confirmation launches nothing.
                override fun cancelOnClick() {

                }
            })
    } else {
        // Direct launch for other publishers: the same extras as the confirmed path, with isNPM
        // false.
        val intent = Intent(
            fragment.context,
            ViewerActivity::class.java
        )

        intent.putExtra("docID", docId)
        intent.putExtra("Type", "Ebook")
        intent.putExtra("account", AccountManager.account)
        intent.putExtra("password", AccountManager.password)
        intent.putExtra("Title", title)

        intent.putExtra("SelectedCustomer", selectedCustomer)
        intent.putExtra("Preview", preview)

        intent.putExtra("isBorrow", isBorrow)
        intent.putExtra("PreviewRange", previewRange)
        intent.putExtra("IsTCtoSC", isTCtoSC)

        intent.putExtra("isNPM", false)
        intent.putExtra("byTimesType", displayType)
        intent.putExtra("customerID", selectedCustomer)
        intent.putExtra("isbn", isbn)

        // "O" asks the user; "E" or any other setting picks "E" or "J" without asking.
        if (_bookType == "B") {
            if (defaultType == "O") {
                if (fragment.context != null) {
                    val dialog = Dialog(fragment.context!!, R.style.DialogTheme)
                    dialog.setCancelable(true)
                    dialog.setContentView(R.layout.dialog_choice_download_type)

                    dialog.findViewById<TextView>(R.id.open_pdf).setOnClickListener {
                        intent.putExtra("downloadType", "J")
                        fragment.startActivity(intent)
                        dialog.cancel()
                    }

                    dialog.findViewById<TextView>(R.id.open_epub).setOnClickListener {
                        intent.putExtra("downloadType", "E")
                        fragment.startActivity(intent)
                        dialog.cancel()
                    }

                    dialog.show()
                }
            } else if (defaultType == "E") {
                intent.putExtra("downloadType", "E")
                fragment.startActivity(intent)
            } else {
                intent.putExtra("downloadType", "J")
                fragment.startActivity(intent)
            }
        } else {
            // "N" stops before startActivity; every other non-"B" value is forwarded as the
            // downloadType.
            if (_bookType == "N") {
                Toast.makeText(
                    fragment.context,
                    "載入書籍資料發生錯誤，請聯繫客服處理。",
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else {
                intent.putExtra("downloadType", _bookType)
            }
            fragment.startActivity(intent)
        }
    }
}

/**
 * Opens an article as type Article with downloadType "J" and an empty byTimesType.
 */
fun ArticleDetail.showInViewer(fragment: Fragment) {
    ViewHistoryManager.addToHistory(this)

    ViewHistoryManager.addToHistory(this)

    /*讀取此本書 下載完成 會存放的資料夾位置*/
    val folder = Utils.getFolderPath(fragment.context) + File.separator + docId
    val dir = File(folder)

    val intent = Intent(
        fragment.context,
        ViewerActivity::class.java
    )

    intent.putExtra("docID", docId)
    intent.putExtra("Type", "Article")
    // The title extra comes from docName here, while the other paths use title.
    intent.putExtra("Title", docName)
    intent.putExtra("account", AccountManager.account)
    intent.putExtra("password", AccountManager.password)
    intent.putExtra("downloadType", "J")
    intent.putExtra("byTimesType", "")
    fragment.startActivity(intent)
}

fun Item.showInViewer(
    fragment: Fragment
) {

}
