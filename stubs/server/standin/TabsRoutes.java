/*
 * The tab jobs' endpoints (MainActivity, bookcase, library): Profile/NewBorrowedHistory (Ingram's BorrowedHistory)
 * and TaazeViewer/BorrowedHistory (the bookstore's shelf), Publication/Return and DelFavorite, Browse/Classify,
 * SubjectList, CustomerNewBooks, CoList (Ingram's Browse/NewClassify, NewBooks), Bookcase/FavoriteHistory,
 * AlFavoriteHistory, ALHistory, DelALHistory, RecommendBanner, RecommendKeyword, RecommendPersonal, and the
 * QRCodeLogin of the web API. Each answer is computed from StandInServer.data ("borrows", "classifications",
 * "subjects", "books", "favorites", "articleHistory", ...) and the request.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.*;

final class TabsRoutes {

    static void register() {
        route("POST", "/BravonorService/api/Profile/NewBorrowedHistory", r -> borrowedHistory(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Profile/BorrowedHistory", r -> borrowedHistory(r, "AE"));
        route("POST", "/BravonorService/api/TaazeViewer/BorrowedHistory", TabsRoutes::taazeShelf);
        route("POST", "/BravonorService/api/Publication/Return", r -> returnBook(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Publication/Return", r -> returnBook(r, "AE"));
        route("POST", "/BravonorService/api/Browse/Classify", r -> data.getAsJsonArray("classifications"));
        route("POST", "/BravonorService/api/Browse/SubjectList", TabsRoutes::subjectList);
        route("POST", "/BravonorService/api/Browse/CustomerNewBooks", TabsRoutes::customerNewBooks);
        route("POST", "/BravonorService/api/Browse/CoList", TabsRoutes::coList);
        route("POST", "/IngramServiceAPI/api/Browse/NewClassify", TabsRoutes::ingramClassify);
        route("POST", "/IngramServiceAPI/api/Browse/NewBooks", TabsRoutes::ingramNewBooks);
        route("GET", "/airitibookswebapi/api/QRCodeLogin", TabsRoutes::qrCodeLogin);
        route("POST", "/BravonorService/api/Bookcase/FavoriteHistory", r -> favoriteHistory(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Bookcase/FavoriteHistory", r -> favoriteHistory(r, "AE"));
        route("POST", "/BravonorService/api/Bookcase/AlFavoriteHistory", TabsRoutes::alFavoriteHistory);
        route("POST", "/BravonorService/api/Bookcase/ALHistory", TabsRoutes::alHistory);
        route("POST", "/BravonorService/api/Bookcase/DelALHistory", TabsRoutes::delAlHistory);
        route("POST", "/BravonorService/api/Publication/DelFavorite", TabsRoutes::delFavorite);
        route("POST", "/IngramServiceAPI/api/Publication/DelFavorite", TabsRoutes::delFavorite);
        route("POST", "/BravonorService/api/Bookcase/RecommendBanner", r -> recommendBanner("ABC"));
        route("POST", "/IngramServiceAPI/api/Bookcase/RecommendBanner", r -> recommendBanner("AE"));
        route("POST", "/BravonorService/api/Bookcase/RecommendKeyword", r -> recommendKeyword(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Bookcase/RecommendKeyword", r -> recommendKeyword(r, "AE"));
        route("POST", "/BravonorService/api/Bookcase/RecommendPersonal", r -> recommendPersonal(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Bookcase/RecommendPersonal", r -> recommendPersonal(r, "AE"));
    }

    private static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean covers(JsonObject book, String service) {
        return s(book, "Contract").equals("Both") || s(book, "Contract").equals(service);
    }

    // ---------------------------------------------------------------- Profile/NewBorrowedHistory, Publication/Return

    /**
     * ProfileItemQuery {Account, Password, ClassifyID, PageNum, PageSize} -> RecordItemResult: the member's
     * borrowed books of that service, latest borrow first, those of classification ClassifyID only when one is
     * given; facetClassifies are the classifications of all the member's borrowed books.
     */
    static Object borrowedHistory(Request r, String service) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        String classifyId = r.str("ClassifyID");
        List<JsonObject> borrows = new ArrayList<>();
        for (JsonObject b : all("borrows")) if (s(b, "Account").equalsIgnoreCase(r.str("Account"))) borrows.add(b);
        borrows.sort(Comparator.comparing((JsonObject b) -> s(b, "StartTime")).reversed());
        List<Object> items = new ArrayList<>();
        Map<String, JsonElement> facets = new LinkedHashMap<>();
        for (JsonObject borrow : borrows) {
            JsonObject book = find("books", "DocID", s(borrow, "DocID"));
            if (book == null || !covers(book, service)) continue;
            boolean inClass = classifyId.isEmpty();
            for (JsonElement c : book.getAsJsonArray("Classifies")) {
                facets.putIfAbsent(s(c.getAsJsonObject(), "GroupID"), c);
                if (s(c.getAsJsonObject(), "GroupID").equals(classifyId)) inClass = true;
            }
            if (inClass) items.add(recordItem(book, borrow));
        }
        Map<String, Object> answer = list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), new ArrayList<>(facets.values()));
        answer.put("Descriptions", List.of());
        return answer;
    }

    static Map<String, Object> recordItem(JsonObject book, JsonObject borrow) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[] {"Title", "PublishDate", "PublisherName", "PublisherID", "ISBN", "Author", "DownloadType", "IsPreview", "IsAudioBooks", "DocID"}) {
            item.put(key, s(book, key));
        }
        item.put("Cover", coverUrl(book));
        int count = 0;
        for (JsonObject b : all("borrows")) if (s(b, "DocID").equals(s(book, "DocID"))) count++;
        item.put("BorrowCount", count);
        item.put("BorrowTime", String.valueOf(count));
        item.put("StartTime", s(borrow, "StartTime"));
        item.put("EndTime", s(borrow, "EndTime"));
        item.put("Type", "0");
        item.put("TypeMemo", "借閱中");
        item.put("IsFavorite", "N");
        item.put("IsTCtoSC", false);
        item.put("pClassifies", book.getAsJsonArray("Classifies"));
        item.put("CustomerID", s(borrow, "CustomerID"));
        return item;
    }

    /** AuthenticatedDocIdQuery {Account, Password, DocID}: the member's borrow of DocID ends and its copy goes back to the library. */
    static Object returnBook(Request r, String service) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        for (JsonObject borrow : all("borrows")) {
            if (s(borrow, "Account").equalsIgnoreCase(r.str("Account")) && s(borrow, "DocID").equalsIgnoreCase(r.str("DocID"))) {
                JsonObject book = find("books", "DocID", s(borrow, "DocID"));
                if (book == null || !covers(book, service)) break;
                JsonObject copies = book.getAsJsonObject("Copies");
                String library = s(borrow, "CustomerID");
                copies.addProperty(library, (copies.has(library) ? copies.get(library).getAsInt() : 0) + 1);
                data.getAsJsonArray("borrows").remove(borrow);
                return done("歸還成功");
            }
        }
        return fail("查無此借閱紀錄");
    }

    // ---------------------------------------------------------------- Browse/SubjectList, CustomerNewBooks, CoList

    /** BookInfoResponse {Key, Title, PublishYear, Publisher, ISBN, Author[], Cover} of a book. */
    static Map<String, Object> bookInfo(JsonObject book) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Key", s(book, "DocID"));
        info.put("Title", s(book, "Title"));
        info.put("PublishYear", s(book, "PublishDate").length() >= 4 ? s(book, "PublishDate").substring(0, 4) : "");
        info.put("Publisher", s(book, "PublisherName"));
        info.put("ISBN", s(book, "ISBN"));
        info.put("Author", List.of(s(book, "Author").split(";")));
        info.put("Cover", coverUrl(book));
        return info;
    }

    /** ?CustomerIDs (repeated): the subjects (精選主題) that hold at least one book one of those libraries has, by OrderBy; refused without a library or without a subject. */
    static Object subjectList(Request r) {
        String customers = r.str("CustomerIDs");
        if (customers.isEmpty()) return fail("請提供單位代碼");
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject subject : all("subjects")) {
            for (JsonElement id : subject.getAsJsonArray("Books")) {
                JsonObject book = find("books", "DocID", id.getAsString());
                if (book != null && held(book, customers)) {
                    subjects.add(subject);
                    break;
                }
            }
        }
        if (subjects.isEmpty()) return fail("查無資料");   // no contents: the app then shows the libraries' new books
        subjects.sort(Comparator.comparingInt(subject -> subject.get("OrderBy").getAsInt()));
        List<Object> items = new ArrayList<>();
        for (JsonObject subject : subjects) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("SubID", subject.get("SubID").getAsInt());
            item.put("SubName", s(subject, "SubName"));
            item.put("OrderBy", subject.get("OrderBy").getAsInt());
            items.add(item);
        }
        return list(items, 1, 0, null);
    }

    private static boolean held(JsonObject book, String customers) {
        boolean held = false;
        for (String customer : customers.split(",")) held |= book.getAsJsonObject("Copies").has(customer);
        return held && covers(book, "ABC");
    }

    /** ?CustomerIDs (repeated)&PageNum&PageSize: the Bravonor books one of those libraries has, newest publication first. */
    static Object customerNewBooks(Request r) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : all("books")) if (held(book, r.str("CustomerIDs"))) books.add(book);
        books.sort(Comparator.comparing((JsonObject book) -> s(book, "PublishDate")).reversed());
        List<Object> items = new ArrayList<>();
        for (JsonObject book : books) items.add(bookInfo(book));
        return list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), null);
    }

    /** ?SubID&PageNum&PageSize: the books of that subject, in the subject's order. */
    static Object coList(Request r) {
        JsonObject subject = find("subjects", "SubID", r.str("SubID"));
        if (subject == null) return fail("查無此主題");
        List<Object> items = new ArrayList<>();
        for (JsonElement id : subject.getAsJsonArray("Books")) {
            JsonObject book = find("books", "DocID", id.getAsString());
            if (book != null) items.add(bookInfo(book));
        }
        return list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), null);
    }

    // ---------------------------------------------------------------- Bookcase: favourites, article history

    private static final Map<String, String> ARTICLE_TYPES = Map.of("J", "期刊論文", "C", "會議論文", "T", "碩博士論文");

    /** Favorite {DocID, ISBN, Title, Author[], PublisherName, PublishYear, BookType, IsAudioBooks, IsPreview, Type, Cover, Classifies} of a book. */
    static Map<String, Object> favorite(JsonObject book) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("DocID", s(book, "DocID"));
        item.put("ISBN", s(book, "ISBN"));
        item.put("Title", s(book, "Title"));
        item.put("Author", List.of(s(book, "Author").split(";")));
        item.put("PublisherName", s(book, "PublisherName"));
        item.put("PublishYear", s(book, "PublishDate").substring(0, 4));
        item.put("BookType", s(book, "DownloadType"));
        item.put("IsAudioBooks", s(book, "IsAudioBooks"));
        item.put("IsPreview", s(book, "IsPreview"));
        item.put("Type", "B");
        item.put("Cover", coverUrl(book));
        item.put("Classifies", book.getAsJsonArray("Classifies"));
        item.put("pClassifies", book.getAsJsonArray("Classifies"));
        return item;
    }

    /** The member's favourites of one source ("B" books, "A" articles, "J" journals), latest first. */
    private static List<JsonObject> favorites(String account, String source) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : all("favorites")) {
            if (s(f, "Account").equalsIgnoreCase(account) && s(f, "SourceSys").equals(source)) rows.add(f);
        }
        rows.sort(Comparator.comparing((JsonObject f) -> s(f, "AddTime")).reversed());
        return rows;
    }

    /** SearchHistory {Account, Password, ClassifyID, PageNum, PageSize} -> FavoriteResult: the member's favourite books of that service. */
    static Object favoriteHistory(Request r, String service) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        String classifyId = r.str("ClassifyID");
        List<Object> items = new ArrayList<>();
        Map<String, JsonElement> facets = new LinkedHashMap<>();
        for (JsonObject f : favorites(r.str("Account"), "B")) {
            JsonObject book = find("books", "DocID", s(f, "DocID"));
            if (book == null || !covers(book, service)) continue;
            boolean inClass = classifyId.isEmpty();
            for (JsonElement c : book.getAsJsonArray("Classifies")) {
                facets.putIfAbsent(s(c.getAsJsonObject(), "GroupID"), c);
                if (s(c.getAsJsonObject(), "GroupID").equals(classifyId)) inClass = true;
            }
            if (inClass) items.add(favorite(book));
        }
        return list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), new ArrayList<>(facets.values()));
    }

    /** AlHistory {DocID, Title, Author, Source, PublishDate, Classifies, Type, IsFavorite} of an article. */
    static Map<String, Object> alHistoryItem(JsonObject article, String account) {
        Map<String, Object> item = new LinkedHashMap<>();
        JsonObject journal = find("journals", "PublicationID", s(article, "PublicationID"));
        item.put("DocID", s(article, "DocID"));
        item.put("Title", s(article, "DocName"));
        item.put("Cover", coverUrl(article));
        item.put("Author", s(article, "Author"));
        item.put("Source", journal == null ? "" : s(journal, "PublicationName"));
        item.put("PublishDate", s(article, "PublishDate"));
        item.put("Classifies", List.of(articleClass(article)));
        item.put("Type", ARTICLE_TYPES.getOrDefault(s(article, "Type"), "期刊論文"));
        boolean favourite = false;
        for (JsonObject f : favorites(account, "A")) favourite |= s(f, "DocID").equals(s(article, "DocID"));
        item.put("IsFavorite", favourite);
        return item;
    }

    /** An article's classification {GroupID, GroupName, Type}: its subject class ("SubjectClassID" in "subjectClasses"). */
    private static Map<String, Object> articleClass(JsonObject article) {
        JsonObject subject = find("subjectClasses", "ID", s(article, "SubjectClassID"));
        return Map.of("GroupID", s(article, "SubjectClassID"), "GroupName", subject == null ? "" : s(subject, "Name"), "Type", 1);
    }

    /** Those articles, of classification ClassifyID only when one is given; facetClassifies are the classifications of all of them. */
    private static Object articles(Request r, List<String> docIds) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> facets = new LinkedHashMap<>();
        for (String id : docIds) {
            JsonObject article = find("articles", "DocID", id);
            if (article == null) continue;
            facets.putIfAbsent(s(article, "SubjectClassID"), articleClass(article));
            if (r.str("ClassifyID").isEmpty() || r.str("ClassifyID").equals(s(article, "SubjectClassID"))) items.add(alHistoryItem(article, r.str("Account")));
        }
        return list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), new ArrayList<>(facets.values()));
    }

    /** SearchHistory -> AlHistoryResult: the member's favourite articles, latest first. */
    static Object alFavoriteHistory(Request r) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        List<String> ids = new ArrayList<>();
        for (JsonObject f : favorites(r.str("Account"), "A")) ids.add(s(f, "DocID"));
        return articles(r, ids);
    }

    /** SearchHistory -> AlHistoryResult: the articles the member has read, last read first. */
    static Object alHistory(Request r) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        List<JsonObject> reads = new ArrayList<>();
        for (JsonObject h : all("articleHistory")) if (s(h, "Account").equalsIgnoreCase(r.str("Account"))) reads.add(h);
        reads.sort(Comparator.comparing((JsonObject h) -> s(h, "ReadTime")).reversed());
        List<String> ids = new ArrayList<>();
        for (JsonObject h : reads) ids.add(s(h, "DocID"));
        return articles(r, ids);
    }

    /** ?MemberAccount&DocID: that article leaves the member's reading history. */
    static Object delAlHistory(Request r) {
        for (JsonObject h : all("articleHistory")) {
            if (s(h, "Account").equalsIgnoreCase(r.str("MemberAccount")) && s(h, "DocID").equalsIgnoreCase(r.str("DocID"))) {
                data.getAsJsonArray("articleHistory").remove(h);
                return done(null);
            }
        }
        return fail("查無此閱讀紀錄");
    }

    /** FavoriteData {DocID, SourceSys, Account, Password}: that favourite is removed. */
    static Object delFavorite(Request r) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        if (r.str("SourceSys").equals("J")) return DetailRoutes.unfollow(r);   // a journal: the detail's follow
        for (JsonObject f : favorites(r.str("Account"), r.str("SourceSys"))) {
            if (s(f, "DocID").equalsIgnoreCase(r.str("DocID"))) {
                data.getAsJsonArray("favorites").remove(f);
                return done(null);
            }
        }
        return fail("查無此收藏");
    }

    // ---------------------------------------------------------------- Bookcase: recommendations

    /** The banners of the books of that service. */
    static Object recommendBanner(String service) {
        List<Object> items = new ArrayList<>();
        for (JsonObject banner : all("banners")) {
            JsonObject book = find("books", "DocID", s(banner, "DocID"));
            if (book == null || !covers(book, service)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("BannerURL", s(banner, "BannerURL"));
            item.put("ISBN", s(book, "ISBN"));
            item.put("DocID", s(book, "DocID"));
            items.add(item);
        }
        return ok(items);
    }

    /** AccountId -> each keyword with the books of that service whose title, description or classification holds it. */
    static Object recommendKeyword(Request r, String service) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        List<Object> items = new ArrayList<>();
        for (JsonElement word : data.getAsJsonArray("recommendKeywords")) {
            String keyword = word.getAsString();
            List<Object> docs = new ArrayList<>();
            for (JsonObject book : all("books")) {
                if (!covers(book, service) || !(s(book, "Title") + s(book, "PublicationDesc") + book.get("Classifies")).contains(keyword)) continue;
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("DocID", s(book, "DocID"));
                doc.put("Cover", coverUrl(book));
                doc.put("Title", s(book, "Title"));
                doc.put("Author", s(book, "Author"));
                doc.put("Summary", s(book, "PublicationDesc"));
                docs.add(doc);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Keyword", keyword);
            item.put("Docs", docs);
            items.add(item);
        }
        return ok(items);
    }

    /** AccountId -> the books of that service the member's libraries hold and the member has not kept as favourites, newest first. */
    static Object recommendPersonal(Request r, String service) {
        JsonObject member = member(r.str("Account"), r.str("Password"));
        if (member == null) return fail("帳號或密碼錯誤");
        List<String> kept = new ArrayList<>();
        for (JsonObject f : favorites(r.str("Account"), "B")) kept.add(s(f, "DocID"));
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : all("books")) {
            boolean held = false;
            for (JsonElement b : member.getAsJsonArray("Bindings")) held |= book.getAsJsonObject("Copies").has(s(b.getAsJsonObject(), "CustomerID"));
            if (held && covers(book, service) && !kept.contains(s(book, "DocID"))) books.add(book);
        }
        books.sort(Comparator.comparing((JsonObject book) -> s(book, "PublishDate")).reversed());
        List<Object> items = new ArrayList<>();
        for (JsonObject book : books) items.add(favorite(book));
        return ok(items);
    }

    // ---------------------------------------------------------------- QRCodeLogin

    /** ?QRCodeID&ProduceTime&MemberAccount -> {Data, ErrorMsg}: Data "0" when that code (of that time) is waiting and the account is a member; the code is then used up. */
    static Object qrCodeLogin(Request r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonObject code = find("qrLogins", "QRCodeID", r.str("QRCodeID"));
        boolean ok = code != null && s(code, "ProduceTime").equals(r.str("ProduceTime")) && s(code, "MemberAccount").isEmpty()
                && find("members", "Account", r.str("MemberAccount")) != null;
        if (ok) code.addProperty("MemberAccount", r.str("MemberAccount"));
        answer.put("Data", ok ? "0" : "1");
        answer.put("ErrorMsg", ok ? "登入成功" : "QR Code 已失效，請重新產生");
        return answer;
    }

    // ---------------------------------------------------------------- Ingram: Browse/NewClassify, NewBooks

    /** The Ingram books (contract AE or Both) one of the body's CustomerIDs holds, newest first. */
    private static List<JsonObject> ingramBooks(Request r) {
        List<String> customers = new ArrayList<>();
        JsonElement ids = field(r.body, "CustomerIDs");
        if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) customers.add(id.getAsString());
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : all("books")) {
            boolean held = false;
            for (String customer : customers) held |= book.getAsJsonObject("Copies").has(customer);
            if (held && covers(book, "AE")) books.add(book);
        }
        books.sort(Comparator.comparing((JsonObject book) -> s(book, "PublishDate")).reversed());
        return books;
    }

    /** CustomerIds {CustomerIDs[]} -> the classifications that hold one of those libraries' Ingram books. */
    static Object ingramClassify(Request r) {
        List<String> groups = new ArrayList<>();
        for (JsonObject book : ingramBooks(r)) {
            for (JsonElement c : book.getAsJsonArray("Classifies")) groups.add(s(c.getAsJsonObject(), "GroupID"));
        }
        com.google.gson.JsonArray tree = new com.google.gson.JsonArray();
        for (JsonObject classification : all("classifications")) if (groups.contains(s(classification, "ID"))) tree.add(classification);
        return tree;
    }

    /** CustomerIds {CustomerIDs[]} -> List<BookInfoResponse> of those libraries' Ingram books, newest first. */
    static Object ingramNewBooks(Request r) {
        List<Object> items = new ArrayList<>();
        for (JsonObject book : ingramBooks(r)) items.add(bookInfo(book));
        return items;
    }

    // ---------------------------------------------------------------- 2C: TaazeViewer/BorrowedHistory

    /** ProfileItemQuery {Account (the bookstore account), PageNum, PageSize} -> RecordItemResult: the books that account bought, latest first, with the store's classification (Type 14 books, 25 magazines). */
    static Object taazeShelf(Request r) {
        List<JsonObject> bought = new ArrayList<>();
        for (JsonObject p : all("taazePurchases")) if (s(p, "TaazeAccount").equalsIgnoreCase(r.str("Account"))) bought.add(p);
        bought.sort(Comparator.comparing((JsonObject p) -> s(p, "BuyTime")).reversed());
        List<Object> items = new ArrayList<>();
        Map<String, JsonElement> facets = new LinkedHashMap<>();
        for (JsonObject p : bought) {
            JsonObject book = find("books", "DocID", s(p, "DocID"));
            if (book == null) continue;
            JsonObject purchase = new JsonObject();
            purchase.addProperty("StartTime", s(p, "BuyTime"));
            purchase.addProperty("EndTime", "");
            purchase.addProperty("CustomerID", "");
            Map<String, Object> item = recordItem(book, purchase);
            item.put("TypeMemo", "已購買");
            JsonElement classifies = p.has("Classifies") ? p.get("Classifies") : book.get("Classifies");   // the store's own classification
            item.put("pClassifies", classifies);
            items.add(item);
            for (JsonElement c : classifies.getAsJsonArray()) facets.putIfAbsent(s(c.getAsJsonObject(), "GroupID"), c);
        }
        Map<String, Object> answer = list(items, num(r.str("PageNum"), 1), num(r.str("PageSize"), 0), new ArrayList<>(facets.values()));
        answer.put("Descriptions", List.of());
        return answer;
    }
}
