/*
 * The reader's endpoints (ReaderViewer/API/ViewerAPI.java and the page URLs ViewerFragment builds), under each
 * service's Viewer/ and TaazeViewer/ paths: GetMeta, GetMetaZip, DownloadPage, DownloadPageMedia, GetTocInfo,
 * Get/Add/DelBookMark, Get/Add/DelNote, GetLastPagePdf, Get/Set/DelPageMemoImage (page drawings), StartReadRecord,
 * UpdateReadRecord, DownloadCompleted, DownloadArticle, ArticlePage, the EPUB's DownloadEpub, Get/AddLastReadEpub,
 * GetNoteEpub, AddNoteEpubs, GetBookMarkEpub, AddBookMarkEpubs, Start/CloseOnlineRead, and Service/GetContentByDocId
 * and the page analysis (GetKeywordOf-, GetEntitiesOf-, GetKeySentencesOf-, GetAbstractOfPageForEpub).
 * Documents are the "books" and "articles" rows (their "Pages" text and "TOC"); what the reader
 * changes is kept in "readerBookmarks", "readerNotes", "readerDrawings", "readerEpubLastRead", "readerEpubNotes", "readerEpubMarks", "readRecords" and "onlineReads".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInServer.*;

final class ReaderRoutes {

    private ReaderRoutes() {
    }

    /** Every reader path under the prefixes the app uses for it (BravonorService, IngramServiceAPI, the page host's ReaderService, the Taaze variant). */
    private static void viewer(String method, String name, Function<Request, Object> handler) {
        for (String prefix : new String[] {"/BravonorService/api/Viewer/", "/IngramServiceAPI/api/Viewer/",
                "/BravonorService/api/TaazeViewer/", "/ReaderService/api/Viewer/", "/ReaderService/api/TaazeViewer/"}) {
            route(method, prefix + name, handler);
        }
    }

    static void register() {
        viewer("GET", "GetMeta", r -> meta(doc(r.str("DocID"))));
        viewer("GET", "GetMetaZip", ReaderRoutes::metaZip);
        viewer("GET", "DownloadPage", ReaderRoutes::downloadPage);
        viewer("GET", "DownloadPageMedia", ReaderRoutes::downloadPageMedia);
        viewer("GET", "GetTocInfo", r -> toc(doc(r.str("DocID"))));
        viewer("GET", "GetBookMark", ReaderRoutes::getBookMark);
        viewer("POST", "AddBookMark", ReaderRoutes::addBookMark);
        viewer("GET", "DelBookMark", ReaderRoutes::delBookMark);
        viewer("POST", "GetNote", ReaderRoutes::getNote);
        viewer("POST", "AddNote", ReaderRoutes::addNote);
        viewer("POST", "DelNote", ReaderRoutes::delNote);
        viewer("POST", "GetLastPagePdf", ReaderRoutes::getLastPage);
        viewer("GET", "GetPageMemoImage", ReaderRoutes::getPageMemoImage);
        viewer("POST", "SetPageMemoImage", ReaderRoutes::setPageMemoImage);
        viewer("POST", "DelPageMemoImage", ReaderRoutes::delPageMemoImage);
        viewer("POST", "StartReadRecord", ReaderRoutes::startReadRecord);
        viewer("POST", "UpdateReadRecord", ReaderRoutes::updateReadRecord);
        viewer("POST", "DownloadCompleted", r -> member(r.str("Account")) ? done(null) : fail("查無此帳號"));
        viewer("POST", "DownloadArticle", ReaderRoutes::downloadArticle);
        viewer("GET", "ArticlePage", ReaderRoutes::articlePage);
        route("POST", "/BravonorService/Service/GetContentByDocId", ReaderRoutes::contentByDocId);
        route("POST", "/BravonorService/Service/GetKeywordOfPageForEpub", r -> service(terms(r.str("DocOfPage")).getOrDefault("keyword", new ArrayList<>())));
        route("POST", "/BravonorService/Service/GetEntitiesOfPageForEpub", r -> { Map<String, List<String>> t = terms(r.str("DocOfPage")); t.remove("keyword"); return service(t); });
        route("POST", "/BravonorService/Service/GetKeySentencesOfPageForEpub", r -> service(keySentences(r.str("DocOfPage"))));
        route("POST", "/BravonorService/Service/GetAbstractOfPageForEpub", ReaderRoutes::abstractOfPage);
        viewer("POST", "DownloadEpub", ReaderRoutes::downloadEpub);
        viewer("POST", "GetLastReadEpub", ReaderRoutes::getLastReadEpub);
        viewer("POST", "AddLastReadEpub", ReaderRoutes::addLastReadEpub);
        viewer("POST", "GetNoteEpub", r -> epubList(r, "readerEpubNotes"));
        viewer("POST", "AddNoteEpubs", r -> putEpubList(r, "readerEpubNotes"));
        viewer("POST", "GetBookMarkEpub", r -> epubList(r, "readerEpubMarks"));
        viewer("POST", "AddBookMarkEpubs", r -> putEpubList(r, "readerEpubMarks"));
        viewer("POST", "StartOnlineRead", ReaderRoutes::startOnlineRead);
        viewer("POST", "CloseOnlineRead", ReaderRoutes::closeOnlineRead);
    }

    // ---------------------------------------------------------------- documents

    /** The book or article with that DocID, or null. */
    static JsonObject doc(String docId) {
        JsonObject doc = find("books", "DocID", docId);
        return doc != null ? doc : find("articles", "DocID", docId);
    }

    private static boolean member(String account) {
        return find("members", "Account", account) != null;
    }

    private static JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static int pages(JsonObject doc) {
        return doc.getAsJsonArray("Pages").size();
    }

    /** Meta.json: {Title, TotalPages, Direction} ("left" or "right", as the reader compares it); books only have a Direction of their own. */
    static Object meta(JsonObject doc) {
        if (doc == null) return fail("查無此書");
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("Title", doc.has("Title") ? s(doc, "Title") : s(doc, "DocName"));
        meta.put("TotalPages", pages(doc));
        meta.put("Direction", doc.has("Direction") ? s(doc, "Direction") : "left");
        return meta;
    }

    /** Toc.json: the document's TOC as DocToc rows {Title, PageNumV (from 0), PageNumR (printed, from 1), DocTocChild}. */
    static Object toc(JsonObject doc) {
        if (doc == null) return fail("查無此書");
        List<Object> rows = new ArrayList<>();
        if (doc.has("TOC")) {
            for (JsonElement e : doc.getAsJsonArray("TOC")) {
                JsonObject entry = e.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Title", s(entry, "Title"));
                row.put("PageNumV", entry.get("Page").getAsInt() - 1);
                row.put("PageNumR", s(entry, "Page"));
                row.put("DocTocChild", new ArrayList<>());
                rows.add(row);
            }
        }
        return rows;
    }

    /** Text.json: {"0": text of the first page, ...}. */
    private static Map<String, String> text(JsonObject doc) {
        Map<String, String> text = new LinkedHashMap<>();
        JsonArray pages = doc.getAsJsonArray("Pages");
        for (int i = 0; i < pages.size(); i++) text.put(String.valueOf(i), pages.get(i).getAsString());
        return text;
    }

    /** The meta zip: Meta.json, Media.json (the document's "Media" by page, {} without), Text.json and Toc.json at its root. */
    static Object metaZip(Request r) {
        JsonObject doc = doc(r.str("DocID"));
        if (doc == null) return fail("查無此書");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "Meta.json", GSON.toJson(meta(doc)));
            put(zip, "Media.json", doc.has("Media") ? doc.get("Media").toString() : "{}");
            put(zip, "Text.json", GSON.toJson(text(doc)));
            put(zip, "Toc.json", GSON.toJson(toc(doc)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("application/zip", bytes.toByteArray());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Page PageNumV (from 0) as an image; a page past the end is refused. */
    static Object downloadPage(Request r) {
        JsonObject doc = doc(r.str("DocID"));
        int page = Integer.parseInt(r.str("PageNumV").isEmpty() ? "-1" : r.str("PageNumV"));
        if (doc == null || page < 0 || page >= pages(doc)) return fail("查無此頁");
        return pagePng(doc, page + 1);
    }

    // ---------------------------------------------------------------- articles

    /** Query DocKey: {ReturnValue 0, ReturnData: the article's text by page from 1}; an unknown article gets ReturnValue -1 and no data. */
    static Object contentByDocId(Request r) {
        JsonObject article = find("articles", "DocID", r.str("DocKey"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ReturnValue", article == null ? -1 : 0);
        answer.put("ReturnMessage", article == null ? "查無此文章" : "");
        Map<String, String> text = new LinkedHashMap<>();
        if (article != null) {
            JsonArray pages = article.getAsJsonArray("Pages");
            for (int i = 0; i < pages.size(); i++) text.put(String.valueOf(i + 1), pages.get(i).getAsString());
        }
        answer.put("ReturnData", article == null ? null : text);
        return answer;
    }

    /** Query MemberAccount, DocID: {isSuccess, contents: {URL, PageCount, FileNames}}, each page at URL + "/" + its file name (ArticlePage below). */
    static Object downloadArticle(Request r) {
        JsonObject article = find("articles", "DocID", r.str("DocID"));
        if (article == null || !member(r.str("MemberAccount"))) return fail("查無此帳號或文章");
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= pages(article); i++) names.add("ArticlePage?DocID=" + s(article, "DocID") + "&File=" + i + ".jpg");
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("URL", "https://www.airitibooks.com/BravonorService/api/Viewer");
        contents.put("PageCount", names.size());
        contents.put("FileNames", names);
        return ok(contents);
    }

    /** Query DocID, File ("<page from 1>.jpg"): that page of the article as an image. */
    static Object articlePage(Request r) {
        JsonObject article = find("articles", "DocID", r.str("DocID"));
        String file = r.str("File").replace(".jpg", "");
        int page = file.matches("\\d+") ? Integer.parseInt(file) : 0;
        if (article == null || page < 1 || page > pages(article)) return fail("查無此頁");
        return pagePng(article, page);
    }

    // ---------------------------------------------------------------- a page's keywords, entities, key sentences, summary

    /** The Service envelope {ReturnValue 0, ReturnMessage, ReturnStackTrace, ReturnErrNum, ReturnData}. */
    private static Object service(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ReturnValue", 0);
        answer.put("ReturnMessage", "");
        answer.put("ReturnStackTrace", "");
        answer.put("ReturnErrNum", 0);
        answer.put("ReturnData", data);
        return answer;
    }

    /** The "readerLexicon" terms the text holds, by category (keyword, person, place, organization, position, time), each in the order they first occur. */
    static Map<String, List<String>> terms(String text) {
        Map<String, List<String>> found = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("readerLexicon").entrySet()) {
            List<String> hits = new ArrayList<>();
            for (JsonElement term : category.getValue().getAsJsonArray()) if (text.contains(term.getAsString())) hits.add(term.getAsString());
            hits.sort((a, b) -> text.indexOf(a) - text.indexOf(b));
            if (!hits.isEmpty()) found.put(category.getKey(), hits);
        }
        return found;
    }

    /** The text's sentences that hold lexicon terms, most terms first (three at most). */
    static List<String> keySentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.split("(?<=[。！？!?；])")) {
            if (!sentence.trim().isEmpty() && !terms(sentence).isEmpty()) sentences.add(sentence.trim());
        }
        sentences.sort((a, b) -> count(terms(b)) - count(terms(a)));
        return sentences.subList(0, Math.min(3, sentences.size()));
    }

    private static int count(Map<String, List<String>> terms) {
        return terms.values().stream().mapToInt(List::size).sum();
    }

    /** Body {DocOfPage}: the summary, the page's two leading key sentences in the text's order ("" when it has none). */
    static Object abstractOfPage(Request r) {
        String text = r.str("DocOfPage");
        List<String> key = new ArrayList<>(keySentences(text).subList(0, Math.min(2, keySentences(text).size())));
        key.sort((a, b) -> text.indexOf(a) - text.indexOf(b));
        return service(String.join("", key));
    }

    /** Query DocID, PageNumV, MediaID: that page's audio (one of the document's "Media" entries) as a WAV tone, its pitch by the page; video, or an entry the page lacks, is refused. */
    static Object downloadPageMedia(Request r) {
        JsonObject doc = doc(r.str("DocID"));
        JsonElement page = doc == null || !doc.has("Media") ? null : doc.getAsJsonObject("Media").get(r.str("PageNumV"));
        if (page != null) {
            for (JsonElement e : page.getAsJsonArray()) {
                JsonObject media = e.getAsJsonObject();
                if (s(media, "ID").equals(r.str("MediaID")) && s(media, "Type").equals("audio")) return wav(440 + 110 * Integer.parseInt(r.str("PageNumV")));
            }
        }
        return fail("查無此媒體");
    }

    /** One second of a sine tone, 8 kHz mono 16-bit PCM. */
    private static Raw wav(int hertz) {
        int rate = 8000, samples = rate;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)));
        return new Raw("audio/wav", b.array());
    }

    // ---------------------------------------------------------------- bookmarks (page images)

    /** The account's bookmarks in the document: [{PageNumV, PageNumR, Memo}] by page. */
    static Object getBookMark(Request r) {
        List<Object> marks = new ArrayList<>();
        for (JsonElement e : table("readerBookmarks")) {
            JsonObject mark = e.getAsJsonObject();
            if (s(mark, "DocID").equalsIgnoreCase(r.str("DocID")) && s(mark, "Account").equalsIgnoreCase(r.str("Account"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PageNumV", mark.get("PageNumV").getAsInt());
                row.put("PageNumR", s(mark, "PageNumR"));
                row.put("Memo", s(mark, "Memo"));
                marks.add(row);
            }
        }
        marks.sort((a, b) -> (Integer) ((Map<?, ?>) a).get("PageNumV") - (Integer) ((Map<?, ?>) b).get("PageNumV"));
        return marks;
    }

    private static int markIndex(String docId, String account, int page) {
        JsonArray marks = table("readerBookmarks");
        for (int i = 0; i < marks.size(); i++) {
            JsonObject mark = marks.get(i).getAsJsonObject();
            if (s(mark, "DocID").equalsIgnoreCase(docId) && s(mark, "Account").equalsIgnoreCase(account) && mark.get("PageNumV").getAsInt() == page) return i;
        }
        return -1;
    }

    /** Body {DocBookMark:{PageNumV, PageNumR, Memo}, DocID, MemberAccount} -> "true" (a JSON string), "false" for an unknown account or page. */
    static Object addBookMark(Request r) {
        JsonElement mark = field(r.body, "DocBookMark");
        String docId = r.str("DocID"), account = r.str("MemberAccount");
        JsonObject doc = doc(docId);
        JsonElement pageField = field(mark, "PageNumV");
        if (doc == null || !member(account) || pageField == null) return "false";
        int page = pageField.getAsInt();
        if (page < 0 || page >= pages(doc)) return "false";
        if (markIndex(docId, account, page) < 0) {
            JsonObject row = new JsonObject();
            row.addProperty("DocID", docId);
            row.addProperty("Account", account);
            row.addProperty("PageNumV", page);
            JsonElement pageR = field(mark, "PageNumR"), memo = field(mark, "Memo");
            row.addProperty("PageNumR", pageR == null || pageR.isJsonNull() ? "" : pageR.getAsString());
            row.addProperty("Memo", memo == null || memo.isJsonNull() ? "" : memo.getAsString());
            table("readerBookmarks").add(row);
        }
        return "true";
    }

    /** Query DocID, MemeberAccount (sic), PageNumV -> "true" when that bookmark was there and is gone. */
    static Object delBookMark(Request r) {
        int i = markIndex(r.str("DocID"), r.str("MemeberAccount"), Integer.parseInt(r.str("PageNumV")));
        if (i < 0) return "false";
        table("readerBookmarks").remove(i);
        return "true";
    }

    // ---------------------------------------------------------------- text notes (page images)

    private static boolean noteOf(JsonObject note, String docId, String account, String page) {
        return s(note, "DocID").equalsIgnoreCase(docId) && s(note, "MemberAccount").equalsIgnoreCase(account) && s(note, "PageNumV").equals(page);
    }

    /** Query SourceSys, DocID, MemberAccount, PageNumV -> {isSuccess, contents: the account's notes on that page, by NoteTime}. */
    static Object getNote(Request r) {
        if (!member(r.str("MemberAccount")) || doc(r.str("DocID")) == null) return fail("查無此帳號或書籍");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement e : table("readerNotes")) {
            if (noteOf(e.getAsJsonObject(), r.str("DocID"), r.str("MemberAccount"), r.str("PageNumV"))
                    && s(e.getAsJsonObject(), "SourceSys").equalsIgnoreCase(r.str("SourceSys"))) notes.add(e.getAsJsonObject());
        }
        notes.sort((a, b) -> s(a, "NoteTime").compareTo(s(b, "NoteTime")));
        return ok(notes);
    }

    /** Body AddNoteInputModel {DocID, MemberAccount, PageNumV, PageNumR, Note, SourceSys, NoteTime}: kept; an unknown account, document or page, or an empty note, is refused. */
    static Object addNote(Request r) {
        JsonObject doc = doc(r.str("DocID"));
        if (doc == null || !member(r.str("MemberAccount")) || !r.body.isJsonObject()) return fail("查無此帳號或書籍");
        int page = Integer.parseInt(r.str("PageNumV").isEmpty() ? "-1" : r.str("PageNumV"));
        if (page < 0 || page >= pages(doc)) return fail("查無此頁");
        if (r.str("Note").isEmpty()) return fail("筆記內容不可空白");
        JsonObject note = new JsonObject();
        for (String key : new String[] {"DocID", "MemberAccount", "PageNumR", "Note", "SourceSys", "NoteTime"}) note.addProperty(key, r.str(key));
        note.addProperty("PageNumV", page);
        table("readerNotes").add(note);
        return done(null);
    }

    /** Body as AddNote: the note of that account, page, NoteTime and text removed; false when there was none. */
    static Object delNote(Request r) {
        JsonArray notes = table("readerNotes");
        for (int i = 0; i < notes.size(); i++) {
            JsonObject note = notes.get(i).getAsJsonObject();
            if (noteOf(note, r.str("DocID"), r.str("MemberAccount"), r.str("PageNumV")) && s(note, "NoteTime").equals(r.str("NoteTime"))
                    && s(note, "Note").equals(r.str("Note"))) {
                notes.remove(i);
                return done(null);
            }
        }
        return fail("查無此筆記");
    }

    // ---------------------------------------------------------------- drawings

    /** The page's drawing as PNG bytes; null (404, nothing the reader keeps) when the page has none. */
    static Object getPageMemoImage(Request r) {
        for (JsonElement e : table("readerDrawings")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "PublicationID").equalsIgnoreCase(r.str("PublicationID")) && s(d, "PageNo").equals(r.str("PageNo"))
                    && s(d, "Account").equalsIgnoreCase(r.str("Account"))) {
                return new Raw("image/png", Base64.getDecoder().decode(s(d, "Png")));
            }
        }
        return null;
    }

    private static int drawingIndex(Request r) {
        JsonArray drawings = table("readerDrawings");
        for (int i = 0; i < drawings.size(); i++) {
            JsonObject d = drawings.get(i).getAsJsonObject();
            if (s(d, "PublicationID").equalsIgnoreCase(r.str("PublicationID")) && s(d, "PageNo").equals(r.str("PageNo"))
                    && s(d, "Account").equalsIgnoreCase(r.str("Account"))) return i;
        }
        return -1;
    }

    /** Query PublicationID, PageNo, Account, multipart part "file" (a PNG): the page's drawing kept (replacing one before); anything but a PNG, or an unknown account or document, is refused. */
    static Object setPageMemoImage(Request r) {
        byte[] file = filePart(r);
        if (!member(r.str("Account")) || doc(r.str("PublicationID")) == null || file == null
                || !new String(file, StandardCharsets.ISO_8859_1).startsWith("\u0089PNG")) return fail("無法儲存此頁畫線");
        String png = Base64.getEncoder().encodeToString(file);
        int i = drawingIndex(r);
        if (i >= 0) table("readerDrawings").remove(i);
        JsonObject drawing = new JsonObject();
        for (String key : new String[] {"PublicationID", "PageNo", "Account"}) drawing.addProperty(key, r.str(key));
        drawing.addProperty("Png", png);
        table("readerDrawings").add(drawing);
        return done(null);
    }

    /** Query PublicationID, PageNo, Account: the page's drawing removed (true), false when it had none. */
    static Object delPageMemoImage(Request r) {
        int i = drawingIndex(r);
        if (i < 0) return false;
        table("readerDrawings").remove(i);
        return true;
    }

    // ---------------------------------------------------------------- EPUB: the book's zip, last read place, notes and bookmarks

    /** Query Account, DocID: the book as an EPUB zip (its Content-Length the size the app keeps); an unknown account or book is refused. */
    static Object downloadEpub(Request r) {
        JsonObject book = find("books", "DocID", r.str("DocID"));
        if (book == null || !member(r.str("Account"))) return fail("查無此帳號或書籍");
        return epubZip(book);
    }

    private static JsonObject ofReader(String table, Request r) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (s(row, "DocID").equalsIgnoreCase(r.str("DocID")) && s(row, "Account").equalsIgnoreCase(r.str("Account"))) return row;
        }
        return null;
    }

    /** Query Account, DocID: {isSuccess, contents: {Chapter, Paragraph, Epubcfi} of the last place read, null when none}. */
    static Object getLastReadEpub(Request r) {
        if (!member(r.str("Account"))) return fail("查無此帳號");
        JsonObject last = ofReader("readerEpubLastRead", r);
        return ok(last == null ? null : last.get("Place"));
    }

    /** Query Account, DocID, Chapter, Paragraph, Epubcfi: the last place read kept. */
    static Object addLastReadEpub(Request r) {
        if (!member(r.str("Account")) || doc(r.str("DocID")) == null) return fail("查無此帳號或書籍");
        JsonObject place = new JsonObject();
        for (String key : new String[] {"Chapter", "Paragraph", "Epubcfi"}) place.addProperty(key, r.str(key));
        JsonObject last = ofReader("readerEpubLastRead", r);
        if (last == null) {
            last = new JsonObject();
            last.addProperty("DocID", r.str("DocID"));
            last.addProperty("Account", r.str("Account"));
            table("readerEpubLastRead").add(last);
        }
        last.add("Place", place);
        return done(null);
    }

    /** Query Account, DocID (and Type for bookmarks): {isSuccess, contents: the account's list in that book, [] when none}. */
    static Object epubList(Request r, String table) {
        if (!member(r.str("Account"))) return fail("查無此帳號");
        JsonObject kept = ofReader(table, r);
        return ok(kept == null ? new JsonArray() : kept.get("List"));
    }

    /** Query Account, DocID, body the whole list (the app syncs all its annotations at once): it replaces the one kept. */
    static Object putEpubList(Request r, String table) {
        if (!member(r.str("Account")) || doc(r.str("DocID")) == null || !r.body.isJsonArray()) return fail("查無此帳號或書籍");
        JsonObject kept = ofReader(table, r);
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("DocID", r.str("DocID"));
            kept.addProperty("Account", r.str("Account"));
            table(table).add(kept);
        }
        kept.add("List", r.body);
        return done(null);
    }

    // ---------------------------------------------------------------- reading records and sessions

    private static JsonObject record(String token) {
        for (JsonElement e : table("readRecords")) if (s(e.getAsJsonObject(), "Token").equals(token)) return e.getAsJsonObject();
        return null;
    }

    /** The last page the account read in the document (NowPage of its latest record), 0 when none. */
    static Object getLastPage(Request r) {
        int page = 0;
        String latest = "";
        for (JsonElement e : table("readRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (s(rec, "AccountID").equalsIgnoreCase(r.str("AccountID")) && s(rec, "PublicationID").equalsIgnoreCase(r.str("PublicationID"))
                    && s(rec, "EndReadDate").compareTo(latest) >= 0) {
                latest = s(rec, "EndReadDate");
                page = rec.get("NowPage").getAsInt();
            }
        }
        return page;
    }

    /** Body StartReadRecordInputModel: a new record under its Token; an unknown account or document is refused. */
    static Object startReadRecord(Request r) {
        if (!r.body.isJsonObject() || !member(r.str("AccountID")) || doc(r.str("PublicationID")) == null) return fail("查無此帳號或書籍");
        if (r.str("Token").isEmpty() || record(r.str("Token")) != null) return fail("Token 無效");
        JsonObject rec = r.body.getAsJsonObject().deepCopy();
        rec.addProperty("NowPage", Integer.parseInt(r.str("NowPage").isEmpty() ? "0" : r.str("NowPage")));
        table("readRecords").add(rec);
        return done(null);
    }

    /** Body {Token, EndReadDate, TurnPageTimes, NowPage}: the record of that Token moves on. */
    static Object updateReadRecord(Request r) {
        JsonObject rec = record(r.str("Token"));
        if (rec == null) return fail("查無此閱讀紀錄");
        rec.addProperty("EndReadDate", r.str("EndReadDate"));
        rec.addProperty("TurnPageTimes", Integer.parseInt(r.str("TurnPageTimes")));
        rec.addProperty("NowPage", Integer.parseInt(r.str("NowPage")));
        return done(null);
    }

    /** Query SessionID, Account, DocID, CustomerID: an open session (true), false for an unknown account or document. */
    static Object startOnlineRead(Request r) {
        if (!member(r.str("Account")) || doc(r.str("DocID")) == null) return false;
        JsonObject session = new JsonObject();
        for (String key : new String[] {"SessionID", "Account", "DocID", "CustomerID"}) session.addProperty(key, r.str(key));
        table("onlineReads").add(session);
        return true;
    }

    /** Query SessionID: that session closed (true), false when no such session is open. */
    static Object closeOnlineRead(Request r) {
        JsonArray sessions = table("onlineReads");
        for (int i = 0; i < sessions.size(); i++) {
            if (s(sessions.get(i).getAsJsonObject(), "SessionID").equals(r.str("SessionID"))) {
                sessions.remove(i);
                return true;
            }
        }
        return false;
    }
}
