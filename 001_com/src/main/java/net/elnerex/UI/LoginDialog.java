/*
 * Builds a login dialog whose avatar, fields and button are sized from fixed base sizes times the
 * screen scale. A click on the button leads through LoginClickListener and LoginTask to login on a
 * background thread, whose returned message is then posted to callbackHandler. login posts a
 * sign-in request, stores the returned cookie on success, and then fetches the user id.
 */
package net.elnerex.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivelia.live.R;

import net.elnerex.tool.App;
import net.elnerex.tool.Md5Util;
import net.elnerex.tool.ScreenUtils;

import org.json.JSONObject;

public class LoginDialog extends Dialog {
	Context context;
	Handler callbackHandler;
	Button loginButton;
	EditText userNameEdit;
	EditText passwordEdit;
	private View rootView;
	private ImageView avatarImage;

	public LoginDialog(Context context, Handler callbackHandler) {
		super(context, R.style.MyDialog);
		this.callbackHandler = callbackHandler;
		this.context = context;
		rootView = View.inflate(context, R.layout.login_dialog, null);
		setContentView(rootView);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	private void initViews() {
		avatarImage = (ImageView) rootView.findViewById(R.id.img_avatar);
		ViewGroup.LayoutParams lp = avatarImage.getLayoutParams();
		// Base sizes are multiplied by the screen scale and truncated; with scale 1.5 the avatar
		// becomes 204 by 168.
		lp.height = (int) (136 * ScreenUtils.getScale(context));
		lp.width = (int) (112 * ScreenUtils.getScale(context));

		userNameEdit = (EditText) rootView.findViewById(R.id.et_user_name);
		lp = userNameEdit.getLayoutParams();
		lp.height = (int) (66 * ScreenUtils.getScale(context));
		lp.width = (int) (459 * ScreenUtils.getScale(context));

		passwordEdit = (EditText) rootView.findViewById(R.id.et_user_pass);
		lp = passwordEdit.getLayoutParams();
		lp.height = (int) (66 * ScreenUtils.getScale(context));
		lp.width = (int) (459 * ScreenUtils.getScale(context));

		loginButton = (Button) rootView.findViewById(R.id.btn_user_login);
		lp = loginButton.getLayoutParams();
		lp.height = (int) (66 * ScreenUtils.getScale(context));
		lp.width = (int) (459 * ScreenUtils.getScale(context));
	}

	/**
	 * Performs blocking HTTP calls, so it is called from LoginTask rather than the UI thread. It
	 * returns the server "msg" text, or an empty string when the response is missing, lacks a key,
	 * or fails to parse.
	 */
	public String login(String userName, String password) {
		String response = "";
		String errorMessage = "";
		int status = -1;
		String uuid = App.getDeviceUuid(context);
		String secretKey = App.computeKey(uuid);
		// The password is hashed as MD5, then turned into hex text, then hashed with MD5 twice
		// more; only the final digest is sent.
		String md5Password = Md5Util.md5String(password);
		String hexPassword = App.stringToHex(md5Password);
		md5Password = Md5Util.md5String(hexPassword);
		md5Password = Md5Util.md5String(md5Password);
		String postData = "t=365&u=" + userName + "&p=" + md5Password
				+ "&uuid=" + uuid + "&k=" + secretKey + "&ip="
				+ App.getLocalIpAddress();
		try {
			String url = "http://my.streamhost.example/api/signin.php";
			response = App.httpPost(url, postData);
			// indexOf must be positive, so each key has to appear after the first character; a
			// JSON object starts with "{", so present keys are never at index 0.
			if (response == null || response.indexOf("suc") <= 0
					|| response.indexOf("cookie") <= 0
					|| response.indexOf("msg") <= 0) {
				return errorMessage;
			} else {
				JSONObject json = new JSONObject(response);
				status = json.getInt("suc");
				errorMessage = json.getString("msg").trim();
				String cookie = json.getString("cookie").trim();
				// status stays -1 on any failure, so only a successful sign-in (suc 0) stores the
				// cookie and triggers the user-info request below.
				if (status == 0)
					App.setUserCookie(cookie);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status == 0) {
			try {
				String url = "http://my.streamhost.example/api/userinfo.php";
				response = App.httpGet(url);
				// A null response throws here and is caught below, leaving the user name
				// unchanged.
				if (response.indexOf("userid") > 0) {
					JSONObject json = new JSONObject(response);
					String uid = json.getString("userid").trim();

					App.setUserName(uid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The message is returned on success as well as failure; the caller decides what to show.
		return errorMessage;
	}

	@Override
	public void show() {
		super.show();
	}
}
