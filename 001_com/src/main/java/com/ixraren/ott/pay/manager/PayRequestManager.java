/*
 * Sends pay-service requests. Each method checks its required arguments with TextUtils.isEmpty and
 * throws an unchecked RuntimeException on the calling thread if one is missing, before anything is
 * built. Otherwise it asks the process-wide RequestParams singleton for a parameter set and hands
 * that, with the caller's observer, to the single RemoteRequester. The two QR-image methods use
 * requestImage and all the others use request. initBaseParam writes common values into that same
 * singleton, which every builder call here goes through.
 */
package com.ixraren.ott.pay.manager;

import android.text.TextUtils;

import com.ixraren.ott.pay.manager.Utils.RequestParams;
import com.ixraren.ott.pay.manager.request.RemoteRequester;

import java.util.HashMap;

public class PayRequestManager {

	/**
	 * Public and non-final, so callers can replace the requester that every method here sends
	 * through.
	 */
	public RemoteRequester requester;

	public PayRequestManager() {
		requester = new RemoteRequester();
	}

	public void initBaseParam(String productid, String betaversion, String deviceid,
			String macaddr, String alternate_param1, String bsChannelid, String alternate_param2,
			String customerid) {

		// Passes the common device and channel values to the same singleton that every request
		// method below builds from.
		RequestParams.getInstance().initBaseParam(productid, betaversion, deviceid, macaddr, alternate_param1,
				bsChannelid, alternate_param2, customerid);
	}

	public void getContentQrcode(String method, String formate, String userId, String contentId,
			String vid, String bsChannelId, String loginToken, String customerId, String extra,
			PayRequestObserver obserber) {
		// TextUtils.isEmpty is true for null or "", so either one fails the check. vid,
		// bsChannelId, loginToken, customerId and extra may be empty.
		if (TextUtils.isEmpty(method) || TextUtils.isEmpty(formate)
				|| TextUtils.isEmpty(userId) || TextUtils.isEmpty(contentId)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildContentQrcodeParams(method, formate, userId,
				contentId, vid, bsChannelId, loginToken, customerId, extra), obserber);
	}

	public void getContentQrcodeImg(String formate, String userId, String contentId, String vid,
			String loginToken, PayRequestObserver obserber) {
		if (TextUtils.isEmpty(formate) || TextUtils.isEmpty(contentId)
				|| TextUtils.isEmpty(userId)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		// Image requests go through requestImage rather than request.
		requester.requestImage(RequestParams.getInstance().buildContentQrcodeImgParams(formate, userId,
				contentId, vid, loginToken), obserber);
	}

	public void queryContentQrcode(String orderNumber, PayRequestObserver obserber) {
		// An empty order number is rejected before any parameters are built.
		if (TextUtils.isEmpty(orderNumber)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildQueryContentQrcodeParams(orderNumber), obserber);
	}

	public void updateContentQrcode(String userId, String loginToken, String paymentId,
			String packageId, PayRequestObserver obserber) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(paymentId)
				|| TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(packageId)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildUpdateContentQrcodeParams(userId, loginToken,
				paymentId, packageId), obserber);
	}

	public void getVipQrcode(String method, String formate, String userId, String loginToken,
			String priceid, String bschannel, PayRequestObserver obserber) {

		if (TextUtils.isEmpty(method) || TextUtils.isEmpty(formate)
				|| TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginToken)
				|| TextUtils.isEmpty(bschannel)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildVipQrcodeParams(method, formate, userId,
				loginToken, priceid, bschannel), obserber);
	}

	public void getVipQrcodeImg(String formate, String userid, String priceid, String loginToken,
			PayRequestObserver obserber) {
		// Only formate is required here; userid, priceid and loginToken are passed on even when
		// empty.
		if (TextUtils.isEmpty(formate)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.requestImage(RequestParams.getInstance().buildVipQrcodeImgParams(formate, userid,
				priceid, loginToken), obserber);
	}

	public void queryVipQrcode(String orderNumber, PayRequestObserver obserber) {
		if (TextUtils.isEmpty(orderNumber)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildQueryVipQrcodeParams(orderNumber), obserber);
	}

	public void updateVipQrcode(String userId, String loginToken, String orderid,
			String priceid, PayRequestObserver obserber) {
		// priceid is not checked, unlike userId, loginToken and orderid.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginToken)
				|| TextUtils.isEmpty(orderid)) {
			throw new RuntimeException("Necessary parameter is null");
		}
		requester.request(RequestParams.getInstance().buildUpdateVipQrcodeParams(userId, loginToken,
				orderid, priceid), obserber);
	}

	public void payGetPackageTypeList(String userId, String token, String payType,
			PayRequestObserver ob) {

		// payType is not checked and may be empty.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildPackageTypeListParams(userId, token, payType), ob);
	}

	public void payGetPackageList(String userId, String token, String payType,
			String packageType, PayRequestObserver ob) {

		// payType and packageType are optional here.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildPackageListParams(userId, token, payType,
				packageType), ob);
	}

	public void payGetPackageInfo(String userId, String token, String packid, String payType,
			String bsChannelId, final PayRequestObserver ob) {

		// Needs at least one of userId or token, plus packid. For example, userId "", token "t1"
		// and packid "p1" passes, while an empty userId and token together throw.
		if ((TextUtils.isEmpty(userId) && TextUtils.isEmpty(token))
				|| TextUtils.isEmpty(packid)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildPackageInfoParams(userId, token, packid, payType,
				bsChannelId), ob);
	}

	public void payGetPriceList(String userId, String token, String packid, String payType,
			final PayRequestObserver ob) {

		// Same rule as payGetPackageInfo: one of userId or token, plus a non-empty packid.
		if ((TextUtils.isEmpty(userId) && TextUtils.isEmpty(token))
				|| TextUtils.isEmpty(packid)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildPriceListParams(userId, token, packid, payType), ob);
	}

	public void payGetLiveRelationPackageList(String userId, String token,
			PayRequestObserver ob) {
		// Only userId is required; token may be empty.
		if (TextUtils.isEmpty(userId)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildLiveRelationPackageListParams(userId, token), ob);
	}

	public void payGetVodRelationPackageList(String userId, String token,
			PayRequestObserver ob) {

		if (TextUtils.isEmpty(userId)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildVodRelationPackageListParams(userId, token), ob);

	}

	public void getVodPriceInfo(String userid, String token, String vid,
			final PayRequestObserver ob) {

		// Only userid is checked; token and vid may be empty.
		if (TextUtils.isEmpty(userid)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildVodPriceInfoParams(userid, token, vid), ob);
	}

	public void getLivePriceInfo(String userId, String token, String vid, String type,
			String bsChannelId, final PayRequestObserver ob) {

		// Throws only when userId is empty and vid or token is also empty. Any non-empty userId
		// passes, and with userId empty, both vid and token must be set.
		if (TextUtils.isEmpty(userId) && (TextUtils.isEmpty(vid) || TextUtils.isEmpty(token))) {
			throw new RuntimeException("Necessary parameter is null");
		}

		requester.request(RequestParams.getInstance().buildLivePriceInfoParams(userId, token, vid, type,
				bsChannelId), ob);

	}

	public void getOrderInfo(String userid, String token, String customerid, String orderid,
			String bsChannelId, final PayRequestObserver ob) {

		// customerid and orderid are optional at this step.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(bsChannelId)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		// A token of "0" is accepted only together with an orderid. For example, token "0" with
		// orderid "" throws, while token "0" with orderid "123" proceeds.
		if ("0".equals(token) && TextUtils.isEmpty(orderid)) {
			throw new RuntimeException("Token is null");
		}
		requester.request(
				RequestParams.getInstance().buildOrderInfoParams(userid, token, customerid, orderid,
						bsChannelId), ob);
	}

	public void getOrderList(String userid, String token, String customerid,
			String autorenew, HashMap<String, String> reqParam, final PayRequestObserver ob) {

		// reqParam and customerid are not checked here and are passed to the builder as given.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
			throw new RuntimeException("Necessary parameter is null");
		}

		// As in getOrderInfo, a "0" token needs a non-empty autorenew to proceed.
		if ("0".equals(token) && TextUtils.isEmpty(autorenew)) {
			throw new RuntimeException("Token is null");
		}

		requester.request(
				RequestParams.getInstance().buildOrderListParams(userid, token, customerid, autorenew,
						reqParam), ob);
	}

}
