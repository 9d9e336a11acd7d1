/*
 * Runs the sign-in screen, where a username/password form posts credentials to the login endpoint
 * and a WeChat button asks for an authorization code that comes back as a sticky EventBus event
 * and is exchanged with the server. On success both paths follow one sequence: save the returned
 * fields into the "user_info_car" preferences with islogin "false", merge them into the
 * application's default headers, reload OrganSwitchManager, set islogin to "true", register push
 * tags from the phone field, then open a guide or the home screen. The fields username, password
 * and unionId are shared by the text watchers, onNewIntent and the request callbacks, so the last
 * writer wins. When the WeChat exchange returns a unionid, the screen switches to a bind mode in
 * which the next password login also sends that unionId.
 */
package com.obvoto.careasy.baselib.base.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.getbackpassword.NewGetBackPwdActivity;
import com.obvoto.careasy.baselib.base.guide.GudieDispatcherWorkBenchActivity;
import com.obvoto.careasy.baselib.base.guide.GudieDriverWorkBenchActivity;
import com.obvoto.careasy.baselib.base.guide.GuideTravelActivity;
import com.obvoto.careasy.baselib.base.login.bean.WeChatResponseEvent;
import com.obvoto.careasy.baselib.base.register.RegisterMainActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;
import com.obvoto.careasy.baselib.library.utils.NetworkUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks and focus changes for its own views, dispatching on the view id in onClick and
 * onFocusChange.
 */
public class LoginMainActivity extends BaseAppCompatActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private View divider1;
	private View divider2;
	private ImageView nameClearView;
	private ImageView pwdSeeView;
	private BigButton loginButton;
	private CollapsingToolbarLayout collapsingToolbar;
	/**
	 * Set in initViews and cleared in onDestroy only while it still points at this screen, so
	 * destroying an older screen does not wipe a newer screen's reference.
	 */
	public static LoginMainActivity instance;
	private LinearLayout otherLoginLayout;
	private ImageView unitCheckView;
	private TextView privacyPolicyView;
    /**
     * Kept in step with the password field by its text watcher and read by validateInput and both
     * success callbacks.
     */
    private String password = null;
    /**
     * Kept in step with the username field by its text watcher; attemptLogin also reads it
     * straight from the field.
     */
    private String username = null;
	private boolean passwordVisible = false;
	/**
	 * 1 means the privacy policy is agreed and 0 means it is not; it starts at 1,
	 * togglePrivacyPolicy flips it, and both the password and WeChat paths stop with a toast while
	 * it is 0.
	 */
	private int privacyChecked = 1;

	private IWXAPI api;
	/**
	 * Filled from the WeChat exchange response; a non-blank value puts the screen in bind mode and
	 * is sent by doLogin, and onNewIntent resets it to "".
	 */
	private String unionId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the sticky WeChatResponseEvent reach onReceiveEvent; onDestroy
		// undoes the registration.
		EventBus.getDefault().register(this);
		setContentView(R.layout.car_easy_login_main);
		getWindow().getDecorView().setBackgroundResource(R.color.white);
		initToolbar();
		initViews();
		initTextWatchers();
		// Runs after initTextWatchers, so filling the fields fires the watchers, which set the
		// login button's clickable state from the saved values.
		fillSavedCredentials();
		initWeChatLogin();
		// Clears the application-wide userName and userPassword every time this screen is created.
		CarEasyApplication.userName="";
		CarEasyApplication.userPassword="";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Dropping the sticky event stops a login screen created later from replaying an old
		// authorization result.
		EventBus.getDefault().removeStickyEvent(WeChatResponseEvent.class);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Runs on the main thread; only ERR_OK goes to the server, by sending the code to
	 * wxLoginV2Url, and every other result code just shows a toast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onReceiveEvent(WeChatResponseEvent r) {
		if (r != null) {
			switch (r.getType()) {
				case BaseResp.ErrCode.ERR_OK:
					StatService.onEvent(this, "wexinLogin", LoginStringResolver.getLocalizedString(
							"wexinLogin", this));
					LogUtils.logDebug("授权成功了code:", r.getCode());
					Map<String, Object> params = new HashMap<>();
					params.put("code", r.getCode());
					RequestTask requestTask = new RequestTask(this, null);
					requestTask.setMethod(0);
					requestTask.setCallback(new RequestTask.RequestCallback() {
						@Override
						public void onResult(Map<String, Object> result, Map<String, String> headers) {

							String state = (String) result.get("result");
							String message = (String) result.get("message");
							// Only the exact result "success" counts; anything else shows the
							// server's message.
							if(!TextUtils.isEmpty(state) && "success".equals(state)) {
								otherLoginLayout.setVisibility(View.GONE);
								// The model field holds a JSON string, which is parsed so its
								// unionid entry can be read.
								Map<String, Object> map = JsonUtils.parseMap((String) result.get("model"));
								unionId = (String) map.get("unionid");
								// A blank unionid is treated as a finished login: it runs the same
								// save-and-route sequence as doLogin and then passes true to
								// navigateAfterLogin.
								if (JsonUtils.isBlank(unionId)) {
									Map<String, String> userArgs = new HashMap<>();
									Map<String, String> stringMap = JsonUtils.toStringMap(result);
									// The saved password is whatever the password field holds at
									// this moment, which may be empty on the WeChat path.
									userArgs.put("password", password);
									userArgs.put("islogin", "false");
									userArgs.putAll(stringMap);

									// Every response field, converted to a string, is also added
									// to the application's defaultHeaders map.
									CarEasyApplication.getInstance().defaultHeaders.putAll(stringMap);

									CommonUtils.saveUserInfo(LoginMainActivity.this, userArgs, "user_info_car");
									OrganSwitchManager organSwitchManager = OrganSwitchManager.getInstance();
									// islogin is saved as "false" with the response fields first
									// and is only overwritten with "true" after OrganSwitchManager
									// has loaded and notified its listener.
									organSwitchManager.load(LoginMainActivity.this, false).notifyListener();

									Map<String, String> islogin = new HashMap<>(6);
									islogin.put("islogin", "true");
									CommonUtils.saveUserInfo(LoginMainActivity.this, islogin, "user_info_car");

									// This local shadows the username field; the phone value from
									// the response is the source of the push tags.
									String username = stringMap.get("phone");
									bindPushTags(username);
									navigateAfterLogin(true);
								} else {
									// A non-blank unionid switches to bind mode: the title and
									// button read "bind", and the next password login sends this
									// unionId.
									collapsingToolbar.setTitle(getString(R.string.bind));
									loginButton.setText(getString(R.string.bind));

								}
							} else {
								showToast(message);

							}

						}
					});
					requestTask.execute(CarEasyApiConstants.wxLoginV2Url, params);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					showToast(R.string.wechatloginmsgdenied);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					showToast(R.string.wechatloginmsgcancle);
					break;
				default:
					showToast(R.string.wechatloginmsgdefault);
					break;
			}
		}
	}

	/**
	 * The WeChat API object is created and registered with the app id from WeChatConfig; onClick
	 * later uses it to check that WeChat is installed and to send the auth request.
	 */
	private void initWeChatLogin() {
		String appId = WeChatConfig.getAppId(this);
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
	}

	/**
	 * Missing keys read as "". The returned "username" entry holds the stored phone, not the
	 * stored username, and the caller overwrites the username field with it.
	 */
	private Map<String, String> loadSavedUser() {
		SharedPreferences sharedPreferences = getSharedPreferences("user_info_car", Context.MODE_PRIVATE);

		username = sharedPreferences.getString("username", "");
		password = sharedPreferences.getString("password", "");
		String phone = sharedPreferences.getString("phone", "");
		Map<String, String> map = new HashMap<>();
		map.put("username", phone);
		map.put("password", password);
		return map;
	}

	/**
	 * Fills the form from saved preferences; with nothing saved both fields become empty, the
	 * caret sits at 0 and the login button stays disabled.
	 */
	private void fillSavedCredentials() {
		Map<String, String> map = loadSavedUser();
		username = map.get("username");
		password = map.get("password");
		userNameEdit.setText(StringDefaults.orEmpty(username));
		// Moves the caret to the end of the filled-in name.
		userNameEdit.setSelection(username.length());
		passwordEdit.setText(password);
		passwordEdit.setText(password);
	}

	/**
	 * When the screen is reopened with extras it goes back to plain login mode: it shows the
	 * WeChat option, clears unionId, restores the title and button text, and fills the fields from
	 * the bundle.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			Bundle loginBundle = intent.getExtras();
			if (loginBundle != null) {
				otherLoginLayout.setVisibility(View.VISIBLE);
				unionId = "";
				collapsingToolbar.setTitle(getString(R.string.login_button));
				loginButton.setText(getString(R.string.login_button));

				username = loginBundle.getString("username");
				userNameEdit = (EditText) findViewById(R.id.user_name);
				passwordEdit = (EditText) findViewById(R.id.password);
				userNameEdit.setText(username);
				String fromM= loginBundle.getString("from_M_PWD");
				// The password is cleared only when the "from_M_PWD" extra equals that same text;
				// otherwise the bundle's "password" value is used.
				boolean isForgetPwd =  "from_M_PWD".equals(fromM);
				if(isForgetPwd) {
					password="";
				}else {
					password = loginBundle.getString("password");
				}
				// Setting the text fires the password watcher, which checks the login button's
				// state again.
				passwordEdit.setText(password);
			}
		}
		super.onNewIntent(intent);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The navigation icon simply closes the screen.
			    finish();
			}
		});
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_register) {
                    // Passes the current unionId, which is blank unless the screen is in bind
                    // mode.
                    RegisterMainActivity.start(LoginMainActivity.this,unionId);
				}
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The register menu is inflated only outside the driver app build; returning true still
		// shows the options menu.
		if (!CommonUtils.isDriverApp()) {
			getMenuInflater().inflate(R.menu.login_toolbar_menu, menu);
		}
		return true;
	}
	private void initViews() {
		// Published before the lookups, so instance is already set when shouldShowOtherLogin
		// receives it.
		instance = this;
		userNameEdit = (EditText) findViewById(R.id.user_name);

		passwordEdit = (EditText) findViewById(R.id.password);

		divider1 = findViewById(R.id.divider1);

		divider2 = findViewById(R.id.divider2);

		userNameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		nameClearView = (ImageView) findViewById(R.id.name_clean);

		pwdSeeView = (ImageView) findViewById(R.id.pwd_see);

		nameClearView.setOnClickListener(this);
		pwdSeeView.setOnClickListener(this);

		loginButton = (BigButton) findViewById(R.id.login_button);
		// The login button starts disabled; the text watchers enable it once both fields have
		// text.
		loginButton.setThisClickable(false);
		loginButton.setOnClickListener(this);

		findViewById(R.id.forget_password).setOnClickListener(this);
		otherLoginLayout = (LinearLayout) findViewById(R.id.ll_other_login);
		otherLoginLayout.setOnClickListener(this);
		// Whether the WeChat login option is shown at start is left to
		// CommonUtils.shouldShowOtherLogin.
		if(CommonUtils.shouldShowOtherLogin(instance)){
			otherLoginLayout.setVisibility(View.VISIBLE);
		}else {
			otherLoginLayout.setVisibility(View.GONE);
		}
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.cbl);

		unitCheckView = (ImageView) findViewById(R.id.iv_unit);
		privacyPolicyView = (TextView) findViewById(R.id.iv_privacypolicy);

		unitCheckView.setOnClickListener(this);
		privacyPolicyView.setOnClickListener(this);
	}

	/**
	 * Each watcher stores its own field's text, then enables the login button only if the other
	 * field is also non-empty; for example, typing "a" as the name while the password is "" keeps
	 * it disabled.
	 */
	private void initTextWatchers() {
		userNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				username = s.toString();
				if (TextUtils.isEmpty(username)) {
					// The clear icon appears only while the name field has text.
					nameClearView.setVisibility(View.GONE);
					Log.i("StandardBtnBgUtil", "initView: 7");
					loginButton.setThisClickable(false);
				} else {
					nameClearView.setVisibility(View.VISIBLE);
					Log.i("StandardBtnBgUtil", "initView: 8");
					if(TextUtils.isEmpty(password)){
						loginButton.setThisClickable(false);
					}else{
						loginButton.setThisClickable(true);
					}
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password =  s.toString();

				Log.i("StandardBtnBgUtil", "initView: 9");
				if(TextUtils.isEmpty(password)){
					loginButton.setThisClickable(false);
				}else{
					if(TextUtils.isEmpty(username)){
						loginButton.setThisClickable(false);
					}else{
						loginButton.setThisClickable(true);
					}

				}
			}
		});
	}

	private void attemptLogin() {
		// Reads the name again from the field, while the password comes from the value the watcher
		// last stored.
		username = userNameEdit.getText().toString();

		if (true == validateInput(username, password)) {
			doLogin();
		}
	}

	private void doLogin() {
		// Removes any stored token before the new login request is sent.
		CommonUtils.getUserPreferences(this, "user_info_car").edit().remove("token").commit();
		Map<String, String> args = new HashMap<>();
		args.put("username", username);
		args.put("password", password);
		if (CommonUtils.isDriverApp()) {
			// appType is sent only in the driver app build.
			args.put("appType", "DRIVER_APP");
		}
		// unionId is sent only when it is non-blank, which is the bind-mode case.
		if (!JsonUtils.isBlank(unionId)) {
			args.put("unionId", unionId);
		}
		RequestTask requestTask = new RequestTask(this, null);
		requestTask.setMethod(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> result, Map<String, String> headers) {

				// A null result does nothing, with no toast.
				if (result != null) {
					String resultSuccess = (String) result.get("result");
					if (!TextUtils.isEmpty(resultSuccess)
							&& "success".equals(resultSuccess)) {
						Map<String, String> userArgs = new HashMap<>();
						Map<String, String> stringMap = JsonUtils.toStringMap(result);
						userArgs.put("password", password);
						userArgs.put("islogin", "false");
						userArgs.putAll(stringMap);

						CarEasyApplication.getInstance().defaultHeaders.putAll(stringMap);

						CommonUtils.saveUserInfo(LoginMainActivity.this, userArgs, "user_info_car");
						OrganSwitchManager organSwitchManager = OrganSwitchManager.getInstance();
						organSwitchManager.load(LoginMainActivity.this, false).notifyListener();

						Map<String, String> islogin = new HashMap<>(6);
						islogin.put("islogin", "true");
						CommonUtils.saveUserInfo(LoginMainActivity.this, islogin, "user_info_car");

						String phone = stringMap.get("phone");
						bindPushTags(phone);
						// Passes false so the home screen gets no "wechat" extra.
						navigateAfterLogin(false);

					} else {
						String message = (String) result.get("message");

						showToast(message);

					}
				}
			}
		});
		// Runs on a new cached thread pool rather than through execute as the WeChat exchange
		// does.
		requestTask.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, args);
	}




	/**
	 * Checks in order and shows only the first failure; with an empty name and an empty password,
	 * only the name error appears.
	 */
	public boolean validateInput(String userName, String password) {
		boolean flag = false;
		if (TextUtils.isEmpty(userName)) {
			showToast(getString(R.string.user_name_error));
		} else if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.password_error));
		} else if (privacyChecked == 0) {
			showToast(getString(R.string.select_privacypolicy));
		} else {
			flag = true;
		}
		return flag;
	}

	private void openForgetPassword() {
		launchActivity(NewGetBackPwdActivity.class);
		overridePendingTransition(R.anim.dialog_activity_in,
				R.anim.dialog_activity_out);
	}

	/**
	 * The focused field's divider turns c5 and the other turns divide2; losing focus changes
	 * nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (id == R.id.user_name) {
			if (hasFocus) {
				divider1.setBackgroundColor(getResources().getColor(R.color.c5));
				divider2.setBackgroundColor(getResources().getColor(R.color.divide2));
			}
		} else if (id == R.id.password) {
			if (hasFocus) {
				divider2.setBackgroundColor(getResources().getColor(R.color.c5));
				divider1.setBackgroundColor(getResources().getColor(R.color.divide2));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.forget_password) {
			openForgetPassword();
		} else if (id == R.id.login_button) {
			attemptLogin();
		} else if (id == R.id.name_clean) {
			// Clearing both fields fires the watchers, which disable the login button.
			passwordEdit.setText("");
			userNameEdit.setText("");
			userNameEdit.setFocusable(true);
			userNameEdit.setFocusableInTouchMode(true);
			userNameEdit.requestFocus();

		} else if (id == R.id.pwd_see) {
			if (passwordVisible) {
				// The caret position is saved before the transformation method is swapped and
				// restored after it, so the caret stays where it was.
				int index = passwordEdit.getSelectionStart();
				passwordEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				pwdSeeView.setImageResource(R.drawable.car_easy_list_control_eyeclose_normal);
				passwordEdit.setSelection(index);
			} else {
				int index = passwordEdit.getSelectionStart();
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				pwdSeeView.setImageResource(R.drawable.car_easy_list_control_eye_normal);
				passwordEdit.setSelection(index);
			}
			// The flag is flipped after the branch, so it always matches the transformation now
			// applied.
			passwordVisible = !passwordVisible;

		} else if (id == R.id.ll_other_login) {
			// Checks in order that WeChat is installed and that the policy is agreed; the auth
			// reply arrives later as a WeChatResponseEvent.
			if (!api.isWXAppInstalled()) {
				ToastHelper.getInstance().show(this, getString(R.string.wechatloginmsg));
			} else if (privacyChecked == 0) {
				showToast(getString(R.string.select_privacypolicy));
			} else {
				StatService.onEvent(this, "wexinLogin", LoginStringResolver.getLocalizedString("wexinLogin", this));
				// The state is the package name followed by the current milliseconds, so a package
				// "p" at millis 1000 gives "p1000".
				final String state = getPackageName() + String.valueOf(System.currentTimeMillis());
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = state;
				api.sendReq(req);
			}

		} else if (id == R.id.iv_unit) {
			togglePrivacyPolicy();
		} else if (id == R.id.iv_privacypolicy) {
			PolicyAgreementContentActivity.start(this, getString(R.string.privacypolicy),
					ServerConfig.mapHost("http://pics.carservice.example/app/page/privacyPolicy.html"));
		}
	}

	/**
	 * Only the values 0 and 1 are ever assigned, so each tap flips between them and swaps the
	 * checkbox icon.
	 */
	private void togglePrivacyPolicy() {
		if (privacyChecked == 0) {
			privacyChecked = 1;
			unitCheckView.setImageResource(R.drawable.choose_checkbox_selected);
		} else if (privacyChecked == 1) {
			privacyChecked = 0;
			unitCheckView.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
		}

	}

	/**
	 * Code 0 is logged as success; 6002, which is logged as a timeout, is retried after a delay if
	 * the network is up; any other code is only logged as an error.
	 */
	private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("----ly----", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("----ly----", logs);
					if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						// 1000 * 60 is 60000 ms, the 60 seconds named in the log text, and the
						// same tag set is sent again through the handler.
						handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 1000 * 60);
					} else {
						Log.i("----ly----", "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("----ly----", logs);
			}
		}
	};

	/**
	 * Message 1002 sets the tags with a null alias and reports to tagAliasCallback, so timeouts
	 * keep retrying until a different result code comes back or the network is down.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1002:
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
					break;

				default:
			}
		}
	};

	/**
	 * Splits the value on commas into an ordered set with duplicates removed; one invalid piece
	 * drops the whole set, and an empty or null value sends nothing. For example, "a,b,a" gives
	 * {a, b}.
	 */
	private void bindPushTags(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			String tagss[] = tag.split(",");

			Set<String> tempTag = new LinkedHashSet<String>();
			for (String s : tagss) {
				boolean tagResult = NetworkUtils.isValidTag(s);
				if (tagResult == false) {
					return;
				}
				tempTag.add(s);
			}
			// The first attempt goes through the handler, the same path the timeout retries use.
			handler.sendMessage(handler.obtainMessage(1002, tempTag));
		}
	}

	/**
	 * The "count" preference is 0 until the first login finishes here; only then, and only in a
	 * build that is none of the driver, dispatcher, supervisor or unit apps, is a guide opened
	 * instead of the home screen.
	 */
	private void navigateAfterLogin(boolean fromWeChat) {
		SharedPreferences sharedPreferences = CommonUtils.getUserPreferences(this, "user_info_car");
		SharedPreferences count = getSharedPreferences("count", Context.MODE_PRIVATE);
		int isFirst = count.getInt("count",0);
		String isDiaodu = sharedPreferences.getString("isdiaodu", "NO");
		String isDriver = sharedPreferences.getString("isdriver", "NO");

		if (!CommonUtils.isDriverApp() && !CommonUtils.isDispatcherApp() && !CommonUtils.isSupervisorApp() && !CommonUtils.isUnitApp()
				&& isFirst == 0) {
			// With isdiaodu and isdriver both "YES" the driver guide opens, with only isdiaodu
			// "YES" the dispatcher guide, with only isdriver "YES" the driver guide, and in any
			// other case, missing flags included, the travel guide.
			if ("YES".equals(isDiaodu) && "YES".equals(isDriver)) {
				GudieDriverWorkBenchActivity.launch(this, fromWeChat);
			} else if ("YES".equals(isDiaodu) && "NO".equals(isDriver)) {
				GudieDispatcherWorkBenchActivity.launch(this, fromWeChat);
			} else if ("YES".equals(isDriver) && "NO".equals(isDiaodu)) {
				GudieDriverWorkBenchActivity.launch(this, fromWeChat);
			} else {
				GuideTravelActivity.launch(this, fromWeChat);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("flag", "fromlogin");
			// Home gets "flag" set to "fromlogin", plus "wechat" only for the WeChat path, and
			// only this branch closes the login screen.
			if (fromWeChat) {
				bundle.putString("wechat", "wechatlogin");
			}
			CommonUtils.openHome(this, bundle, false);
			finish();
		}
		// Count becomes 1 on both branches, so the guide is chosen only on the first login that
		// reaches this method.
		SharedPreferences.Editor edit = count.edit();
		edit.putInt("count", 1);
		edit.commit();
	}
}
