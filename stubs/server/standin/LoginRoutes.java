/*
 * The stand-in server's login endpoints (login/ screens): Account/GetCustomerByIP (the library of the client's
 * address), SearchCustomer, IDorIP, IsRedirectURL, IsIntegrationUnit, getDepartmentList, GetPromptMessage,
 * LoginForLibraryAccount, GetMemberAccountBindingLibraryFromABCorAE (the contract), Login, AccountBinding,
 * UpdateBinding, Register, RegisterFromCustomer, ReCertification, Certification (the mailed code), ForgetPassword,
 * ChangePassword, IPBinding, IDBinding, Follower, LoginOAuth; the units' portal page (IdentityVerification/Register),
 * the library's web login (Account/RegisterForApp, Home/Index), the online bookstore's login page
 * (memberLoginForApp.html, memberLoginForAppResult) and TaazeViewer/IsLoginOK. What the server mails (codes,
 * temporary passwords) goes to the data's "mailbox" rows.
 * Shapes as login/API/AccountAPI and login/Model read them; the library search as LinkAPIs/R1_5CustomerListLinkAPI parses it.
 */
package standin;

import static standin.StandInServer.all;
import static standin.StandInServer.data;
import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.find;
import static standin.StandInServer.member;
import static standin.StandInServer.ok;
import static standin.StandInServer.route;
import static standin.StandInServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register() {
        route("GET", "/BravonorService/api/Account/GetCustomerByIP", LoginRoutes::getCustomerByIP);
        route("GET", "/BravonorService/api/Account/SearchCustomer", LoginRoutes::searchCustomer);
        route("POST", "/BravonorService/api/Account/IDorIP", r -> library(r) == null ? fail("查無此單位") : done(s(library(r), "LoginType")));
        route("POST", "/BravonorService/api/Account/IsRedirectURL", r -> library(r) == null ? fail("查無此單位") : done(s(library(r), "IsRedirectURL")));
        route("POST", "/BravonorService/api/Account/IsIntegrationUnit",
                r -> library(r) == null ? fail("查無此單位") : done(String.valueOf(s(library(r), "LoginType").equals("LibID"))));   // logs in through the library's own system
        route("POST", "/BravonorService/api/Account/getDepartmentList", LoginRoutes::departmentList);
        route("POST", "/BravonorService/api/Account/GetPromptMessage", LoginRoutes::promptMessage);
        route("POST", "/Account/LoginForLibraryAccount", LoginRoutes::loginForLibraryAccount);
        route("POST", "/BravonorService/api/Account/GetMemberAccountBindingLibraryFromABCorAE", LoginRoutes::contract);
        route("POST", "/BravonorService/api/Account/Login", LoginRoutes::login);
        route("POST", "/BravonorService/api/Account/AccountBinding", r -> binding(r, false));
        route("POST", "/BravonorService/api/Account/UpdateBinding", r -> binding(r, true));
        route("POST", "/BravonorService/api/Account/Register", r -> register(r, null));
        route("POST", "/BravonorService/api/Account/RegisterFromCustomer", r -> register(r, r.str("CustomerID")));
        route("POST", "/BravonorService/api/Account/ReCertification", LoginRoutes::reCertification);
        route("POST", "/BravonorService/api/Account/Certification", LoginRoutes::certification);
        route("POST", "/BravonorService/api/Account/ForgetPassword", LoginRoutes::forgetPassword);
        route("POST", "/BravonorService/api/Account/ChangePassword", LoginRoutes::changePassword);
        route("POST", "/BravonorService/api/Account/IPBinding", LoginRoutes::ipBinding);
        route("POST", "/BravonorService/api/Account/IDBinding", LoginRoutes::idBinding);
        route("POST", "/BravonorService/api/Account/Follower", LoginRoutes::follower);
        route("GET", "/BravonorService/api/Account/LoginOAuth", LoginRoutes::loginOAuth);
        route("GET", "/IdentityVerification/Register", LoginRoutes::verificationPage);
        route("POST", "/IdentityVerification/Register", LoginRoutes::verificationReply);
        route("GET", "/Account/RegisterForApp", LoginRoutes::webLoginPage);
        route("GET", "/memberLoginForApp.html", r -> html("<form method=\"post\" action=\"/memberLoginForAppResult\">"
                + "<input name=\"Account\"><input name=\"Password\" type=\"password\"><button>登入</button></form>"));
        route("POST", "/memberLoginForAppResult", LoginRoutes::storeLoginResult);
        route("POST", "/BravonorService/api/TaazeViewer/IsLoginOK", LoginRoutes::isLoginOK);
        route("POST", "/Home/Index", LoginRoutes::webLoginReply);
    }

    /** The library named by the request's CustomerID, or null. */
    private static JsonObject library(StandInServer.Request r) {
        return find("libraries", "CustomerID", r.str("CustomerID"));
    }

    // ---------------------------------------------------------------- libraries

    /** The library whose IP ranges hold the client's address, as a bare GetCustomerByIPReturnModel; none is an error. */
    static Object getCustomerByIP(StandInServer.Request r) {
        for (JsonObject library : all("libraries")) {
            for (JsonElement range : library.getAsJsonArray("IPRanges")) {
                if (inRange(r.ip, range.getAsString())) {
                    Map<String, Object> model = customer(library);
                    model.put("IsIPCheck", library.get("IsIPCheck").getAsBoolean());
                    model.put("IsAllowUnbinding", s(library, "IsAllowUnbinding"));
                    model.put("CustomerTypeID", s(library, "CustomerTypeID"));
                    return model;
                }
            }
        }
        throw new IllegalArgumentException("no library's IP range holds " + r.ip);
    }

    /** Whether an IPv4 address lies in a CIDR range "a.b.c.d/n". */
    static boolean inRange(String ip, String cidr) {
        try {
            byte[] address = InetAddress.getByName(ip).getAddress();
            String[] parts = cidr.split("/");
            byte[] network = InetAddress.getByName(parts[0]).getAddress();
            int bits = Integer.parseInt(parts[1]);
            if (address.length != network.length) return false;
            for (int i = 0; i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                if ((address[i / 8] & mask) != (network[i / 8] & mask)) return false;
            }
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    private static Map<String, Object> customer(JsonObject library) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[] {"CustomerID", "CustomerName", "IsUseLibID", "LoginType", "SpecialParam"}) row.put(key, s(library, key));
        return row;
    }

    /** ?KeyWord&IsUseLibID: a bare array of the libraries whose names (Chinese or English) hold the keyword (all when none), of that IsUseLibID ("A" or none: any). */
    static Object searchCustomer(StandInServer.Request r) {
        String keyword = r.str("KeyWord").toLowerCase(Locale.ROOT), useLibId = r.str("IsUseLibID");
        List<Object> found = new ArrayList<>();
        for (JsonObject library : all("libraries")) {
            boolean named = (s(library, "CustomerName") + " " + s(library, "Name") + " " + s(library, "CustomerEName")).toLowerCase(Locale.ROOT).contains(keyword);
            if (named && (useLibId.isEmpty() || useLibId.equals("A") || s(library, "IsUseLibID").equals(useLibId))) found.add(customer(library));
        }
        return found;
    }

    /** ?CustomerID: {CustomerTypeID, AreaID, Department[]} of the library. */
    static Object departmentList(StandInServer.Request r) {
        JsonObject library = library(r);
        if (library == null) return fail("查無此單位");
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("CustomerTypeID", s(library, "CustomerTypeID"));
        contents.put("AreaID", s(library, "AreaID"));
        contents.put("Department", library.get("Departments"));
        return ok(contents);
    }

    /** ?CustomerID: the library's login hints, one row per "Prompts" entry, with its names. */
    static Object promptMessage(StandInServer.Request r) {
        JsonObject library = library(r);
        if (library == null) return fail("查無此單位");
        List<Object> rows = new ArrayList<>();
        JsonArray prompts = library.getAsJsonArray("Prompts");
        if (prompts != null) {
            for (JsonElement prompt : prompts) {
                JsonObject row = prompt.getAsJsonObject().deepCopy();
                row.addProperty("CustomerID", s(library, "CustomerID"));
                row.addProperty("CustomerName", s(library, "CustomerName"));
                row.addProperty("CustomerEName", s(library, "CustomerEName"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    // ---------------------------------------------------------------- logins

    /**
     * ?Account&Pwd&CustomerName: a library account of the library so named. result "Error" for a wrong account or
     * password; "Y" with the member account and its Base64 password when a member has bound that library account;
     * else "N" with the library account and its library's CID.
     */
    static Object loginForLibraryAccount(StandInServer.Request r) {
        String account = r.str("Account"), name = r.str("CustomerName");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("account", account);
        JsonObject library = find("libraries", "CustomerName", name);
        if (library == null) library = find("libraries", "Name", name);
        JsonObject libraryAccount = library == null ? null : libraryAccount(s(library, "CustomerID"), account);
        if (libraryAccount == null || !s(libraryAccount, "Password").equals(r.str("Pwd"))) {
            reply.put("result", "Error");
            return reply;
        }
        reply.put("CID", s(library, "CustomerID"));
        JsonObject member = boundMember(s(library, "CustomerID"), account);
        reply.put("result", member == null ? "N" : "Y");
        if (member != null) {
            reply.put("memberaccount", s(member, "Account"));
            reply.put("password", Base64.getEncoder().encodeToString(s(member, "Password").getBytes(StandardCharsets.UTF_8)));
        }
        return reply;
    }

    private static JsonObject libraryAccount(String customerId, String libraryId) {
        for (JsonObject row : all("libraryAccounts")) {
            if (s(row, "CustomerID").equalsIgnoreCase(customerId) && s(row, "LibraryID").equalsIgnoreCase(libraryId)) return row;
        }
        return null;
    }

    /** The member who has bound that library account, or null. */
    private static JsonObject boundMember(String customerId, String libraryId) {
        for (JsonObject member : all("members")) {
            for (JsonElement b : member.getAsJsonArray("Bindings")) {
                JsonObject binding = b.getAsJsonObject();
                if (s(binding, "CustomerID").equalsIgnoreCase(customerId) && s(binding, "LibraryID").equalsIgnoreCase(libraryId)) return member;
            }
        }
        return null;
    }

    /** The library-only password the app sends for a library account without a member account. */
    static final String LIBRARY_ONLY_CODE = "521A";

    /**
     * Body {Account, Password, CustomerID}: message "Both", "ABC" or "AE", the contracts of the account's libraries
     * taken together (a member's bound libraries; a library-only account's library, its password "521A").
     */
    static Object contract(StandInServer.Request r) {
        String account = r.str("Account"), password = r.str("Password");
        Set<String> contracts = new LinkedHashSet<>();
        JsonObject member = member(account, password);
        if (member != null) {
            for (JsonElement b : member.getAsJsonArray("Bindings")) {
                JsonObject library = find("libraries", "CustomerID", s(b.getAsJsonObject(), "CustomerID"));
                if (library != null) contracts.add(s(library, "Contract"));
            }
        } else if (password.equals(LIBRARY_ONLY_CODE)) {
            for (JsonObject row : all("libraryAccounts")) {
                JsonObject library = find("libraries", "CustomerID", s(row, "CustomerID"));
                if (s(row, "LibraryID").equalsIgnoreCase(account) && library != null) contracts.add(s(library, "Contract"));
            }
        } else {
            return fail("帳號或密碼錯誤");
        }
        if (contracts.isEmpty()) return fail("尚未綁定任何單位");
        boolean both = contracts.contains("Both") || contracts.contains("ABC") && contracts.contains("AE");
        return done(both ? "Both" : contracts.iterator().next());
    }

    /**
     * Body {Account, Password}: the member's bound libraries as contents [{CustomerID}]. Refused: "無此帳號",
     * "密碼錯誤", "帳號尚未驗證" (not certified), "請更改密碼" (a temporary password in use), "尚未綁定" (no library).
     */
    static Object login(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        if (!s(member, "Password").equals(r.str("Password"))) return fail("密碼錯誤");
        if (!member.get("Certified").getAsBoolean()) return fail("帳號尚未驗證");
        if (member.has("MustChangePassword") && member.get("MustChangePassword").getAsBoolean()) return fail("您使用的是暫時密碼，請更改密碼");
        List<Object> customers = new ArrayList<>();
        for (JsonElement b : member.getAsJsonArray("Bindings")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CustomerID", s(b.getAsJsonObject(), "CustomerID"));
            customers.add(row);
        }
        if (customers.isEmpty()) return fail("尚未綁定");
        return ok(customers);
    }

    /**
     * Body {Account, CustomerID, CustomerAccount}: binds the member to that library with that library account (update:
     * replaces the member's binding to that library). A library account bound to another member is refused.
     */
    static Object binding(StandInServer.Request r, boolean update) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        String customerId = r.str("CustomerID"), libraryId = r.str("CustomerAccount");
        if (find("libraries", "CustomerID", customerId) == null) return fail("查無此單位");
        JsonObject holder = libraryId.isEmpty() ? null : boundMember(customerId, libraryId);
        if (holder != null && holder != member) return fail("此單位帳號已被綁定");
        JsonArray bindings = member.getAsJsonArray("Bindings");
        JsonObject binding = null;
        for (JsonElement b : bindings) if (s(b.getAsJsonObject(), "CustomerID").equalsIgnoreCase(customerId)) binding = b.getAsJsonObject();
        if (binding != null && !update) return fail("此單位已綁定");
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("CustomerID", customerId);
            binding.addProperty("DepartmentID", "");
            bindings.add(binding);
        }
        binding.addProperty("LibraryID", libraryId);
        return done(null);
    }

    // ---------------------------------------------------------------- register, mailbox, password

    private static final Random RANDOM = new Random();

    /** Mails a message to an address: a row of "mailbox" {To, Subject, Text, Code}, as the tests read it. */
    private static void mail(String to, String subject, String code) {
        if (!data.has("mailbox")) data.add("mailbox", new JsonArray());
        JsonObject mail = new JsonObject();
        mail.addProperty("To", to);
        mail.addProperty("Subject", subject);
        mail.addProperty("Code", code);
        data.getAsJsonArray("mailbox").add(mail);
    }

    private static String newCode() {
        return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
    }

    /**
     * Body {Account, Password, Email[, CustomerID, CustomerAccount]}: a new, not yet certified member (bound to that
     * library account when from a library), the verification code mailed. An address already registered is refused.
     */
    static Object register(StandInServer.Request r, String customerId) {
        String account = r.str("Account");
        if (find("members", "Account", account) != null) return fail("帳號已被註冊");
        JsonObject member = new JsonObject();
        member.addProperty("Account", account);
        member.addProperty("Password", r.str("Password"));
        member.addProperty("Name", account.replaceFirst("@.*", ""));
        member.addProperty("Email", r.str("Email"));
        member.addProperty("PhotoURL", "");
        boolean oauth = r.str("IsFromOAuth").equalsIgnoreCase("true");   // Google or Facebook has verified the address
        member.addProperty("Certified", oauth);
        member.addProperty("DefaultCustomerID", customerId == null ? "" : customerId);
        member.addProperty("SearchType", "E");
        member.addProperty("DownloadType", "P");
        member.addProperty("ClassifyID", "");
        member.add("LinkAccounts", new JsonArray());
        JsonArray bindings = new JsonArray();
        if (customerId != null && !customerId.isEmpty()) {
            JsonObject binding = new JsonObject();
            binding.addProperty("CustomerID", customerId);
            binding.addProperty("LibraryID", r.str("CustomerAccount"));
            binding.addProperty("DepartmentID", "");
            bindings.add(binding);
        }
        member.add("Bindings", bindings);
        data.getAsJsonArray("members").add(member);
        if (oauth) return done(null);
        member.addProperty("VerifyCode", newCode());
        mail(account, "驗證碼", s(member, "VerifyCode"));
        return done("驗證信已寄出");
    }

    /** Body {Account}: a new verification code, mailed. */
    static Object reCertification(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        if (member.get("Certified").getAsBoolean()) return fail("帳號已驗證");
        member.addProperty("VerifyCode", newCode());
        mail(s(member, "Account"), "驗證碼", s(member, "VerifyCode"));
        return done("驗證信已寄出");
    }

    /** Body {Account, VerifyCode}: the mailed code certifies the account; another code is refused. */
    static Object certification(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        if (!member.has("VerifyCode") || !s(member, "VerifyCode").equals(r.str("VerifyCode"))) return fail("驗證碼錯誤");
        member.addProperty("Certified", true);
        member.remove("VerifyCode");
        return done("驗證成功");
    }

    /** Body {Account}: a temporary password, mailed; the next login asks for a new one. */
    static Object forgetPassword(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        if (!member.get("Certified").getAsBoolean()) return fail("帳號尚未驗證");
        member.addProperty("Password", "T" + newCode());
        member.addProperty("MustChangePassword", true);
        mail(s(member, "Account"), "暫時密碼", s(member, "Password"));
        return done("暫時密碼已送出");
    }

    /** ?Account&PasswordNew: the member's new password. */
    static Object changePassword(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("無此帳號");
        if (r.str("PasswordNew").isEmpty()) return fail("密碼不可為空");
        member.addProperty("Password", r.str("PasswordNew"));
        member.addProperty("MustChangePassword", false);
        return done("密碼已變更");
    }

    // ---------------------------------------------------------------- unit binding

    /**
     * ?customerID&memberaccount&schoolIdentity&department&userNo&renew: binds the member to the library inside its IP
     * range (the client's address must lie in one of the library's ranges), with department and number.
     */
    static Object ipBinding(StandInServer.Request r) {
        JsonObject library = find("libraries", "CustomerID", r.str("customerID"));
        if (library == null) return fail("查無此單位");
        boolean inside = false;
        for (JsonElement range : library.getAsJsonArray("IPRanges")) inside |= inRange(r.ip, range.getAsString());
        if (!inside) return fail("不在單位IP範圍內");
        return bind(r.str("memberaccount"), library, r.str("userNo"), r.str("department"), r.str("renew").equals("true"));
    }

    /** ?subAccount&password&customerID&memberaccount&renew: binds the member with the library's public account. */
    static Object idBinding(StandInServer.Request r) {
        JsonObject library = find("libraries", "CustomerID", r.str("customerID"));
        if (library == null) return fail("查無此單位");
        JsonObject account = null;
        JsonArray publicAccounts = library.getAsJsonArray("PublicAccounts");
        if (publicAccounts != null) {
            for (JsonElement a : publicAccounts) {
                JsonObject row = a.getAsJsonObject();
                if (s(row, "Account").equals(r.str("subAccount")) && s(row, "Password").equals(r.str("password"))) account = row;
            }
        }
        if (account == null) return fail("單位公用帳號或密碼錯誤");
        return bind(r.str("memberaccount"), library, "", "", r.str("renew").equals("true"));
    }

    private static Object bind(String memberAccount, JsonObject library, String libraryId, String department, boolean renew) {
        JsonObject member = find("members", "Account", memberAccount);
        if (member == null) return fail("無此帳號");
        JsonObject binding = null;
        for (JsonElement b : member.getAsJsonArray("Bindings")) {
            if (s(b.getAsJsonObject(), "CustomerID").equalsIgnoreCase(s(library, "CustomerID"))) binding = b.getAsJsonObject();
        }
        if (binding != null && !renew) return fail("已綁定此單位");
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("CustomerID", s(library, "CustomerID"));
            member.getAsJsonArray("Bindings").add(binding);
        }
        binding.addProperty("LibraryID", libraryId);
        binding.addProperty("DepartmentID", department);
        binding.addProperty("LastCheckIPDate", StandInServer.now());
        return done("綁定成功");
    }

    /** ?LinkAccount&SourceSys: the member who linked that Google ("G") or Facebook ("F") account, {MemberAccount, MemberPwd (Base64)}. */
    static Object loginOAuth(StandInServer.Request r) {
        for (JsonObject member : all("members")) {
            for (JsonElement l : member.getAsJsonArray("LinkAccounts")) {
                JsonObject link = l.getAsJsonObject();
                if (s(link, "Account").equalsIgnoreCase(r.str("LinkAccount")) && s(link, "SourceSys").equals(r.str("SourceSys"))) {
                    Map<String, Object> contents = new LinkedHashMap<>();
                    contents.put("MemberAccount", s(member, "Account"));
                    contents.put("MemberPwd", Base64.getEncoder().encodeToString(s(member, "Password").getBytes(StandardCharsets.UTF_8)));
                    return ok(contents);
                }
            }
        }
        return fail("此帳號尚未連結");
    }

    // ---------------------------------------------------------------- an old account transferred

    /**
     * Body {Account, ContinuationCode}: the old account whose continuation code this is passes to the member (its
     * row's TransferredTo); an unknown code, or one already used, is refused. The reply carries all five fields
     * R1_4FollowerLinkAPI reads.
     */
    static Object follower(StandInServer.Request r) {
        Map<String, Object> reply;
        JsonObject member = find("members", "Account", r.str("Account"));
        JsonObject old = find("oldAccounts", "ContinuationCode", r.str("ContinuationCode"));
        if (member == null) reply = fail("無此帳號");
        else if (old == null) reply = fail("引繼碼錯誤");
        else if (!s(old, "TransferredTo").isEmpty()) reply = fail("此引繼碼已使用");
        else {
            old.addProperty("TransferredTo", s(member, "Account"));
            reply = ok(null);
            reply.put("message", "帳號移轉成功");
        }
        reply.put("page", null);
        reply.put("facetClassifies", null);
        return reply;
    }

    // ---------------------------------------------------------------- a unit bound on the portal (R1_6IPBindWebview)

    /** ?MemberAccount&CustomerID&OS&Name&ReturnURL[&reNew]: the unit's verification page, a form for its library account. */
    static Object verificationPage(StandInServer.Request r) {
        JsonObject library = library(r);
        if (library == null) return fail("查無此單位");
        StringBuilder hidden = new StringBuilder();
        for (String name : new String[] {"MemberAccount", "CustomerID", "ReturnURL", "reNew"}) {
            hidden.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(r.str(name)).append("\">");
        }
        return html("<h1>" + s(library, "CustomerName") + "</h1><form method=\"post\" action=\"/IdentityVerification/Register\">" + hidden
                + "<input name=\"LibraryID\"><input name=\"Password\" type=\"password\"><button>驗證</button></form>");
    }

    /**
     * Form MemberAccount&CustomerID&ReturnURL&reNew&LibraryID&Password: a library account of that unit binds the member
     * to it; the page sends the browser on to ReturnURL?MemberAccount=..&isBinding=true, or isBinding=false when the
     * account or password is wrong or the binding is refused.
     */
    static Object verificationReply(StandInServer.Request r) {
        Map<String, String> form = form(r);
        String member = form.getOrDefault("MemberAccount", ""), customerId = form.getOrDefault("CustomerID", "");
        JsonObject libraryAccount = libraryAccount(customerId, form.getOrDefault("LibraryID", ""));
        JsonObject library = find("libraries", "CustomerID", customerId);
        boolean bound = false;
        if (library != null && libraryAccount != null && s(libraryAccount, "Password").equals(form.getOrDefault("Password", ""))) {
            Object answer = bind(member, library, s(libraryAccount, "LibraryID"), "", form.getOrDefault("reNew", "").equals("true"));
            bound = Boolean.TRUE.equals(((Map<?, ?>) answer).get("isSuccess"));
        }
        String next = form.getOrDefault("ReturnURL", "") + "?MemberAccount=" + member + "&isBinding=" + bound;
        return html("<meta http-equiv=\"refresh\" content=\"0;url=" + next + "\">");
    }

    // ---------------------------------------------------------------- the online bookstore's login (2C)

    /** Form Account&Password of a "storeMembers" row: the result page's text is a one-time code ("storeLogins"), empty when refused. */
    static Object storeLoginResult(StandInServer.Request r) {
        Map<String, String> form = form(r);
        JsonObject member = find("storeMembers", "Account", form.getOrDefault("Account", ""));
        String code = "";
        if (member != null && s(member, "Password").equals(form.getOrDefault("Password", ""))) {
            code = java.util.UUID.randomUUID().toString();
            JsonObject login = new JsonObject();
            login.addProperty("Code", code);
            login.addProperty("Account", s(member, "Account"));
            data.getAsJsonArray("storeLogins").add(login);
        }
        return html(code);
    }

    /** ?Code: contents "Y|account|nickname|message" for a code the store's login issued (used once), else "N|||message". */
    static Object isLoginOK(StandInServer.Request r) {
        JsonObject login = find("storeLogins", "Code", r.str("Code"));
        if (login == null) return ok("N|||帳號或密碼錯誤");
        data.getAsJsonArray("storeLogins").remove(login);
        JsonObject member = find("storeMembers", "Account", s(login, "Account"));
        return ok("Y|" + s(member, "Account") + "|" + s(member, "Nickname") + "|登入成功");
    }

    /** A posted form's fields (application/x-www-form-urlencoded). */
    private static Map<String, String> form(StandInServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : r.text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------------------------------------------------------------- a library's web login (LibraryLoginWebView)

    /** ?CustomerID: the library's login page, a form posting Account and Pwd to Home/Index. */
    static Object webLoginPage(StandInServer.Request r) {
        JsonObject library = library(r);
        if (library == null) return fail("查無此單位");
        return html("<h1>" + s(library, "CustomerName") + "</h1><form method=\"post\" action=\"/Home/Index\">"
                + "<input type=\"hidden\" name=\"CustomerID\" value=\"" + s(library, "CustomerID") + "\">"
                + "<input name=\"Account\"><input name=\"Pwd\" type=\"password\"><button>登入</button></form>");
    }

    /**
     * Form CustomerID&Account&Pwd: the page whose element HaHaForApp the app reads: "0|member account|Base64
     * password" when a member has bound that library account, "1|CustomerID|CustomerName|library account" when
     * none has; empty for a wrong account or password.
     */
    static Object webLoginReply(StandInServer.Request r) {
        Map<String, String> form = form(r);
        String customerId = form.getOrDefault("CustomerID", ""), account = form.getOrDefault("Account", "");
        JsonObject library = find("libraries", "CustomerID", customerId);
        JsonObject libraryAccount = library == null ? null : libraryAccount(customerId, account);
        String text = "";
        if (libraryAccount != null && s(libraryAccount, "Password").equals(form.getOrDefault("Pwd", ""))) {
            JsonObject member = boundMember(customerId, account);
            text = member != null
                    ? "0|" + s(member, "Account") + "|" + Base64.getEncoder().encodeToString(s(member, "Password").getBytes(StandardCharsets.UTF_8))
                    : "1|" + customerId + "|" + s(library, "CustomerName") + "|" + s(libraryAccount, "LibraryID");
        }
        return html("<div id=\"HaHaForApp\">" + text + "</div>");
    }

    private static StandInServer.Raw html(String body) {
        return new StandInServer.Raw("text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
