/*
 * A stand-in for Google's sign-in service (the Play services screen that the app's sign-in intent opens): it
 * answers for a named account with the result intent the served SDK reads back
 * (GoogleSignIn.getSignedInAccountFromIntent: the "googleSignInAccount" extra).
 */
package standin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignInService {

    private SignInService() {
    }

    /** The result of the sign-in screen when the user picks the Google account [email]. */
    public static Intent google(String email) throws JSONException {
        JSONObject account = new JSONObject()
                .put("id", Integer.toHexString(email.hashCode()))
                .put("email", email)
                .put("displayName", email.replaceFirst("@.*", ""))
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", Integer.toHexString(email.hashCode()))
                .put("grantedScopes", new JSONArray().put("email").put("profile"));
        // zaa(String): the SDK's own reading of an account from its JSON form (as it restores a signed-in account)
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }
}
