// Stand-in for Google's sign-in service (the account chooser), which cannot be had here; see the class comment.
package standin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for Google's sign-in service (the account chooser that answers the intent of
 * GoogleSignInClient.getSignInIntent()): the answer it gives once the user has chosen an account,
 * read back by GoogleSignIn.getSignedInAccountFromIntent.
 */
public final class GoogleSignInStandIn {

    private GoogleSignInStandIn() {
    }

    /** The sign-in intent's answer for the chosen Google account. */
    public static Intent chosen(String email, String displayName) throws JSONException {
        JSONObject account = new JSONObject()
                .put("id", Integer.toHexString(email.hashCode()))
                .put("tokenId", "id-token-" + Integer.toHexString(email.hashCode()))
                .put("email", email)
                .put("displayName", displayName)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", Integer.toHexString(email.hashCode()))
                .put("grantedScopes", new org.json.JSONArray().put("email").put("profile"));
        return new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
