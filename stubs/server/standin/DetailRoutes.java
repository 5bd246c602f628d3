/*
 * The detail screens' endpoints (detail/: book, article and journal detail) for the stand-in server: Publication/
 * BookDetail (and the bookstore's TaazeViewer/BookDetail), BookSellContract, DisplayType, BookUsedStatus, Borrow,
 * Renew, Reserve, RecommendPurchase and AddFavorite of both services, and the Bravonor service's IsLibCoop,
 * BookUsedStatusByTimes, ReserveCancel, ALRecommendPurchase, ArticleDetail, ArticlePermission, Journal and Issue.
 * The lists they change (Profile/NewBorrowedHistory, Bookcase/FavoriteHistory, AlFavoriteHistory) and
 * Publication/Return, DelFavorite are TabsRoutes', over the same tables.
 *
 * A book's "Copies" per library in catalogue.json are its free copies (TabsRoutes' return gives one back);
 * a library's total is its free copies plus its "borrows". Each library holding the book has one sale
 * contract "銷售" with the days of "borrowRules". Borrows, reservations, favourites and purchase
 * recommendations are the tables "borrows", "reservations", "favorites" and "recommendations"; what the app
 * changes is kept for later calls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class DetailRoutes {

    private static final String BV = "/BravonorService/api/";

    static void register() {
        both("BookDetail", DetailRoutes::bookDetail);
        StandInServer.route("POST", BV + "TaazeViewer/BookDetail", DetailRoutes::bookDetail);   // the online bookstore's (2C) detail: the same book
        both("BookSellContract", DetailRoutes::bookSellContract);
        StandInServer.route("POST", BV + "Publication/IsLibCoop", DetailRoutes::isLibCoop);
        both("DisplayType", DetailRoutes::displayType);
        both("BookUsedStatus", DetailRoutes::bookUsedStatus);
        StandInServer.route("POST", BV + "Publication/BookUsedStatusByTimes", DetailRoutes::bookUsedStatusByTimes);
        both("Borrow", DetailRoutes::borrow);
        both("Renew", DetailRoutes::renew);
        both("Reserve", DetailRoutes::reserve);
        StandInServer.route("POST", BV + "Publication/ReserveCancel", DetailRoutes::reserveCancel);
        both("RecommendPurchase", r -> recommend(r, "B"));
        StandInServer.route("POST", BV + "Publication/ALRecommendPurchase", r -> recommend(r, "A"));
        both("AddFavorite", DetailRoutes::addFavorite);
        StandInServer.route("POST", BV + "Publication/ArticleDetail", DetailRoutes::articleDetail);
        StandInServer.route("POST", BV + "Publication/ArticlePermission", DetailRoutes::articlePermission);
        StandInServer.route("POST", BV + "Publication/Journal", DetailRoutes::journal);
        StandInServer.route("POST", BV + "Publication/Issue", DetailRoutes::issue);
    }

    /** A Publication endpoint of both services: the Ingram service's answers come from the same data. */
    private static void both(String name, Function<StandInServer.Request, Object> handler) {
        StandInServer.route("POST", BV + "Publication/" + name, handler);
        StandInServer.route("POST", "/IngramServiceAPI/api/Publication/" + name, handler);
    }

    // ---------------------------------------------------------------- the book and its copies

    /** Body {DocID} -> BookDetailResult; the chapters are the data's TOC. */
    static Object bookDetail(StandInServer.Request r) {
        JsonObject book = StandInServer.find("books", "DocID", r.str("DocID"));
        if (book == null) return StandInServer.fail("查無此書");
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[] {"DocID", "Title", "ISBN", "Author", "PublishDate", "PublisherID", "PublisherName",
                "PublisherEName", "PublicationDesc", "DownloadType"}) detail.put(key, StandInServer.s(book, key));
        // the app reads PreviewRange as the pages a preview shows (a number); a range "1-2" in the data is sent as its last page, none as 0
        String range = StandInServer.s(book, "PreviewRange");
        detail.put("PreviewRange", range.isEmpty() ? "0" : range.contains("-") ? range.substring(range.indexOf('-') + 1) : range);
        detail.put("Cover", StandInServer.coverUrl(book));
        detail.put("IsAudioBooks", StandInServer.s(book, "IsAudioBooks").equals("Y"));
        detail.put("IsPreview", StandInServer.s(book, "IsPreview").equals("Y"));
        detail.put("IsLibCooperation", false);
        detail.put("IsTCtoSC", false);
        detail.put("Classifies", book.get("Classifies"));
        List<Object> marks = new ArrayList<>();
        int order = 0;
        for (JsonElement entry : book.getAsJsonArray("TOC")) {
            Map<String, Object> mark = new LinkedHashMap<>();
            mark.put("Title", StandInServer.s(entry.getAsJsonObject(), "Title"));
            mark.put("page", entry.getAsJsonObject().get("Page").getAsInt());
            mark.put("playOrder", ++order);
            mark.put("BookMarkData", null);
            marks.add(mark);
        }
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("ISBN", StandInServer.s(book, "ISBN"));
        contents.put("Title", StandInServer.s(book, "Title"));
        contents.put("direction", "ltr");
        contents.put("PageCount", book.getAsJsonArray("Pages").size());
        contents.put("BookMarkData", marks);
        detail.put("Contents", contents);
        return StandInServer.ok(detail);
    }

    /** Body {DocID}: one sale contract per library holding copies of the book. */
    static Object bookSellContract(StandInServer.Request r) {
        JsonObject book = StandInServer.find("books", "DocID", r.str("DocID"));
        if (book == null) return StandInServer.fail("查無此書");
        List<Object> contracts = new ArrayList<>();
        for (Map.Entry<String, JsonElement> copies : book.getAsJsonObject("Copies").entrySet()) {
            JsonObject library = StandInServer.find("libraries", "CustomerID", copies.getKey());
            Map<String, Object> contract = new LinkedHashMap<>();
            contract.put("DocID", StandInServer.s(book, "DocID"));
            contract.put("ISBN", StandInServer.s(book, "ISBN"));
            contract.put("CustomerID", copies.getKey());
            contract.put("CustomerName", library == null ? "" : StandInServer.s(library, "CustomerName"));
            contract.put("BorrowDays", borrowDays());
            contract.put("Copies", total(book, copies.getKey()));
            contract.put("CopiesDownload", total(book, copies.getKey()));
            contract.put("IsAllowProxy", false);
            contract.put("MachineNumber", 1);
            contract.put("ISLimiNums", false);
            contract.put("LimiNums", 0);
            contract.put("ContractType", "銷售");
            contracts.add(contract);
        }
        return StandInServer.ok(contracts);
    }

    /** Query DocID, body [CustomerID...]: a bare list; "Y" for each library that holds copies of the book. */
    static Object isLibCoop(StandInServer.Request r) {
        JsonObject book = StandInServer.find("books", "DocID", r.str("DocID"));
        List<Object> answer = new ArrayList<>();
        if (!r.body.isJsonArray()) return answer;
        for (JsonElement id : r.body.getAsJsonArray()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CustomerID", id.getAsString());
            row.put("IsLipCoop", book != null && total(book, id.getAsString()) > 0 ? "Y" : "N");
            answer.add(row);
        }
        return answer;
    }

    /**
     * Body {MemberAccount, CustomerID, PublicationID}: the display type in message. Borrowed: 501 (may renew)
     * or 500 (renewed as often as allowed). Not borrowed: 101 when the library holds no copy; 220 while a copy
     * is free; else 111 when this member has reserved it, 110 when not.
     */
    static Object displayType(StandInServer.Request r) {
        String account = r.str("MemberAccount"), customerId = r.str("CustomerID"), docId = r.str("PublicationID");
        JsonObject book = StandInServer.find("books", "DocID", docId);
        if (book == null) return StandInServer.fail("查無此書");
        JsonObject loan = loan(account, docId);
        if (loan != null) return StandInServer.done(renewals(loan) < maxRenewals() ? "501" : "500");
        if (total(book, customerId) == 0) return StandInServer.done("101");
        if (copies(book, customerId) > 0) return StandInServer.done("220");
        return StandInServer.done(reservation(account, docId) != null ? "111" : "110");
    }

    /** Body {DocID, CustomerID}: [{ReadOnlineCount, DownloadCount}], the copies of that library on loan. */
    static Object bookUsedStatus(StandInServer.Request r) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("ReadOnlineCount", 0);
        status.put("DownloadCount", onLoan(r.str("DocID"), r.str("CustomerID")));
        return StandInServer.ok(List.of(status));
    }

    /** Body {DocID, CustomerID, MemberAccount}: [{MemberAccountNumber, BorrowDays}], the members that hold a loan. */
    static Object bookUsedStatusByTimes(StandInServer.Request r) {
        Set<String> members = new LinkedHashSet<>();
        for (JsonObject loan : StandInServer.all("borrows")) {
            if (StandInServer.s(loan, "DocID").equalsIgnoreCase(r.str("DocID")) && StandInServer.s(loan, "CustomerID").equalsIgnoreCase(r.str("CustomerID"))) {
                members.add(StandInServer.s(loan, "Account"));
            }
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("MemberAccountNumber", String.valueOf(members.size()));
        status.put("BorrowDays", borrowDays());
        return StandInServer.ok(List.of(status));
    }

    // ---------------------------------------------------------------- borrow, renew, return, reserve

    /** Body {Account, Password, DocID, CustomerID}: takes a free copy of that library, bound to the member. */
    static Object borrow(StandInServer.Request r) {
        JsonObject member = StandInServer.member(r.str("Account"), r.str("Password"));
        if (member == null) return StandInServer.fail("帳號或密碼錯誤");
        String docId = r.str("DocID"), customerId = r.str("CustomerID");
        JsonObject book = StandInServer.find("books", "DocID", docId);
        if (book == null) return StandInServer.fail("查無此書");
        if (!bound(member, customerId)) return StandInServer.fail("您尚未綁定此單位");
        if (loan(r.str("Account"), docId) != null) return StandInServer.fail("您已借閱此書");
        if (copies(book, customerId) == 0) return StandInServer.fail("此書目前無可借閱的複本");
        JsonObject loan = new JsonObject();
        loan.addProperty("Account", StandInServer.s(member, "Account"));
        loan.addProperty("DocID", StandInServer.s(book, "DocID"));
        loan.addProperty("CustomerID", customerId);
        LocalDateTime now = LocalDateTime.now(StandInServer.TAIPEI);
        loan.addProperty("StartTime", now.format(TIME));
        loan.addProperty("EndTime", now.plusDays(borrowDays()).format(TIME));
        StandInServer.data.getAsJsonArray("borrows").add(loan);
        book.getAsJsonObject("Copies").addProperty(customerId, copies(book, customerId) - 1);
        JsonObject reserved = reservation(r.str("Account"), docId);
        if (reserved != null) StandInServer.data.getAsJsonArray("reservations").remove(reserved);
        return StandInServer.done(null);
    }

    /** Body {DocID, Account, Password}: the loan's end moves on by the borrow days, as often as "MaxRenewals" allows. */
    static Object renew(StandInServer.Request r) {
        if (StandInServer.member(r.str("Account"), r.str("Password")) == null) return StandInServer.fail("帳號或密碼錯誤");
        JsonObject loan = loan(r.str("Account"), r.str("DocID"));
        if (loan == null) return StandInServer.fail("您未借閱此書");
        if (renewals(loan) >= maxRenewals()) return StandInServer.fail("已達續借次數上限");
        LocalDateTime end = LocalDateTime.parse(StandInServer.s(loan, "EndTime"), TIME);
        loan.addProperty("EndTime", end.plusDays(borrowDays()).format(TIME));
        loan.addProperty("Renewals", renewals(loan) + 1);
        return StandInServer.done(null);
    }

    /** Body {Account, Password, DocID, CustomerID}: only while every copy of that library is on loan. */
    static Object reserve(StandInServer.Request r) {
        JsonObject member = StandInServer.member(r.str("Account"), r.str("Password"));
        if (member == null) return StandInServer.fail("帳號或密碼錯誤");
        String docId = r.str("DocID"), customerId = r.str("CustomerID");
        JsonObject book = StandInServer.find("books", "DocID", docId);
        if (book == null) return StandInServer.fail("查無此書");
        if (!bound(member, customerId) || total(book, customerId) == 0) return StandInServer.fail("您的單位未採購這本書");
        if (reservation(r.str("Account"), docId) != null) return StandInServer.fail("您已預約此書");
        if (copies(book, customerId) > 0) return StandInServer.fail("此書尚有複本可借閱，無需預約");
        JsonObject reservation = new JsonObject();
        reservation.addProperty("Account", StandInServer.s(member, "Account"));
        reservation.addProperty("DocID", StandInServer.s(book, "DocID"));
        reservation.addProperty("CustomerID", customerId);
        reservation.addProperty("ReserveTime", StandInServer.now());
        reservation.addProperty("Type", "2");   // reserved, waiting for a copy (the reservation list's "預約中")
        StandInServer.data.getAsJsonArray("reservations").add(reservation);
        return StandInServer.done(null);
    }

    /** Body {DocID, Account, Password}: drops this member's reservation. */
    static Object reserveCancel(StandInServer.Request r) {
        if (StandInServer.member(r.str("Account"), r.str("Password")) == null) return StandInServer.fail("帳號或密碼錯誤");
        JsonObject reservation = reservation(r.str("Account"), r.str("DocID"));
        if (reservation == null) return StandInServer.fail("您未預約此書");
        StandInServer.data.getAsJsonArray("reservations").remove(reservation);
        return StandInServer.done(null);
    }

    /** Body {DocID, Account, Password}: one recommendation per member and document (source "B" book, "A" article). */
    static Object recommend(StandInServer.Request r, String source) {
        JsonObject member = StandInServer.member(r.str("Account"), r.str("Password"));
        if (member == null) return StandInServer.fail("帳號或密碼錯誤");
        String docId = r.str("DocID");
        if (StandInServer.find(source.equals("B") ? "books" : "articles", "DocID", docId) == null) return StandInServer.fail("查無此文件");
        for (JsonObject row : StandInServer.all("recommendations")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(r.str("Account")) && StandInServer.s(row, "DocID").equalsIgnoreCase(docId)) {
                return StandInServer.fail("您已推薦過此文件");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Account", StandInServer.s(member, "Account"));
        row.addProperty("DocID", docId);
        row.addProperty("SourceSys", source);
        row.addProperty("Time", StandInServer.now());
        StandInServer.data.getAsJsonArray("recommendations").add(row);
        return StandInServer.done(null);
    }

    // ---------------------------------------------------------------- favourites

    /** Body {DocID, SourceSys (B book, A article, J journal), Account, Password}; DelFavorite is TabsRoutes'. */
    static Object addFavorite(StandInServer.Request r) {
        if (StandInServer.member(r.str("Account"), r.str("Password")) == null) return StandInServer.fail("帳號或密碼錯誤");
        if (r.str("SourceSys").equals("J")) return follow(r);
        if (favorite(r) != null) return StandInServer.fail("已在我的書櫃中");
        JsonObject row = new JsonObject();
        row.addProperty("Account", r.str("Account"));
        row.addProperty("DocID", r.str("DocID"));
        row.addProperty("SourceSys", r.str("SourceSys"));
        row.addProperty("AddTime", StandInServer.now());
        StandInServer.data.getAsJsonArray("favorites").add(row);
        return StandInServer.done(null);
    }

    /** A journal (SourceSys J) is followed: a row of "followedJournals", the table the watch list reads. */
    private static Object follow(StandInServer.Request r) {
        if (StandInServer.find("journals", "PublicationID", r.str("DocID")) == null) return StandInServer.fail("查無此期刊");
        for (JsonObject row : StandInServer.all("followedJournals")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(r.str("Account")) && StandInServer.s(row, "PublicationID").equals(r.str("DocID"))) {
                return StandInServer.fail("已關注此期刊");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Account", r.str("Account"));
        row.addProperty("PublicationID", r.str("DocID"));
        StandInServer.data.getAsJsonArray("followedJournals").add(row);
        return StandInServer.done(null);
    }

    /** DelFavorite with SourceSys J (TabsRoutes' route): the member stops following that journal. */
    static Object unfollow(StandInServer.Request r) {
        for (JsonObject row : StandInServer.all("followedJournals")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(r.str("Account")) && StandInServer.s(row, "PublicationID").equals(r.str("DocID"))) {
                StandInServer.data.getAsJsonArray("followedJournals").remove(row);
                return StandInServer.done(null);
            }
        }
        return StandInServer.fail("未關注此期刊");
    }

    // ---------------------------------------------------------------- articles

    /**
     * Body {DocID} -> ArticleDetailResult: its journal and issue, keywords split at ";", the data's "References"
     * and, as cited-by (ForReferences), the articles whose references name it.
     */
    static Object articleDetail(StandInServer.Request r) {
        JsonObject article = StandInServer.find("articles", "DocID", r.str("DocID"));
        if (article == null) return StandInServer.fail("查無此文章");
        JsonObject journal = StandInServer.find("journals", "PublicationID", StandInServer.s(article, "PublicationID"));
        JsonObject issue = null;
        if (journal != null) {
            for (JsonElement i : journal.getAsJsonArray("Issues")) {
                if (StandInServer.s(i.getAsJsonObject(), "IssueID").equals(StandInServer.s(article, "IssueID"))) issue = i.getAsJsonObject();
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[] {"DocID", "DocName", "Author", "AbstractCh", "PublicationID", "IssueID", "PublishDate"}) {
            detail.put(key, StandInServer.s(article, key));
        }
        detail.put("Type", ARTICLE_TYPES.getOrDefault(StandInServer.s(article, "Type"), StandInServer.s(article, "Type")));
        detail.put("KeywordsCh", List.of(StandInServer.s(article, "KeywordsCh").split(";")));
        detail.put("KeywordsEn", List.of(StandInServer.s(article, "KeywordsEn").split(";")));
        detail.put("Cover", StandInServer.coverUrl(article));
        detail.put("PublicationName", journal == null ? "" : StandInServer.s(journal, "PublicationName"));
        detail.put("IssueName", issue == null ? null : StandInServer.s(issue, "IssueName"));
        detail.put("IssueDate", issue == null ? null : StandInServer.s(issue, "IssueDate"));
        detail.put("SchoolName", article.has("SchoolName") ? StandInServer.s(article, "SchoolName") : null);
        detail.put("Degree", article.has("Degree") ? StandInServer.s(article, "Degree") : null);
        List<Object> references = new ArrayList<>(), citedBy = new ArrayList<>();
        if (article.has("References")) {
            for (JsonElement id : article.getAsJsonArray("References")) {
                JsonObject cited = StandInServer.find("articles", "DocID", id.getAsString());
                if (cited != null) references.add(reference(cited));
            }
        }
        for (JsonObject other : StandInServer.all("articles")) {
            if (other.has("References") && other.getAsJsonArray("References").contains(article.get("DocID"))) citedBy.add(reference(other));
        }
        detail.put("References", references);
        detail.put("ForReferences", citedBy);
        detail.put("Classifies", List.of());
        return StandInServer.ok(detail);
    }

    /** The data's article type -> the name the app compares (ArticleType's codes). */
    private static final Map<String, String> ARTICLE_TYPES = Map.of("J", "期刊論文", "C", "會議論文", "T", "碩博士論文");

    private static Map<String, Object> reference(JsonObject article) {
        JsonObject journal = StandInServer.find("journals", "PublicationID", StandInServer.s(article, "PublicationID"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DocID", StandInServer.s(article, "DocID"));
        row.put("Content", StandInServer.s(article, "Author").replace(";", "、") + "（" + StandInServer.s(article, "PublishDate").substring(0, 4) + "）。"
                + StandInServer.s(article, "DocName") + "。" + (journal == null ? "" : StandInServer.s(journal, "PublicationName")));
        row.put("DOI", "10.0000/" + StandInServer.s(article, "DocID"));
        return row;
    }

    /**
     * Body {Account, DocID}: one row per library of the member. DownloadStatus "1" (read) where the library
     * subscribes to the article's journal ("Subscribers"), "4" (link to the holdings) where the library holds the
     * article itself ("Holdings", e.g. a thesis in print), else "2" (recommend a purchase); the first row is the best.
     */
    static Object articlePermission(StandInServer.Request r) {
        JsonObject member = StandInServer.find("members", "Account", r.str("Account"));
        JsonObject article = StandInServer.find("articles", "DocID", r.str("DocID"));
        if (member == null || article == null) return StandInServer.fail("查無此文章");
        JsonObject journal = StandInServer.find("journals", "PublicationID", StandInServer.s(article, "PublicationID"));
        List<Object> rows = new ArrayList<>();
        for (JsonElement binding : member.getAsJsonArray("Bindings")) {
            String customerId = StandInServer.s(binding.getAsJsonObject(), "CustomerID");
            JsonObject library = StandInServer.find("libraries", "CustomerID", customerId);
            boolean subscribed = journal != null && journal.has("Subscribers")
                    && journal.getAsJsonArray("Subscribers").contains(new com.google.gson.JsonPrimitive(customerId));
            boolean held = article.has("Holdings") && article.getAsJsonArray("Holdings").contains(new com.google.gson.JsonPrimitive(customerId));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CustomerID", customerId);
            row.put("CustomerName", library == null ? "" : StandInServer.s(library, "CustomerName"));
            row.put("DownloadStatus", subscribed ? "1" : held ? "4" : "2");
            rows.add(row);
        }
        rows.sort(java.util.Comparator.comparing(row -> "142".indexOf((String) ((Map<?, ?>) row).get("DownloadStatus"))));
        return StandInServer.ok(rows);
    }

    // ---------------------------------------------------------------- journals

    /**
     * Body {PublicationID, IsReturnDoc} -> JournalResult: the journal's data and its issues, latest first,
     * each with its articles (Docs) when IsReturnDoc is true.
     */
    static Object journal(StandInServer.Request r) {
        JsonObject journal = StandInServer.find("journals", "PublicationID", r.str("PublicationID"));
        if (journal == null) return StandInServer.fail("查無此期刊");
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[] {"PublicationID", "Cover", "PublicationName", "PublicationEName", "ISSN", "PublishCycleName",
                "EPublicationStatus", "LanguageName", "PublisherID", "PublisherName", "PubLoc", "LocationID"}) {
            detail.put(key, StandInServer.s(journal, key));
        }
        detail.put("EmbodyTargetName", journal.has("EmbodyTargetName") ? journal.get("EmbodyTargetName") : List.of());
        boolean withDocs = r.str("IsReturnDoc").equals("true");
        JsonArray issues = journal.getAsJsonArray("Issues");
        List<Object> latestFirst = new ArrayList<>();
        for (JsonElement i : issues) latestFirst.add(0, issue(i.getAsJsonObject(), withDocs));
        detail.put("Issues", latestFirst);
        if (issues.size() > 0) {
            JsonObject last = issues.get(issues.size() - 1).getAsJsonObject();
            detail.put("LastIssueID", StandInServer.s(last, "IssueID"));
            detail.put("LastIssueName", StandInServer.s(last, "IssueName"));
            detail.put("LastIssueDate", StandInServer.s(last, "IssueDate"));
        }
        return StandInServer.ok(detail);
    }

    /** Body {IssueID} -> IssueResult: the issue and its articles. */
    static Object issue(StandInServer.Request r) {
        for (JsonObject journal : StandInServer.all("journals")) {
            for (JsonElement i : journal.getAsJsonArray("Issues")) {
                if (StandInServer.s(i.getAsJsonObject(), "IssueID").equals(r.str("IssueID"))) return StandInServer.ok(issue(i.getAsJsonObject(), true));
            }
        }
        return StandInServer.fail("查無此卷期");
    }

    /** An issue {IssueID, IssueName, IssueDate} and, when asked, its Docs [{DocID, DocName, SortAdj}] in the data's order. */
    private static Map<String, Object> issue(JsonObject issue, boolean withDocs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[] {"IssueID", "IssueName", "IssueDate"}) row.put(key, StandInServer.s(issue, key));
        if (withDocs) {
            List<Object> docs = new ArrayList<>();
            for (JsonElement id : issue.getAsJsonArray("Docs")) {
                JsonObject article = StandInServer.find("articles", "DocID", id.getAsString());
                if (article == null) continue;
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("DocID", StandInServer.s(article, "DocID"));
                doc.put("DocName", StandInServer.s(article, "DocName"));
                doc.put("SortAdj", docs.size() + 1);
                docs.add(doc);
            }
            row.put("Docs", docs);
        }
        return row;
    }

    // ---------------------------------------------------------------- helpers

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static int borrowDays() {
        return StandInServer.data.getAsJsonObject("borrowRules").get("BorrowDays").getAsInt();
    }

    private static int maxRenewals() {
        return StandInServer.data.getAsJsonObject("borrowRules").get("MaxRenewals").getAsInt();
    }

    private static int renewals(JsonObject loan) {
        return loan.has("Renewals") ? loan.get("Renewals").getAsInt() : 0;
    }

    /** The library's total: its free copies and those on loan. */
    private static int total(JsonObject book, String customerId) {
        return copies(book, customerId) + onLoan(StandInServer.s(book, "DocID"), customerId);
    }

    /** The library's free copies. */
    private static int copies(JsonObject book, String customerId) {
        JsonElement n = StandInServer.field(book.getAsJsonObject("Copies"), customerId);
        return n == null ? 0 : n.getAsInt();
    }

    private static int onLoan(String docId, String customerId) {
        int n = 0;
        for (JsonObject loan : StandInServer.all("borrows")) {
            if (StandInServer.s(loan, "DocID").equalsIgnoreCase(docId) && StandInServer.s(loan, "CustomerID").equalsIgnoreCase(customerId)) n++;
        }
        return n;
    }

    private static JsonObject loan(String account, String docId) {
        for (JsonObject loan : StandInServer.all("borrows")) {
            if (StandInServer.s(loan, "Account").equalsIgnoreCase(account) && StandInServer.s(loan, "DocID").equalsIgnoreCase(docId)) return loan;
        }
        return null;
    }

    private static JsonObject reservation(String account, String docId) {
        for (JsonObject row : StandInServer.all("reservations")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(account) && StandInServer.s(row, "DocID").equalsIgnoreCase(docId)) return row;
        }
        return null;
    }

    private static JsonObject favorite(StandInServer.Request r) {
        for (JsonObject row : StandInServer.all("favorites")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(r.str("Account")) && StandInServer.s(row, "DocID").equalsIgnoreCase(r.str("DocID"))
                    && StandInServer.s(row, "SourceSys").equals(r.str("SourceSys"))) return row;
        }
        return null;
    }

    private static boolean favoriteOf(String account, String docId) {
        for (JsonObject row : StandInServer.all("favorites")) {
            if (StandInServer.s(row, "Account").equalsIgnoreCase(account) && StandInServer.s(row, "DocID").equalsIgnoreCase(docId)) return true;
        }
        return false;
    }

    private static boolean bound(JsonObject member, String customerId) {
        for (JsonElement binding : member.getAsJsonArray("Bindings")) {
            if (StandInServer.s(binding.getAsJsonObject(), "CustomerID").equalsIgnoreCase(customerId)) return true;
        }
        return false;
    }

    private static boolean inClassify(JsonObject book, String classifyId) {
        if (classifyId.isEmpty()) return true;
        for (JsonElement c : book.getAsJsonArray("Classifies")) {
            if (StandInServer.s(c.getAsJsonObject(), "GroupID").equals(classifyId)) return true;
        }
        return false;
    }

    private static int page(StandInServer.Request r, String name, int absent) {
        String value = r.str(name);
        return value.isEmpty() ? absent : Integer.parseInt(value);
    }

    private DetailRoutes() {
    }
}
