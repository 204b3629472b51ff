/*
 * Parses the account service's vip info reply into a user type for VipCheckHelper: 3 when the
 * account is a vip with at least one valid period, otherwise 0. Every outcome, including errors,
 * ends in one dispatchVipResult call.
 */
package com.ixraren.ottplayer.account;

import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.protocols.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoCallback implements IDataLoaderCallback {
    final VipCheckHelper outer;

    AccountInfoCallback(VipCheckHelper vipCheckHelper) {
        this.outer = vipCheckHelper;
    }

    @Override
    public void onLoadSuccess(Object object) {
        // The loader hands back the raw reply as a String.
        this.handleAccountResponse((String)object);
    }

    public void handleAccountResponse(String result) {
        LogUtils.d("Account_Play", "get account success with " + result);

        try {
            JSONObject vipInfo = (new JSONObject(result)).getJSONObject("vipinfo");
            JSONArray validDates = vipInfo.getJSONArray("validdates");
            int type = 0;

            // Stops at the first entry with isvalid 1, and an empty validdates array leaves type
            // at 0. Example: viptype "2" with entries isvalid 0 then 1 gives type 3 on the second
            // pass.
            for(int i = 0; i < validDates.length(); ++i) {
                JSONObject obj = validDates.getJSONObject(i);
                if(!vipInfo.get("viptype").equals("0") && obj.getInt("isvalid") == 1) {
                    type = 3;
                    break;
                }
            }

            this.outer.dispatchVipResult(type);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply or a missing key lands here and counts as no vip, so the play flow
            // still goes on.
            this.outer.dispatchVipResult(0);
        }

    }

    @Override
    public void onLoadError(int errorCode, String errorMsg) {
        LogUtils.e("Account_Play", "get account fail with " + errorMsg);
        this.outer.dispatchVipResult(0);
    }
}
