/*
 * The settings tab's endpoints, a part of the stand-in server for the app's backend (StandInServer.java): Profile/
 * SetAccountInfo, SetAccountPhoto (and the photo it keeps, GET Photo/<account>.jpg), Account/DeleteMemberAccount and
 * DeleteBinding, Profile/ReservedHistory, FollowedJournal, DelFollowedJournal, LinkAccount, DelLinkAccount,
 * GetProdQuestionType and SendProblemToCS, answered from catalogue.json's tables and kept there for later calls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.all;
import static standin.StandInServer.data;
import static standin.StandInServer.list;
import static standin.StandInServer.member;
import static standin.StandInServer.ok;
import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.find;
import static standin.StandInServer.route;
import static standin.StandInServer.s;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register() {
        route("POST", "/BravonorService/api/Profile/SetAccountInfo", SettingsRoutes::setAccountInfo);
        route("POST", "/BravonorService/api/Profile/SetAccountPhoto", SettingsRoutes::setAccountPhoto);
        route("POST", "/IngramServiceAPI/api/Profile/SetAccountPhoto", SettingsRoutes::setAccountPhoto);
        route("GET", "/BravonorService/Photo/*", SettingsRoutes::photo);
        route("POST", "/BravonorService/api/Account/DeleteMemberAccount", SettingsRoutes::deleteMemberAccount);
        route("POST", "/BravonorService/api/Account/DeleteBinding", SettingsRoutes::deleteBinding);
        route("POST", "/BravonorService/api/Profile/ReservedHistory", r -> reservedHistory(r, "ABC"));
        route("POST", "/IngramServiceAPI/api/Profile/ReservedHistory", r -> reservedHistory(r, "AE"));
        route("POST", "/BravonorService/api/Profile/FollowedJournal", SettingsRoutes::followedJournal);
        route("POST", "/BravonorService/api/Profile/DelFollowedJournal", SettingsRoutes::delFollowedJournal);
        route("POST", "/BravonorService/api/Profile/LinkAccount", r -> link(r, true));
        route("POST", "/BravonorService/api/Profile/DelLinkAccount", r -> link(r, false));
        route("GET", "/BravonorService/api/Profile/GetProdQuestionType", r -> ok(data.getAsJsonArray("questionTypes")));
        route("POST", "/BravonorService/api/Profile/SendProblemToCS", SettingsRoutes::sendProblemToCS);
    }

    /** Body {Account, Name}: the member's new name. */
    static Object setAccountInfo(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("查無此帳號");
        member.addProperty("Name", r.str("Name"));
        return done(null);
    }

    /** Query Account, multipart part "file": the member's photo, kept and served back under PhotoURL. */
    static Object setAccountPhoto(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        byte[] photo = StandInServer.filePart(r);
        if (member == null || photo == null) return fail("查無此帳號");
        member.addProperty("Photo", Base64.getEncoder().encodeToString(photo));
        member.addProperty("PhotoURL", "https://www.reader-service.example/BravonorService/Photo/" + s(member, "Account") + ".jpg");
        return done("大頭照上傳成功");
    }

    /** GET Photo/<account>.jpg: the photo that member uploaded last; null when none. */
    static Object photo(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.path.replaceFirst("^.*/", "").replaceFirst("(?i)\\.jpg$", ""));
        return member == null || !member.has("Photo") ? null : new StandInServer.Raw("image/jpeg", Base64.getDecoder().decode(s(member, "Photo")));
    }

    /** Body {MemberAccount}: the member and its bindings are removed. */
    static Object deleteMemberAccount(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("MemberAccount"));
        if (member == null) return fail("查無此帳號");
        data.getAsJsonArray("members").remove(member);
        return done(null);
    }

    /** Body {Account, CustomerID}: the member's binding to that unit is removed, where the unit allows it. */
    static Object deleteBinding(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("查無此帳號");
        JsonObject library = find("libraries", "CustomerID", r.str("CustomerID"));
        if (library != null && s(library, "IsAllowUnbinding").equals("N")) return fail("此單位不允許解除綁定");
        for (JsonElement binding : member.getAsJsonArray("Bindings")) {
            if (s(binding.getAsJsonObject(), "CustomerID").equalsIgnoreCase(r.str("CustomerID"))) {
                member.getAsJsonArray("Bindings").remove(binding);
                return done(null);
            }
        }
        return fail("查無此綁定");
    }

    /**
     * Body ProfileItemQuery {Account, Password, PageNum, PageSize}: the member's reservations of the service's books,
     * newest first, as RecordItems; Type "1" (可預約) or "2" (預約中) as the reservation stands.
     */
    static Object reservedHistory(StandInServer.Request r, String service) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all("reservations")) if (s(row, "Account").equalsIgnoreCase(r.str("Account"))) rows.add(row);
        rows.sort((a, b) -> s(b, "ReserveTime").compareTo(s(a, "ReserveTime")));
        List<Object> items = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject book = find("books", "DocID", s(row, "DocID"));
            if (book == null || !StandInServer.covers(book, service)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"Title", "PublishDate", "PublisherName", "PublisherID", "ISBN", "Author", "DownloadType", "IsPreview", "IsAudioBooks", "DocID"}) {
                item.put(key, s(book, key));
            }
            item.put("Cover", StandInServer.coverUrl(book));
            item.put("BorrowCount", 0);
            item.put("ReserveTime", s(row, "ReserveTime"));
            item.put("Type", s(row, "Type"));
            item.put("TypeMemo", s(row, "Type").equals("1") ? "可預約" : "預約中");
            item.put("IsFavorite", "N");
            item.put("IsTCtoSC", false);
            item.put("pClassifies", book.getAsJsonArray("Classifies"));
            item.put("CustomerID", s(row, "CustomerID"));
            items.add(item);
        }
        int pageNum = r.str("PageNum").isEmpty() ? 1 : Integer.parseInt(r.str("PageNum"));
        int pageSize = r.str("PageSize").isEmpty() ? 0 : Integer.parseInt(r.str("PageSize"));
        Map<String, Object> answer = list(items, pageNum, pageSize, List.of());
        answer.put("Descriptions", List.of());
        return answer;
    }

    /** Body {Account, Password}: the journals the member follows, each with its latest issue. */
    static Object followedJournal(StandInServer.Request r) {
        if (member(r.str("Account"), r.str("Password")) == null) return fail("帳號或密碼錯誤");
        List<Object> journals = new ArrayList<>();
        for (JsonObject row : all("followedJournals")) {
            if (!s(row, "Account").equalsIgnoreCase(r.str("Account"))) continue;
            JsonObject journal = find("journals", "PublicationID", s(row, "PublicationID"));
            if (journal == null) continue;
            JsonArray issues = journal.getAsJsonArray("Issues");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("DocID", s(journal, "PublicationID"));
            item.put("Cover", null);
            item.put("Title", s(journal, "PublicationName"));
            item.put("LatestIssue", issues.size() == 0 ? "" : s(issues.get(issues.size() - 1).getAsJsonObject(), "IssueName"));
            item.put("PublishID", s(journal, "PublisherID"));
            item.put("PublisherName", s(journal, "PublisherName"));
            item.put("ISSN", s(journal, "ISSN"));
            item.put("Frequency", s(journal, "PublishCycleName"));
            item.put("Status", "Y");
            journals.add(item);
        }
        return list(journals, 1, 0, List.of());
    }

    /** Body {Account, ALIDs}: the member stops following those journals. */
    static Object delFollowedJournal(StandInServer.Request r) {
        JsonElement ids = StandInServer.field(r.body, "ALIDs");
        if (find("members", "Account", r.str("Account")) == null || ids == null || !ids.isJsonArray()) return fail("查無此帳號");
        List<String> wanted = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) wanted.add(id.getAsString());
        JsonArray rows = data.getAsJsonArray("followedJournals");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (s(row, "Account").equalsIgnoreCase(r.str("Account")) && wanted.contains(s(row, "PublicationID"))) rows.remove(i);
        }
        return ok(null);
    }

    /**
     * Multipart form {AccountID, IPAddress, UserName, MainMail, QuestionType, Message, UserOrganID, UserOrgan,
     * UserPhoneNum} and up to two screenshot files: kept in "reports" (the files by name and size). A question type
     * the server does not list, or no message, is refused.
     */
    static Object sendProblemToCS(StandInServer.Request r) {
        JsonObject report = new JsonObject();
        JsonArray files = new JsonArray();
        String text = r.text;
        String boundary = text.substring(0, Math.max(0, text.indexOf("\r\n")));
        for (String part : boundary.isEmpty() ? new String[0] : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), value = part.substring(split + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("Name", file.group(1));
                f.addProperty("Size", value.length());
                files.add(f);
            } else if (name.find()) {
                report.addProperty(name.group(1), value);
            }
        }
        if (find("questionTypes", "QuestionTypeID", s(report, "QuestionType")) == null) return fail("請選擇問題類型");
        if (s(report, "Message").isEmpty()) return fail("請輸入問題內容");
        report.add("Files", files);
        data.getAsJsonArray("reports").add(report);
        return done("已收到您的問題回報");
    }

    /**
     * Body {MemberAccount, LinkAccount, SourceSys ("G" Google, "F" Facebook)}: links the sign-in account to the member,
     * or removes that link. A sign-in account linked to another member, or a link that is not there, is refused.
     */
    static Object link(StandInServer.Request r, boolean add) {
        JsonObject member = find("members", "Account", r.str("MemberAccount"));
        if (member == null) return fail("查無此帳號");
        String linkAccount = r.str("LinkAccount"), source = r.str("SourceSys");
        JsonArray links = member.getAsJsonArray("LinkAccounts");
        for (JsonElement element : links) {
            JsonObject link = element.getAsJsonObject();
            if (s(link, "Account").equalsIgnoreCase(linkAccount) && s(link, "SourceSys").equals(source)) {
                if (add) return fail("此帳號已連結");
                links.remove(element);
                return done(null);
            }
        }
        if (!add) return fail("查無此連結帳號");
        for (JsonObject other : all("members")) {
            for (JsonElement link : other.getAsJsonArray("LinkAccounts")) {
                if (s(link.getAsJsonObject(), "Account").equalsIgnoreCase(linkAccount) && s(link.getAsJsonObject(), "SourceSys").equals(source)) {
                    return fail("此帳號已連結其他會員");
                }
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("Account", linkAccount);
        link.addProperty("SourceSys", source);
        links.add(link);
        return done(null);
    }
}
