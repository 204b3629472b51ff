/*
 * Handles the sports-vip check, the first of two lookups. A valid sports entitlement ends the
 * chain as type 5. Any other reply, a parse failure or a load error falls through to the general
 * vip query with the same credentials.
 */
package com.ixraren.ottplayer.account;

import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.protocols.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SportsVipCallback implements IDataLoaderCallback {
    final VipCheckHelper outer;
    /**
     * Kept only so the fallback query can reuse the same account.
     */
    final String username;
    final String token;
    SportsVipCallback(VipCheckHelper vipCheckHelper, String username, String token ) {
        this.outer = vipCheckHelper;
        this.username = username;
        this.token = token;
    }

    @Override
    public void onLoadSuccess(Object object) {
        this.handleSportsResponse((String)object);
    }

    public void handleSportsResponse(String result) {
        LogUtils.d("Account_Play", "get sports vip success with " + result);

        try {
            JSONObject json = new JSONObject(result);
            JSONObject content = json.getJSONObject("content");
            int isValid = content.getInt("isValid");
            // Only an exact 1 counts. Any other number means no sports entitlement and moves on to
            // the general check.
            if(isValid == 1) {
                this.outer.dispatchVipResult(5);
            } else {
                this.outer.queryVipInfo(this.username, this.token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.outer.queryVipInfo(this.username, this.token);
        }

    }

    @Override
    public void onLoadError(int errorCode, String errorMsg) {
        LogUtils.d("Account_Play", "get sports vip fail with " + errorMsg);
        this.outer.queryVipInfo(this.username, this.token);
    }
}
