/*
 * The search tab's endpoints (search/SearchFragment over vm/SearchViewModel): Search/SearchEbook (also the
 * library's classification shelves), SearchArticle, SearchJournal, RecentSearchHistory and GetRelatedWords; the
 * "my bookcase" lists the search marks its hits with are TabsRoutes' and SettingsRoutes' (FollowedJournal).
 * Answers are computed from catalogue.json: a keyword matches when every word of it (split on spaces) is found,
 * without regard to case, in the searched field(s); each search with a keyword by a known account is kept as that
 * account's recent search.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register() {
        StandInServer.route("POST", "/BravonorService/api/Search/SearchEbook", r -> searchEbook(r, "ABC"));
        StandInServer.route("POST", "/IngramServiceAPI/api/Search/SearchEbook", r -> searchEbook(r, "AE"));
        StandInServer.route("POST", "/BravonorService/api/Search/SearchArticle", SearchRoutes::searchArticle);
        StandInServer.route("POST", "/BravonorService/api/Search/SearchJournal", SearchRoutes::searchJournal);
        StandInServer.route("POST", "/BravonorService/api/Search/RecentSearchHistory", SearchRoutes::recentSearchHistory);
        StandInServer.route("POST", "/IngramServiceAPI/api/Search/RecentSearchHistory", SearchRoutes::recentSearchHistory);
        StandInServer.route("POST", "/BravonorService/api/Search/GetRelatedWords", SearchRoutes::relatedWords);
        StandInServer.route("POST", "/IngramServiceAPI/api/Search/GetRelatedWords", SearchRoutes::relatedWords);
    }

    // ---------------------------------------------------------------- matching

    /** Whether every space-separated word of keyword occurs (ignoring case) in one of texts. */
    static boolean matches(String keyword, String... texts) {
        for (String word : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (word.isEmpty()) continue;
            boolean found = false;
            for (String text : texts) found |= text.toLowerCase(Locale.ROOT).contains(word);
            if (!found) return false;
        }
        return true;
    }

    static List<String> strings(JsonElement array) {
        List<String> values = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) values.add(e.getAsString());
        return values;
    }

    static int num(StandInServer.Request r, String name, int otherwise) {
        try {
            return Integer.parseInt(r.str(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The year (first four digits) of a yyyyMMdd date, or 0. */
    static int year(String date) {
        return date.length() >= 4 && date.substring(0, 4).chars().allMatch(Character::isDigit) ? Integer.parseInt(date.substring(0, 4)) : 0;
    }

    /** Keeps a search with a keyword as the account's latest recent search (once; newest first). */
    static void remember(String account, String keyword) {
        if (keyword.trim().isEmpty() || StandInServer.find("members", "Account", account) == null) return;
        JsonObject row = StandInServer.find("recentSearches", "Account", account);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("Account", account);
            row.add("Keywords", new JsonArray());
            StandInServer.data.getAsJsonArray("recentSearches").add(row);
        }
        List<String> words = strings(row.get("Keywords"));
        words.remove(keyword.trim());
        words.add(0, keyword.trim());
        JsonArray kept = new JsonArray();
        for (String w : words.subList(0, Math.min(10, words.size()))) kept.add(w);
        row.add("Keywords", kept);
    }

    /** Facet rows {ID, Name, Num} counted over docs, each doc naming its class by "SubjectClassID". */
    static List<Object> subjectFacets(List<JsonObject> docs) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject doc : docs) counts.merge(StandInServer.s(doc, "SubjectClassID"), 1, Integer::sum);
        List<Object> facets = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject subject = StandInServer.find("subjectClasses", "ID", c.getKey());
            if (subject == null) continue;
            facets.add(facet(c.getKey(), StandInServer.s(subject, "Name"), c.getValue()));
        }
        return facets;
    }

    static Map<String, Object> facet(String id, String name, int num) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("ID", id);
        f.put("Name", name);
        f.put("Num", num);
        return f;
    }

    /** The customers an ebook search is for: the given CustomerID, else the account's bound libraries. */
    static Set<String> customers(String account, String customerId) {
        Set<String> ids = new LinkedHashSet<>();
        if (!customerId.isEmpty()) {
            ids.add(customerId);
            return ids;
        }
        JsonObject member = StandInServer.find("members", "Account", account);
        if (member != null) for (JsonElement b : member.getAsJsonArray("Bindings")) ids.add(StandInServer.s(b.getAsJsonObject(), "CustomerID"));
        return ids;
    }

    // ---------------------------------------------------------------- Search/SearchEbook

    /**
     * SearchEbookParameter -> SearchEBook{page, contents:[ABCHistory], facetClassifies}. Books of the service's
     * contract whose Field ("All": title, author, publisher, ISBN, description; "Title"; "Author") holds the
     * keyword, published within PublishDateS..PublishDateE (years), in one of GroupIDs (if any); IsBuy "Y" keeps
     * only books a library of the account (or CustomerID) holds copies of. Facets count the hits before the
     * GroupIDs filter. Sort 1: newest first, 2: oldest first.
     */
    static Object searchEbook(StandInServer.Request r, String service) {
        String keyword = r.str("Keyword"), field = r.str("Field");
        List<String> groups = strings(StandInServer.field(r.body, "GroupIDs"));
        int from = num(r, "PublishDateS", 0), to = num(r, "PublishDateE", 9999);
        Set<String> customers = customers(r.str("Account"), r.str("CustomerID"));
        boolean boughtOnly = !r.str("IsBuy").equals("N");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject book : StandInServer.all("books")) {
            String contract = StandInServer.s(book, "Contract");
            if (!contract.equals("Both") && !contract.equals(service)) continue;
            boolean inField;
            switch (field) {
                case "Title": inField = matches(keyword, StandInServer.s(book, "Title")); break;
                case "Author": inField = matches(keyword, StandInServer.s(book, "Author")); break;
                default: inField = matches(keyword, StandInServer.s(book, "Title"), StandInServer.s(book, "Author"),
                        StandInServer.s(book, "PublisherName"), StandInServer.s(book, "ISBN"), StandInServer.s(book, "PublicationDesc"));
            }
            int year = year(StandInServer.s(book, "PublishDate"));
            if (!inField || year < from || year > to) continue;
            if (boughtOnly && book.getAsJsonObject("Copies").keySet().stream().noneMatch(customers::contains)) continue;
            hits.add(book);
        }
        Map<String, JsonObject> facets = new LinkedHashMap<>();
        List<Object> contents = new ArrayList<>();
        Comparator<JsonObject> byDate = Comparator.comparing(b -> StandInServer.s(b, "PublishDate"));
        hits.sort(num(r, "Sort", 1) == 2 ? byDate : byDate.reversed());
        for (JsonObject book : hits) {
            boolean inGroup = groups.isEmpty();
            for (JsonElement c : book.getAsJsonArray("Classifies")) {
                facets.putIfAbsent(StandInServer.s(c.getAsJsonObject(), "GroupID"), c.getAsJsonObject());
                inGroup |= groups.contains(StandInServer.s(c.getAsJsonObject(), "GroupID"));
            }
            if (inGroup) contents.add(abcHistory(book));
        }
        remember(r.str("Account"), keyword);
        return StandInServer.list(contents, num(r, "PageNum", 1), num(r, "PageSize", 20), new ArrayList<>(facets.values()));
    }

    /** A book as ABCHistory (also the rows the searchfavorite calls read: DocID, Cover, Title, ISBN, Author). */
    static Map<String, Object> abcHistory(JsonObject book) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DocID", StandInServer.s(book, "DocID"));
        row.put("Cover", StandInServer.coverUrl(book));
        row.put("Title", StandInServer.s(book, "Title"));
        row.put("ISBN", StandInServer.s(book, "ISBN"));
        row.put("Author", List.of(StandInServer.s(book, "Author").split(";")));
        row.put("PublishYear", String.valueOf(year(StandInServer.s(book, "PublishDate"))));
        row.put("PublisherName", StandInServer.s(book, "PublisherName"));
        row.put("Classifies", book.get("Classifies"));
        row.put("IsPreview", StandInServer.s(book, "IsPreview"));
        row.put("BookType", StandInServer.s(book, "DownloadType"));
        row.put("IsAudioBooks", StandInServer.s(book, "IsAudioBooks"));
        return row;
    }

    // ---------------------------------------------------------------- Search/SearchArticle

    /** Article "Type" -> the filter's publication type: 1 journal paper, 2 conference paper, 3 thesis. */
    static String publicationType(String type) {
        switch (type) {
            case "J": return "1";
            case "C": return "2";
            case "T": return "3";
            default: return "";
        }
    }

    /** Article "Lang" -> the filter's language: 1 traditional Chinese, 2 simplified, 3 English, 4 other. */
    static String language(String lang) {
        switch (lang) {
            case "zh": return "1";
            case "zh-CN": return "2";
            case "en": return "3";
            default: return "4";
        }
    }

    /**
     * SearchArticleParameter -> SearchArticle{page, contents: DocResult{NumFound, Docs, SubjectClasses}}. Field
     * "TitleOrAuthor" (default), "Keyword" or "Summary" holds the keyword; PublicationType, Lang, SubjectClassIDs
     * (each if given) and the publish years narrow it; IsAllContent "N" keeps only articles with full text
     * ("Pages"). SubjectClasses count the hits before the SubjectClassIDs filter. Sort 1: newest first, 2: oldest.
     */
    static Object searchArticle(StandInServer.Request r) {
        String keyword = r.str("Keyword"), field = r.str("Field");
        List<String> types = strings(StandInServer.field(r.body, "PublicationType"));
        List<String> langs = strings(StandInServer.field(r.body, "Lang"));
        List<String> subjects = strings(StandInServer.field(r.body, "SubjectClassIDs"));
        int from = num(r, "PublishDateS", 0), to = num(r, "PublishDateE", 9999);
        boolean fullTextOnly = r.str("IsAllContent").equals("N");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : StandInServer.all("articles")) {
            boolean inField;
            switch (field) {
                case "Keyword": inField = matches(keyword, StandInServer.s(a, "KeywordsCh"), StandInServer.s(a, "KeywordsEn")); break;
                case "Summary": inField = matches(keyword, StandInServer.s(a, "AbstractCh")); break;
                default: inField = matches(keyword, StandInServer.s(a, "DocName"), StandInServer.s(a, "Author"));
            }
            int year = year(StandInServer.s(a, "PublishDate"));
            if (!inField || year < from || year > to) continue;
            if (!types.isEmpty() && !types.contains(publicationType(StandInServer.s(a, "Type")))) continue;
            if (!langs.isEmpty() && !langs.contains(language(StandInServer.s(a, "Lang")))) continue;
            if (fullTextOnly && (a.get("Pages") == null || a.getAsJsonArray("Pages").size() == 0)) continue;
            hits.add(a);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(a -> StandInServer.s(a, "PublishDate"));
        hits.sort(num(r, "Sort", 1) == 2 ? byDate : byDate.reversed());
        List<Object> docs = new ArrayList<>();
        for (JsonObject a : hits) {
            if (subjects.isEmpty() || subjects.contains(StandInServer.s(a, "SubjectClassID"))) docs.add(articleRow(a));
        }
        remember(r.str("Account"), keyword);
        return docResult(docs, r, subjectFacets(hits), null);
    }

    /** The search's list envelope with its page of docs as contents {NumFound, Docs, SubjectClasses[, Locations]}. */
    static Object docResult(List<Object> docs, StandInServer.Request r, List<Object> subjects, List<Object> locations) {
        Map<String, Object> envelope = StandInServer.list(docs, num(r, "PageNum", 1), num(r, "PageSize", 20), List.of());
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("NumFound", docs.size());
        contents.put("Docs", envelope.get("contents"));
        contents.put("SubjectClasses", subjects);
        if (locations != null) contents.put("Locations", locations);
        envelope.put("contents", contents);
        return envelope;
    }

    /** An article as SearchArticleResult {Key, Title, Author, Type, Source, Keywords, Summary}. */
    static Map<String, Object> articleRow(JsonObject a) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Key", StandInServer.s(a, "DocID"));
        row.put("Title", StandInServer.s(a, "DocName"));
        row.put("Author", StandInServer.s(a, "Author"));
        row.put("Type", StandInServer.s(a, "Type"));
        row.put("Source", source(a));
        List<String> keywords = new ArrayList<>();
        for (String k : StandInServer.s(a, "KeywordsCh").split(";")) if (!k.isEmpty()) keywords.add(k);
        row.put("Keywords", keywords);
        row.put("Summary", StandInServer.s(a, "AbstractCh"));
        return row;
    }

    /** "journal name issue name" of an article, or "" when it is in no journal. */
    static String source(JsonObject a) {
        JsonObject journal = StandInServer.find("journals", "PublicationID", StandInServer.s(a, "PublicationID"));
        if (journal == null) return "";
        String issue = "";
        for (JsonElement i : journal.getAsJsonArray("Issues")) {
            if (StandInServer.s(i.getAsJsonObject(), "IssueID").equals(StandInServer.s(a, "IssueID"))) issue = " " + StandInServer.s(i.getAsJsonObject(), "IssueName");
        }
        return StandInServer.s(journal, "PublicationName") + issue;
    }

    // ---------------------------------------------------------------- Search/SearchJournal

    /**
     * SearchJournalParameter -> SearchJournal{page, contents: PubResult{NumFound, Docs, SubjectClasses, Locations}}.
     * Field "All" (names, publisher, ISSN), "Title" (names) or "Publisher" holds the keyword; PublicationType,
     * SubjectClassIDs and LocationIDs (each if given) narrow it. Facets count the hits before those filters.
     * Sort 1: by name, 2: by name descending.
     */
    static Object searchJournal(StandInServer.Request r) {
        String keyword = r.str("Keyword"), field = r.str("Field");
        List<String> types = strings(StandInServer.field(r.body, "PublicationType"));
        List<String> subjects = strings(StandInServer.field(r.body, "SubjectClassIDs"));
        List<String> locations = strings(StandInServer.field(r.body, "LocationIDs"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject j : StandInServer.all("journals")) {
            String names = StandInServer.s(j, "PublicationName") + " " + StandInServer.s(j, "PublicationEName");
            boolean inField;
            switch (field) {
                case "Title": inField = matches(keyword, names); break;
                case "Publisher": inField = matches(keyword, StandInServer.s(j, "PublisherName")); break;
                default: inField = matches(keyword, names, StandInServer.s(j, "PublisherName"), StandInServer.s(j, "ISSN"));
            }
            if (inField) hits.add(j);
        }
        Comparator<JsonObject> byName = Comparator.comparing(j -> StandInServer.s(j, "PublicationName"));
        hits.sort(num(r, "Sort", 1) == 2 ? byName.reversed() : byName);
        Map<String, Integer> locationCounts = new LinkedHashMap<>();
        List<Object> docs = new ArrayList<>();
        for (JsonObject j : hits) {
            locationCounts.merge(StandInServer.s(j, "LocationID") + "|" + StandInServer.s(j, "PubLoc"), 1, Integer::sum);
            if (!types.isEmpty() && !types.contains(StandInServer.s(j, "PublicationType"))) continue;
            if (!subjects.isEmpty() && !subjects.contains(StandInServer.s(j, "SubjectClassID"))) continue;
            if (!locations.isEmpty() && !locations.contains(StandInServer.s(j, "LocationID"))) continue;
            docs.add(journalRow(j));
        }
        List<Object> locationFacets = new ArrayList<>();
        for (Map.Entry<String, Integer> c : locationCounts.entrySet()) {
            String[] idName = c.getKey().split("\\|", 2);
            locationFacets.add(facet(idName[0], idName[1], c.getValue()));
        }
        remember(r.str("Account"), keyword);
        return docResult(docs, r, subjectFacets(hits), locationFacets);
    }

    /** A journal as SearchPublicationResult; its issues newest first, each with its articles {DocID, DocName}. */
    static Map<String, Object> journalRow(JsonObject j) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Key", StandInServer.s(j, "PublicationID"));
        row.put("Title", StandInServer.s(j, "PublicationName"));
        row.put("Publisher", StandInServer.s(j, "PublisherName"));
        row.put("ISSN", StandInServer.s(j, "ISSN"));
        row.put("Frequency", StandInServer.s(j, "PublishCycleName"));
        row.put("Status", "");
        List<Object> issues = new ArrayList<>();
        List<String> newest = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("Issues")) {
            JsonObject issue = e.getAsJsonObject();
            List<Object> docs = new ArrayList<>();
            newest.clear();
            for (String id : strings(issue.get("Docs"))) {
                JsonObject a = StandInServer.find("articles", "DocID", id);
                if (a == null) continue;
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("DocID", id);
                doc.put("DocName", StandInServer.s(a, "DocName"));
                docs.add(doc);
                newest.add(StandInServer.s(a, "DocName"));
            }
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("IssueID", StandInServer.s(issue, "IssueID"));
            i.put("IssueName", StandInServer.s(issue, "IssueName"));
            i.put("IssueDate", StandInServer.s(issue, "IssueDate"));
            i.put("Docs", docs);
            issues.add(0, i);
        }
        row.put("Issues", issues);
        row.put("NewArticle", newest);
        row.put("LocationID", StandInServer.s(j, "LocationID"));
        row.put("LocationName", StandInServer.s(j, "PubLoc"));
        row.put("Cover", "");
        return row;
    }

    // ---------------------------------------------------------------- RecentSearchHistory, GetRelatedWords

    /** Body AccountId: the account's recent search keywords, newest first; a wrong password is refused. */
    static Object recentSearchHistory(StandInServer.Request r) {
        if (StandInServer.member(r.str("Account"), r.str("Password")) == null) return StandInServer.fail("帳號或密碼錯誤");
        JsonObject row = StandInServer.find("recentSearches", "Account", r.str("Account"));
        return StandInServer.list(row == null ? List.of() : strings(row.get("Keywords")), 1, 0, List.of());
    }

    /**
     * ?Keyword: the keywords (Chinese and English) of the articles whose title, abstract or keywords hold every
     * word of it, minus the words already in it; an empty keyword has none.
     */
    static Object relatedWords(StandInServer.Request r) {
        String keyword = r.str("Keyword").trim();
        Set<String> words = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            for (JsonObject a : StandInServer.all("articles")) {
                String kw = StandInServer.s(a, "KeywordsCh") + ";" + StandInServer.s(a, "KeywordsEn");
                if (!matches(keyword, StandInServer.s(a, "DocName"), StandInServer.s(a, "AbstractCh"), kw)) continue;
                for (String w : kw.split(";")) if (!w.isEmpty() && !matches(w, keyword)) words.add(w);
            }
        }
        return StandInServer.list(new ArrayList<>(words), 1, 0, List.of());
    }

}
