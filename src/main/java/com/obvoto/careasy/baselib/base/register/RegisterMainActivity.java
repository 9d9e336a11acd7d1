/*
 * Drives a three-stage phone registration screen: phone number, SMS code, then password, with each
 * stage shown by toggling one of three layouts. The step field records the stage and onNextStep
 * dispatches on it, while each server call's success callback advances it. The back key runs
 * onPrevStep to step back or close the screen. Text watchers keep phone, verifyCode and password
 * in sync with their fields and enable the shared next button. A Timer drives a 60-second resend
 * countdown on the get-code text, and a successful registration hands the phone and password to
 * LoginMainActivity.
 */
package com.obvoto.careasy.baselib.base.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;
import com.obvoto.careasy.baselib.view.PhoneEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RegisterMainActivity extends BaseAppCompatActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private CollapsingToolbarLayout collapsingToolbar;
	private BigButton nextButton;
	private LinearLayout inputPhoneLayout;
	private PhoneEditText phoneEdit;
	private View divider;
	private LinearLayout verificationCodeLayout;
	private TextView codePhoneText;
	private EditText verificationCodeEdit;
	private TextView getCodeText;
	private View dividerCode;
	private LinearLayout pwdLayout;
	private EditText passwordEdit;
	private EditText pwdShowEdit;
	private View dividerPwd;
	private TextView pwdSeeView;
	/**
	 * Latest phone text; rewritten by the phone watcher and re-read from phoneEdit before each
	 * request that uses it.
	 */
	private String phone = null;
	/**
	 * Current stage: 1 phone, 2 code, 3 password. onPrevStep drives it to 0 to close the screen,
	 * and clicking the shown phone sets it to 0 so that showPhoneStep brings it back to 1.
	 */
	private int step = 1;
	private String verifyCode = "";
	private String password = "";
	/**
	 * True while pwdShowEdit is shown instead of passwordEdit; it decides which of the two fields
	 * holds the live password.
	 */
	private boolean pwdVisible = false;
	/**
	 * Optional id read from the launch extras and added to the registration body when present.
	 */
	private String unionId;

	/**
	 * Starts the resend countdown. The task fires at once and then every 1000 ms on the Timer
	 * thread, and it hands each tick to the UI thread because countdownTask changes views.
	 */
	private void refresh() {
		countdown = 60;

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(countdownTask);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Cancels and drops both timer objects so a later refresh starts from scratch; it does nothing
	 * when no countdown is running.
	 */
	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}

	private Timer timer;
	private TimerTask timerTask;

	private int countdown = 60;
	/**
	 * Each tick shows the current count and then decrements, so the ticks show 60 down to 1. The
	 * tick that shows 1 brings countdown to 0, stops the timer and restores the clickable get-code
	 * label, about 59 s after the first tick.
	 */
	private final Runnable countdownTask = new Runnable() {
		@Override
		public void run() {

			getCodeText.setText(String.format(getString(R.string.send_again), countdown));
			--countdown;

			if (countdown <= 0) {
				stopCountdown();
				getCodeText.setText(R.string.yanzhengmastr);
				getCodeText.setClickable(true);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_register_main);
		View rootView = getWindow().getDecorView();
		rootView.setBackgroundResource(R.color.white);
		readIntentData();
		initToolbar();
		initViews();
	}

	/**
	 * Launches the screen with unionId stored under the unionid key, which readIntentData reads
	 * back under the same key.
	 */
	public static void start(Context context, String unionId) {
		Intent intent = new Intent(context, RegisterMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("unionid", unionId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				unionId = bundle.getString("unionid");
			}
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
		setSupportActionBar(toolbar);
		// The toolbar arrow closes the screen directly, unlike the back key, which steps back
		// through the stages.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		inputPhoneLayout = (LinearLayout) findViewById(R.id.input_phone_ll);
		nextButton = (BigButton) findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);

		phoneEdit = (PhoneEditText) findViewById(R.id.phone);
		// All four watchers write to the same next button, so its enabled state follows whichever
		// field was edited last.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phone = s.toString();
				if (TextUtils.isEmpty(phone)) {
					nextButton.setThisClickable(false);
				} else {
					nextButton.setThisClickable(true);
				}
			}
		});
		phoneEdit.setOnFocusChangeListener(this);
		divider = findViewById(R.id.divider);

		verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_ll);
		codePhoneText = (TextView) findViewById(R.id.code_phone);
		codePhoneText.setOnClickListener(this);
		verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
		verificationCodeEdit.setOnFocusChangeListener(this);
		verificationCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				verifyCode = s.toString();
				if (TextUtils.isEmpty(verifyCode)) {
					nextButton.setThisClickable(false);
				} else {
					nextButton.setThisClickable(true);
				}
			}
		});
		getCodeText = (TextView) findViewById(R.id.get_code);
		getCodeText.setOnClickListener(this);
		dividerCode = findViewById(R.id.dividerCode);

		pwdLayout = (LinearLayout) findViewById(R.id.pwd_ll);
		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.setOnFocusChangeListener(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString();
				if (TextUtils.isEmpty(password)) {
					nextButton.setThisClickable(false);
				} else {
					nextButton.setThisClickable(true);
				}
			}
		});

		pwdShowEdit = (EditText) findViewById(R.id.pwdShow);
		pwdShowEdit.setOnFocusChangeListener(this);
		pwdShowEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both password fields update the same password field, since only one of them is
				// visible at a time.
				password = s.toString();
				if (TextUtils.isEmpty(password)) {
					nextButton.setThisClickable(false);
				} else {
					nextButton.setThisClickable(true);
				}
			}
		});
		pwdSeeView = (TextView) findViewById(R.id.pwd_see_view);
		pwdSeeView.setOnClickListener(this);
		dividerPwd = findViewById(R.id.dividerPwd);
	}


	/**
	 * The phone and code dividers switch to c5 on focus and to divide2 on blur. The shared
	 * password divider is only ever set to c5, and only when the focused field is the one
	 * pwdVisible says is shown.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (id == R.id.phone) {
			if (hasFocus) {
				divider.setBackgroundColor(getResources().getColor(R.color.c5));
			} else {
				divider.setBackgroundColor(getResources().getColor(R.color.divide2));
			}

		} else if (id == R.id.verification_code) {
			if (hasFocus) {
				dividerCode.setBackgroundColor(getResources().getColor(R.color.c5));
			} else {
				dividerCode.setBackgroundColor(getResources().getColor(R.color.divide2));
			}

		} else if (id == R.id.password) {
			if (!pwdVisible) {
				if (hasFocus) {
					dividerPwd.setBackgroundColor(getResources().getColor(R.color.c5));
				}

			}
		} else if (id == R.id.pwdShow) {
			if (pwdVisible) {
				if (hasFocus) {
					dividerPwd.setBackgroundColor(getResources().getColor(R.color.c5));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_step) {
			onNextStep();
		} else if (id == R.id.get_code) {
			sendVerifyCode();
		} else if (id == R.id.pwd_see_view) {
			togglePasswordVisibility();
		} else if (id == R.id.code_phone) {
			// Tapping the shown phone number returns to phone entry: step becomes 0 and
			// showPhoneStep raises it back to 1.
			step = 0;
			showPhoneStep();
		}
	}

	/**
	 * Requests an SMS code for the trimmed phone after the empty and format checks. The get-code
	 * text is made unclickable before the request so repeat taps are ignored while it is in
	 * flight. On success the countdown starts; on failure the label and clickability are restored.
	 * The server message is shown in both cases.
	 */
	private void sendVerifyCode() {
		phone = phoneEdit.getPhoneText().trim();

		if (TextUtils.isEmpty(phone)) {
			showToast(getString(R.string.phoneerror));
			return;
		}

		if (!JsonUtils.isPhoneNumber(phone)) {
			showToast(getString(R.string.personphonestrerror));
			return;
		}

		getCodeText.setClickable(false);

		Map<String, String> body = new HashMap<>();
		body.put("phone", phone);
		RequestTask task = new RequestTask(this, null);
		task.setType(0);
		task.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> data, Map<String, String> headers) {
				try {
					String message = (String) data.get("message");

					String status = data.get("result").toString();
					if ("success".equals(status)) {
						refresh();
					} else {
						stopCountdown();
						getCodeText.setText(R.string.yanzhengmastr);
						getCodeText.setClickable(true);
					}
					showToast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		task.execute(CarEasyApiConstants.reqPhoneVerificationCodeUrl, body);

	}

	/**
	 * Copies the trimmed text from the visible field into the hidden one, swaps their visibility,
	 * moves the cursor to the end and swaps the checkbox icon, then flips pwdVisible. Because of
	 * the trim, surrounding spaces are dropped on each toggle.
	 */
	private void togglePasswordVisibility() {
		if (pwdVisible) {
			password = pwdShowEdit.getText().toString().trim();
			pwdShowEdit.setVisibility(View.GONE);
			passwordEdit.setText(password);

			if (password != null) {
				passwordEdit.setSelection(password.length());
			}

			passwordEdit.setVisibility(View.VISIBLE);
			pwdSeeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_easy_list_control_checkbox_normal_left, 0, 0, 0);
		} else {
			password = passwordEdit.getText().toString().trim();
			passwordEdit.setVisibility(View.GONE);
			pwdShowEdit.setText(password);

			if (password != null) {
				pwdShowEdit.setSelection(password.length());
			}

			pwdShowEdit.setVisibility(View.VISIBLE);
			pwdSeeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_easy_list_control_checkbox_selected_left, 0, 0, 0);
		}
		pwdVisible = !pwdVisible;
	}

	/**
	 * Dispatches on step. Stages 1 and 2 advance step only from a successful server callback, so a
	 * failed or pending request leaves the screen on the same stage.
	 */
	private void onNextStep() {
		Log.i("perStep", "perStep : " + step);

		switch (step) {
			case 0:
				showPhoneStep();
				break;
			case 1:
				verifyPhoneStep();
				break;
			case 2:
				verifyCodeStep();
				break;
			case 3:
				submitRegister();
				break;
			default:
				break;
		}

	}

	/**
	 * Back handling decrements step first. Back from stage 1 gives 0 and finishes, back from stage
	 * 2 gives 1 and restores phone entry, and back from stage 3 gives 2 and restores code entry.
	 */
	private void onPrevStep() {
		step--;
		Log.i("perStep", "perStep : " + step);

		switch (step) {
			case 0:
				finish();
				break;
			case 1:
				//输入电话号码
				collapsingToolbar.setTitle(getString(R.string.registerstr));
				inputPhoneLayout.setVisibility(View.VISIBLE);
				verificationCodeLayout.setVisibility(View.GONE);
				pwdLayout.setVisibility(View.GONE);

				phone = phoneEdit.getPhoneText().trim();
				if (TextUtils.isEmpty(phone)) {
					nextButton.setThisClickable(false);
				} else {
					nextButton.setThisClickable(true);
				}
				nextButton.setText(getString(R.string.nextStep));
				// Leaving the code stage stops any running countdown and re-enables the get-code
				// text, so a new code can be requested at once.
				stopCountdown();
				getCodeText.setText(R.string.yanzhengmastr);
				getCodeText.setClickable(true);
				break;
			case 2:
				// 输入验证码
				verifyCode = verificationCodeEdit.getText().toString().trim();
				String showPhone;
				// Groups the phone as 3-4-4: 13812345678 becomes 138 12345678 and then 138 1234
				// 5678. Numbers under 8 characters are shown unchanged.
				if (phone == null || phone.length() < 8) {
					showPhone = phone;
				} else {
					showPhone = phone.substring(0, 3) + " " + phone.substring(3);
					showPhone = showPhone.substring(0, 8) + " " + showPhone.substring(8);
				}
				codePhoneText.setText(showPhone);
				inputPhoneLayout.setVisibility(View.GONE);
				pwdLayout.setVisibility(View.GONE);
				collapsingToolbar.setTitle(getString(R.string.registerstr));
				verificationCodeLayout.setVisibility(View.VISIBLE);
				verificationCodeEdit.setFocusable(true);
				verificationCodeEdit.setFocusableInTouchMode(true);
				verificationCodeEdit.requestFocus();
				// setText fires the code watcher, which sets verifyCode and the next button from
				// the restored text.
				verificationCodeEdit.setText(verifyCode);
				verificationCodeEdit.setSelection(verifyCode.length());
				nextButton.setText(getString(R.string.nextStep));
				break;
			default:
				break;

		}

		Log.i("perStep", "perStep : " + step);
	}

	/**
	 * Accepts 6 to 15 ASCII letters and digits and rejects strings that are all digits or all
	 * letters: abc123 passes, while 123456, abcdef and abc12 fail.
	 */
	private boolean isValidPassword(String password) {
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
		return Pattern.compile(regex).matcher(password).matches();
	}

	/**
	 * Takes the password from whichever field is visible, validates it, and posts it together with
	 * unionId when one is present. On success it starts LoginMainActivity with the phone and
	 * password as the username and password extras, then finishes this screen.
	 */
	private void submitRegister() {
		if (pwdVisible) {
			password = pwdShowEdit.getText().toString().trim();
		} else {
			password = passwordEdit.getText().toString().trim();
		}


		if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.paswordnull));
			return;
		}
		if (!isValidPassword(password)) {
			showToast(getString(R.string.chishipasserror));
			return;
		}

		Map<String, String> body = new HashMap<>();
		body.put("password", password);
		if (!JsonUtils.isNullOrEmpty(unionId)) {
			body.put("unionId", unionId);
		}
		RequestTask task = new RequestTask(this, null);
		task.setType(0);
		task.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> data, Map<String, String> headers) {
				try {
					String status = (String) data.get("result");
					String message = (String) data.get("message");
					if (!TextUtils.isEmpty(status) && "success".equals(status)) {
						Intent intent = new Intent(RegisterMainActivity.this, LoginMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", phone);
						bundle.putString("password", password);
						intent.putExtras(bundle);
						startActivity(intent);
						showToast(message);
						finish();
					} else {
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.data_exception);
				}
			}
		});
		task.execute(CarEasyApiConstants.doRegisterUrl, body);
	}

	/**
	 * Shows phone entry, clears the code field and increments step, so callers set step to 0
	 * before calling it.
	 */
	private void showPhoneStep() {
		//注册输入电话事件
		StatService.onEvent(RegisterMainActivity.this, "regist_inputPhone", LoginStringResolver.getLocalizedString("regist_inputPhone", this));
		collapsingToolbar.setTitle(getString(R.string.registerstr));
		inputPhoneLayout.setVisibility(View.VISIBLE);
		verificationCodeLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.GONE);

		// Clearing the code fires its watcher, which disables the next button, so the button state
		// is recomputed from the phone text right after.
		verificationCodeEdit.setText("");

		phone = phoneEdit.getPhoneText().trim();
		if (TextUtils.isEmpty(phone)) {
			nextButton.setThisClickable(false);
		} else {
			nextButton.setThisClickable(true);
		}
		nextButton.setText(getString(R.string.nextStep));
		step++;
	}

	/**
	 * Checks the phone locally, then sends it to registerVerifyPhoneUrl. Only a success result
	 * moves to the code stage; otherwise the server message is shown. A missing result or message
	 * throws inside the callback and shows the data-exception toast.
	 */
	private void verifyPhoneStep() {
		phone = phoneEdit.getPhoneText().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.emptyphne);
		} else {
			if (!JsonUtils.isPhoneNumber(phone)) {
				showToast(R.string.phonepattern);
			} else {

				//注册输入验证码事件
				StatService.onEvent(RegisterMainActivity.this, "regist_inputverifyCode", LoginStringResolver.getLocalizedString("regist_inputverifyCode", this));
				Map<String, String> body = new HashMap<>();
				body.put("phone", phone);
				RequestTask task = new RequestTask(this, null);
				task.setType(0);
				task.setCallback(new RequestTask.RequestCallback() {
					@Override
					public void onResult(Map<String, Object> data, Map<String, String> headers) {
						try {
							String status = data.get("result").toString();
							if ("success".equals(status)) {
								verifyCode = verificationCodeEdit.getText().toString().trim();
								String codephone;
								if (phone == null || phone.length() < 8) {
									codephone = phone;
								} else {
									codephone = phone.substring(0, 3) + " " + phone.substring(3);
									codephone = codephone.substring(0, 8) + " " + codephone.substring(8);
								}
								codePhoneText.setText(codephone);

								inputPhoneLayout.setVisibility(View.GONE);
								pwdLayout.setVisibility(View.GONE);
								collapsingToolbar.setTitle(getString(R.string.registerstr));

								verificationCodeLayout.setVisibility(View.VISIBLE);
								verificationCodeEdit.setFocusable(true);
								verificationCodeEdit.setFocusableInTouchMode(true);
								verificationCodeEdit.requestFocus();
								// setText triggers the code watcher, so the next button reflects
								// whether a code is already typed.
								verificationCodeEdit.setText(verifyCode);
								verificationCodeEdit.setSelection(verifyCode.length());
								nextButton.setText(getString(R.string.nextStep));
								step++;
							} else {
								String message = data.get("message").toString();
								showToast(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.data_exception);
						}
					}
				});
				task.execute(CarEasyApiConstants.registerVerifyPhoneUrl, body);
			}
		}
	}

	/**
	 * Sends the phone and code to verifyVerificationCodeUrl. On success it shows the password
	 * layout, focuses whichever password field pwdVisible selects, relabels the button to finish
	 * and moves to stage 3.
	 */
	private void verifyCodeStep() {

		verifyCode = verificationCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(getString(R.string.inputIdentifyingCode));
		} else {
			phone = phoneEdit.getPhoneText().trim();
			//注册输入登录密码事件
			StatService.onEvent(RegisterMainActivity.this, "regist_inputLoginPassWord", LoginStringResolver.getLocalizedString("regist_inputLoginPassWord", RegisterMainActivity.this));
			Map<String, String> body = new HashMap<>();
			body.put("phone", phone);
			body.put("code", verifyCode);
			RequestTask task = new RequestTask(this, null);
			task.setType(0);
			task.setCallback(new RequestTask.RequestCallback() {
				@Override
				public void onResult(Map<String, Object> data, Map<String, String> headers) {
					try {
						String status = data.get("result").toString();
						if ("success".equals(status)) {
							inputPhoneLayout.setVisibility(View.GONE);
							verificationCodeLayout.setVisibility(View.GONE);
							collapsingToolbar.setTitle(getString(R.string.set_pwd));
							pwdLayout.setVisibility(View.VISIBLE);
							if (pwdVisible) {
								pwdShowEdit.setFocusable(true);
								pwdShowEdit.setFocusableInTouchMode(true);
								pwdShowEdit.requestFocus();
								password = pwdShowEdit.getText().toString().trim();
								// Setting the trimmed text again triggers the password watcher,
								// which enables the next button only if text remains.
								pwdShowEdit.setText(password);
								pwdShowEdit.setSelection(password.length());
							} else {
								passwordEdit.setFocusable(true);
								passwordEdit.setFocusableInTouchMode(true);
								passwordEdit.requestFocus();
								password = passwordEdit.getText().toString().trim();
								passwordEdit.setText(password);
								passwordEdit.setSelection(password.length());
							}
							nextButton.setText(getString(R.string.finish));
							step++;
						} else {
							String message = data.get("message").toString();
							showToast(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(R.string.data_exception);
					}
				}
			});
			task.execute(CarEasyApiConstants.verifyVerificationCodeUrl, body);
		}

	}

	/**
	 * The back key steps back one stage instead of closing the screen at once.
	 */
	@Override
	public void onBackPressed() {
		onPrevStep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer so it no longer posts countdown ticks after the screen is gone.
		stopCountdown();
	}

}
