/*
 * Sends a refreshed Firebase instance ID token to the server for the stored user, and keeps the
 * token in Preference only after the server accepts it. onTokenRefresh reads the current token and
 * passes it to registerPushToken. That method compares the token with the last one saved and calls
 * NetworkController only when it differs.
 */
package mmm.slpck.chungbuk.gcm;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.util.CLog;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String token = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        CLog.debug("onTokenRefresh() token : " + token);

        registerPushToken(token);
    }

    private void registerPushToken(final String token) {
        final Preference preference = Preference.getInstance(getApplicationContext());
        String userID = preference.getUserId();

        // With no stored user ID, nothing is sent and nothing is saved.
        if (!TextUtils.isEmpty(userID)) {
            String beforeToken = preference.getRegisterPushToken();
            // Empty tokens and tokens equal to the last registered one are skipped, so the same
            // token is not sent twice.
            if (!TextUtils.isEmpty(token) && !TextUtils.equals(beforeToken, token)) {
                NetworkController.getInstance().addResponseListener(new ResponseListener() {
                    @Override
                    public void onResponseSuccess(String tag, String response) {
                        CLog.debug("Success to register token: " + token);
                        // Because the token is saved only here, a failed registration keeps the
                        // old value, and the same token passes the check above on a later refresh.
                        preference.setRegisterPushToken(token);
                    }

                    @Override
                    public void onResponseError(String tag, VolleyError volleyError) {
                        CLog.debug("Failed to register token: " + token);
                    }
                });
                NetworkController.getInstance().registerPushKey(userID, token);
            }
        }
    }
}
