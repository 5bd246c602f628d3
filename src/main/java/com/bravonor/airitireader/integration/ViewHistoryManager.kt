/*
 * Keeps a per-account reading history and cached API results in the "history" SharedPreferences
 * file, under keys made of AccountManager.account plus a suffix. init must run first, since the
 * other methods use the context it stores or the history list it fills. The history list lives in
 * memory and is written back whole as JSON after each add or remove. Borrow, article and favorite
 * results are stored as single JSON values and cached in fields when loaded. The ArticleDetail and
 * AlHistory overloads convert their input to a RecordItem and delegate.
 */
package com.bravonor.airitireader.integration

import android.content.Context
import com.bravonor.airitireader.api.AlHistoryProcessedResult
import com.bravonor.airitireader.api.ArticleDetail
import com.bravonor.airitireader.api.FavoriteProcessedResult
import com.bravonor.airitireader.bookcase.BorrowedSectionView
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.AccountManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object ViewHistoryManager {
    /**
     * Ordered oldest first: addToHistory appends at the end and evicts from index 0.
     */
    lateinit var history: MutableList<RecordItem>
    private lateinit var context: Context
    private val gson = Gson()

    fun init(context: Context) {
        this.context = context
        // The key uses the account current at this call, so history holds the list of whichever
        // account was active when init last ran.
        val json = context.getSharedPreferences("history", Context.MODE_PRIVATE)
            .getString(AccountManager.account + "_entries", "")
        val type: Type = object : TypeToken<List<RecordItem?>?>() {}.type
        // Gson returns null for an empty string, so a first run with nothing stored yields an
        // empty mutable list.
        history = gson.fromJson<MutableList<RecordItem>>(json, type) ?: mutableListOf()
    }

    fun saveBorrow(borrow: BorrowedSectionView.InstanceData) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_borrowEntries", gson.toJson(borrow)).apply()
    }

    fun loadBorrow(): BorrowedSectionView.InstanceData? {
        val json = context.getSharedPreferences("history", Context.MODE_PRIVATE)
            .getString(AccountManager.account + "_borrowEntries", "")
        // When nothing is stored, the cached field is left untouched, so the method returns the
        // last value loaded, or null; the other load methods follow the same pattern.
        if (json != "") borrow = gson.fromJson(json, BorrowedSectionView.InstanceData::class.java)
        return borrow
    }

    var borrow: BorrowedSectionView.InstanceData? = null

    fun saveArticle(article: AlHistoryProcessedResult?) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_articleEntries", gson.toJson(article)).apply()
    }

    fun loadArticle(): AlHistoryProcessedResult? {
        val json = context.getSharedPreferences("history", Context.MODE_PRIVATE)
            .getString(AccountManager.account + "_articleEntries", "")
        if (json != "") article = gson.fromJson(json, AlHistoryProcessedResult::class.java)
        return article
    }

    var article: AlHistoryProcessedResult? = null

    fun saveALFavorite(favorite: AlHistoryProcessedResult?) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_alfavoriteEntries", gson.toJson(favorite)).apply()
    }

    fun loadALFavorite(): AlHistoryProcessedResult? {
        val json = context.getSharedPreferences("history", Context.MODE_PRIVATE)
            .getString(AccountManager.account + "_alfavoriteEntries", "")
        if (json != "") al_favorite = gson.fromJson(json, AlHistoryProcessedResult::class.java)
        return al_favorite
    }

    var al_favorite: AlHistoryProcessedResult? = null

    fun saveFavorite(favorite: FavoriteProcessedResult?) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_favoriteEntries", gson.toJson(favorite)).apply()
    }

    fun loadFavorite(): FavoriteProcessedResult? {
        val json = context.getSharedPreferences("history", Context.MODE_PRIVATE)
            .getString(AccountManager.account + "_favoriteEntries", "")
        if (json != "") favorite = gson.fromJson(json, FavoriteProcessedResult::class.java)
        return favorite
    }

    var favorite: FavoriteProcessedResult? = null


    fun addToHistory(record: RecordItem) {
        // Matching is by docId only; removing and re-adding moves an existing record to the end,
        // marking it most recent.
        val old = history.find { it.docId == record.docId }
        if (old != null) {
            history.remove(old)
        }
        // keep at most 10 entries, dropping the oldest
        if (history.size == 10) {
            history.removeAt(0)
        }
        history.add(record)
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_entries", gson.toJson(history))
            .apply()
    }

    /**
     * The key is removed rather than set to an empty list; a later init reads the default "" and
     * starts with an empty list.
     */
    fun clear() {
        history.clear()
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .remove(AccountManager.account + "_entries")
            .apply()
    }

    fun removeHistory(record: RecordItem) {
        // Only docId is compared, so callers can pass a sparsely filled RecordItem, as the
        // overloads below do.
        val old = history.find { it.docId == record.docId }
        if (old != null) {
            history.remove(old)
        }
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
            .putString(AccountManager.account + "_entries", gson.toJson(history))
            .apply()
    }

    // drops entries whose borrow period has already ended
    @Throws(ParseException::class)
    fun checkEndTime() {
        // Matches are collected first and removed after the loop, because removing while iterating
        // history would throw ConcurrentModificationException.
        val removes = mutableListOf<RecordItem>()
        for (item in history) {
            if (item._borrowEndTime != null) {
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                val end = format.parse(item._borrowEndTime!!)
                // Formatting now and parsing it back truncates it to whole seconds; an entry whose
                // end time equals now is kept, since only a positive comparison removes it.
                val now = format.parse(format.format(Date()))
                if (now.compareTo(end) > 0)
                    // If a parse throws, the exception leaves before the removal loop, so history
                    // is unchanged; removals here stay in memory until the next add or remove
                    // writes the list.
                    removes.add(item)
            }
        }
        for (ri in removes) {
            history.remove(ri)
        }
    }

    fun addToHistory(record: ArticleDetail) {
        // Only name, cover, author and docId are carried over, with isArticle set so the record is
        // marked as an article.
        val item = RecordItem(
            record.docName, record.cover, null, null, null, null,
            record.author, null, 0, null, null, null, null, null, null, null, null, null, record.docId,
            null, null, ""
        )
        item.isArticle = true
        addToHistory(item)
    }

    fun removeHistory(record: ArticleDetail) {
        val item = RecordItem(
            record.docName, record.cover, null, null, null, null,
            record.author, null, 0, null, null, null, null, null, null, null, null, null, record.docId,
            null, null, ""
        )
        item.isArticle = true
        removeHistory(item)
    }

    fun addToHistory(record: AlHistory) {
        // AlHistory supplies no cover, so that slot stays null.
        val item = RecordItem(
            record.title, null, null, null, null, null, record.author, null, 0,
            null, null, null, null, null, null, null, null, null, record.docId, null, null, ""
        )
        item.isArticle = true
        addToHistory(item)
    }

    fun removeHistory(record: AlHistory) {
        val item = RecordItem(
            record.title, null, null, null, null, null, record.author, null, 0,
            null, null, null, null, null, null, null, null, null, record.docId, null, null, ""
        )
        item.isArticle = true
        removeHistory(item)
    }
}
