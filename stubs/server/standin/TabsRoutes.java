/*
 * The tab jobs' endpoints (MainActivity, bookcase, library, notifications): the borrowed list and its
 * return, the classification tree, the library's subjects, new books and co-lists. Each answer is
 * computed from StandInServer.data ("borrows", "classifications", "subjects", "books") and the request.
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
        route("POST", "/BravonorService/api/Publication/Return", r -> returnBook(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Publication/Return", r -> returnBook(r, "AE"));
        route("POST", "/BravonorService/api/Browse/Classify", r -> data.getAsJsonArray("classifications"));
        route("POST", "/BravonorService/api/Browse/SubjectList", TabsRoutes::subjectList);
        route("POST", "/BravonorService/api/Browse/CustomerNewBooks", TabsRoutes::customerNewBooks);
        route("POST", "/BravonorService/api/Browse/CoList", TabsRoutes::coList);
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
        item.put("Cover", "https://books.example/cover/" + s(book, "DocID") + ".png");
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
        info.put("Cover", "https://books.example/cover/" + s(book, "DocID") + ".png");
        return info;
    }

    /** ?CustomerIDs: the subjects (精選主題) that hold at least one book one of those libraries has, by OrderBy. */
    static Object subjectList(Request r) {
        String customers = r.str("CustomerIDs");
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
        return book.getAsJsonObject("Copies").has(customers) && covers(book, "ABC");
    }

    /** ?CustomerIDs&PageNum&PageSize: the Bravonor books that library has, newest publication first. */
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
}
