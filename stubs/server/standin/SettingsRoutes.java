package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.data;
import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.find;
import static standin.StandInServer.route;
import static standin.StandInServer.s;

/** The settings tab's endpoints: the account's name and photo, deleting the member account, unbinding a unit. */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register() {
        route("POST", "/BravonorService/api/Profile/SetAccountInfo", SettingsRoutes::setAccountInfo);
        route("POST", "/BravonorService/api/Profile/SetAccountPhoto", SettingsRoutes::setAccountPhoto);
        route("POST", "/IngramServiceAPI/api/Profile/SetAccountPhoto", SettingsRoutes::setAccountPhoto);
        route("POST", "/BravonorService/api/Account/DeleteMemberAccount", SettingsRoutes::deleteMemberAccount);
        route("POST", "/BravonorService/api/Account/DeleteBinding", SettingsRoutes::deleteBinding);
    }

    /** Body {Account, Name}: the member's new name. */
    static Object setAccountInfo(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("查無此帳號");
        member.addProperty("Name", r.str("Name"));
        return done(null);
    }

    /** Query Account, multipart part "file": the member's photo, served back under PhotoURL. */
    static Object setAccountPhoto(StandInServer.Request r) {
        JsonObject member = find("members", "Account", r.str("Account"));
        if (member == null) return fail("查無此帳號");
        member.addProperty("PhotoURL", "https://www.reader-service.example/BravonorService/Photo/" + s(member, "Account") + ".jpg");
        return done("大頭照上傳成功");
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
}
