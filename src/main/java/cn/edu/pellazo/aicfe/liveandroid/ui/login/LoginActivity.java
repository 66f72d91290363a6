/*
 * Runs the login screen. It restores the saved account, password and checkbox states from SPUtil,
 * and it keeps the login button enabled only while both fields hold text. Each onResume starts a
 * version check and refreshes the portal config list held in MyApplication. The other-account link
 * switches MyApplication's current config between null and the first listed entry, and the titles
 * follow it. A login tap needs the agreement box, then two non-empty fields, then a login version
 * check whose noUpdate path calls LoginUtil.login. Only a successful login writes login_success
 * true and opens the lesson list.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.dialog.SafeDialogOper;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.ListLoginConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.WebViewActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.DensityUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.DialogUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.KeyboardUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.EditTextWithDel;

import com.permissionx.guolindev.callback.RequestCallback;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * The annotated fields below are null until ButterKnife.bind fills them in onCreate, and
     * LoginActivity_ViewBinding.unbind sets them back to null.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_account)
    EditTextWithDel etAccount;
    @BindView(R.id.et_password)
    EditTextWithDel etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_login_other)
    TextView tvLoginOther;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.tv_login_agreement)
    TextView tvLoginAgreement;

    /**
     * These keep a reference to the activity for the anonymous callbacks below, where this would
     * name the callback instead.
     */
    private Activity mActivity = this;
    private Context mContext = this;

    /**
     * True while the password is shown in plain text. It starts false to match the hidden
     * transformation and icon set in initView, and the right-icon click flips it.
     */
    private boolean isShowPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initView and initListener, because both use the bound view
        // fields straight away.
        ButterKnife.bind(this);

        initView();
        initListener();
        // The flag is reset on every creation, so a value left over from an earlier session reads
        // false until onLoginSuccess stores true.
        SPUtil.put(mContext, "login_success", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls run on every resume, not only on creation, so returning to this screen checks
        // the version again and refetches the config list.
        checkVersion();
        getLoginConfig();
    }


    private void initView() {
        // If a cached config list exists, its first entry becomes the default login target. A null
        // or empty list leaves the current config as it was.
        if (MyApplication.getListConfig() != null && MyApplication.getListConfig().size() > 0) {
            MyApplication.setCurrentConfig(MyApplication.getListConfig().get(0));
        }
        // This label matches the state where a config is current; the tv_login_other case in
        // onViewClicked switches it.
        tvLoginOther.setText("使用其他账号登录");

        String loginAgreement = getResources().getString(R.string.login_agreement);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(loginAgreement);
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私政策
                WebViewActivity.startActivity(mActivity, "隐私政策", "file:///android_asset/html/privacy_policy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#31A3FF"));
                ds.setUnderlineText(false);
            }
        };
        // The offsets index into the login_agreement string. Characters 7 to 12 open the privacy
        // policy and 14 to 19 open the user agreement, with the end index exclusive. Rewording
        // that string means moving these offsets, and an end past the string's length makes
        // setSpan throw.
        agreementBuilder.setSpan(privacyPolicyClick, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户协议
                WebViewActivity.startActivity(mActivity, "用户协议", "file:///android_asset/html/user_agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#31A3FF"));
                ds.setUnderlineText(false);
            }
        };
        agreementBuilder.setSpan(userAgreementClick, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvLoginAgreement.setText(agreementBuilder);
        //为了让部分文字可以点击，使用此方法，解决点击冲突加movementMethod
        tvLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        Drawable agreementDrawable = getResources().getDrawable(R.drawable.selector_checkbox_login, null);
        agreementDrawable.setBounds(0, 0, DensityUtils.dip2px(14f), DensityUtils.dip2px(14f));//必须设置图片大小，否则不显示
        cbAgreement.setCompoundDrawables(agreementDrawable, null, null, null);

        // Restores the agreement choice, and the listener stores every later toggle, so the box
        // keeps its state across launches.
        cbAgreement.setChecked((boolean) SPUtil.get(mContext, "agreement_checked", false));
        cbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.put(mContext, "agreement_checked", isChecked);
        });

        Drawable passDrawable = getResources().getDrawable(R.drawable.selector_checkbox_login, null);
        passDrawable.setBounds(0, 0, DensityUtils.dip2px(14f), DensityUtils.dip2px(14f));//必须设置图片大小，否则不显示
        cbRemember.setCompoundDrawables(passDrawable, null, null, null);

        // This setChecked does not write back to SPUtil, because the listener is only attached on
        // the next line.
        cbRemember.setChecked((boolean) SPUtil.get(mContext, "user_remember_password", false));
        cbRemember.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.put(mContext, "user_remember_password", isChecked);
        });

        // Nothing happens unless a user name is saved. The saved password is restored only if
        // remember is on and a password exists; otherwise the remember flag and the saved password
        // are both cleared.
        if (!TextUtils.isEmpty((String) SPUtil.get(this, "user_name", ""))) {
            etAccount.setText((String) SPUtil.get(this, "user_name", ""));
            if ((boolean) SPUtil.get(this, "user_remember_password", false)
                    && !TextUtils.isEmpty((String) SPUtil.get(this, "user_password", ""))) {
                etPassword.setText((String) SPUtil.get(this, "user_password", ""));
                cbRemember.setChecked(true);
            } else {
                SPUtil.put(mContext, "user_remember_password", false);
                SPUtil.put(mContext, "user_password", "");
                // The remember listener is already attached here, so this call also stores false
                // through it.
                cbRemember.setChecked(false);
            }
        }

        // The text watcher is not attached until initListener runs, so restoring the text above
        // does not trigger it. The initial enabled state therefore has to be computed here
        // directly.
        tvLogin.setEnabled(!TextUtils.isEmpty(etAccount.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString()));

        // The right-hand drawable serves as the show/hide toggle instead of a delete icon. Its
        // bounds must be set, or setCompoundDrawables draws nothing.
        etPassword.setDelete(false);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
        Drawable drawable = getDrawable(R.mipmap.icon_password_hide);
        drawable.setBounds(0, 0, DensityUtils.dip2px(16f), DensityUtils.dip2px(14f));
        etPassword.setCompoundDrawables(null, null, drawable, null);//设置默认图片
    }


    private void checkVersion() {
        // Only onFinish does anything, and it closes this screen; noUpdate and onUpdate are left
        // empty.
        VersionUtil.checkVersionUpdate(this, new VersionUtil.VersionCallback() {
            @Override
            public void noUpdate() {

            }

            @Override
            public void onUpdate(VersionResult versionResult) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    private void getLoginConfig() {
        // The request is asynchronous. Code that runs before the reply, such as initView or an
        // early tap on the other-account link, sees the list that was already cached.
        Call<ListLoginConfigResult> callList = ServiceGenerator.createServiceNoToken(UserApi.class).getLoginConfig();
        callList.enqueue(new Callback<ListLoginConfigResult>() {
            @Override
            public void onResponse(Call<ListLoginConfigResult> call, Response<ListLoginConfigResult> response) {
                if (response.isSuccessful()) {
                    // A failed reply, a missing body or an empty portal list leaves the cache
                    // untouched. A non-empty list replaces the cache and resets the current config
                    // to its first entry, unless the user had switched it to null.
                    if (response.body() != null && response.body().getPortal() != null && response.body().getPortal().size() > 0) {
                        // No current config beside a cached list means the user switched to the
                        // other account mode; that choice is kept.
                        boolean otherMode = MyApplication.getCurrentConfig() == null
                                && MyApplication.getListConfig() != null && MyApplication.getListConfig().size() > 0;
                        MyApplication.setListConfig(response.body().getPortal());
                        if (!otherMode) {
                            MyApplication.setCurrentConfig(MyApplication.getListConfig().get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListLoginConfigResult> call, Throwable t) {

            }
        });
    }

    private void initListener() {
        // One watcher can serve both fields because it reads both fields on every change rather
        // than the Editable it is handed.
        etAccount.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);

        // The keyboard is hidden whenever either field loses focus.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.closeKeybord(etAccount, LoginActivity.this);
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.closeKeybord(etPassword, LoginActivity.this);
                }
            }
        });

        // The password field's right icon switches between hidden and plain text and swaps its
        // image each time. isShowPwd is flipped last, so it always describes the state after the
        // click. For example, starting from false, the first click takes the else branch, shows
        // the password and sets the flag to true.
        etPassword.setRightClickListener(new EditTextWithDel.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (isShowPwd) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    Drawable drawable = getDrawable(R.mipmap.icon_password_hide);
                    drawable.setBounds(0, 0, DensityUtils.dip2px(16f), DensityUtils.dip2px(14f));
                    etPassword.setCompoundDrawables(null, null, drawable, null);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    Drawable drawable = getDrawable(R.mipmap.icon_password_show);
                    drawable.setBounds(0, 0, DensityUtils.dip2px(16f), DensityUtils.dip2px(14f));
                    etPassword.setCompoundDrawables(null, null, drawable, null);
                }
                isShowPwd = !isShowPwd;
            }
        });
    }


    /**
     * This initializer runs before bind, but it only reads the view fields when text changes, and
     * that can only happen after initListener attaches it.
     */
    private TextWatcher watcher = new TextWatcher() {
        /**
         * 变化前的文字，start表示开始改变的起始位置，count变化字符的个数 after变化后的字符个数
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /**
             * 变化后的文字，参数值同上
             */
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login is enabled only when both fields are bound and non-empty. Whitespace counts as
            // text, so a single space in each field enables the button.
            if (etAccount != null && etAccount.getText() != null && !TextUtils.isEmpty(etAccount.getText().toString())
                    && etPassword != null && etPassword.getText() != null && !TextUtils.isEmpty(etPassword.getText().toString())) {
                tvLogin.setEnabled(true);

            } else {
                tvLogin.setEnabled(false);
            }
        }
    };

    /**
     * Handles the five clickable views that LoginActivity_ViewBinding wires here through
     * debouncing listeners.
     */
    @OnClick({R.id.tv_login, R.id.tv_login_other, R.id.ll_reminder, R.id.ll_scan, R.id.rl_customer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // The agreement is checked before the fields, so an unchecked box shows its toast
                // even when both fields are empty.
                if (!cbAgreement.isChecked()) {
                    ToastUtil.getInstance().showToast(R.string.agreement_not_checked);
                    return;
                }
                loginVersionCheck();
                break;
            case R.id.ll_reminder:
                DialogUtils.createLoginReminderDialog(mContext).show();
                break;
            case R.id.rl_customer:
                WebViewActivity.startActivity(mActivity, "", "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");
                break;

            // When no config is current, this selects the first listed one if there is one.
            // Otherwise it clears the current config. With an empty list the labels still change
            // while the current config stays null.
            case R.id.tv_login_other:
                if (MyApplication.getCurrentConfig() == null) {
                    tvLoginOther.setText("使用其他账号登录");
                    tvTitle.setText("登录精准教研");
                    if (MyApplication.getListConfig() != null && MyApplication.getListConfig().size() > 0) {
                        MyApplication.setCurrentConfig(MyApplication.getListConfig().get(0));
                    }
                } else {
                    tvLoginOther.setText("使用精准教研账号登录");
                    tvTitle.setText("登录通用工具");
                    MyApplication.setCurrentConfig(null);
                }
                break;
            case R.id.ll_scan:
                // REQUEST_CODE_SCAN matches this launch with the check in onActivityResult; the
                // scanner opens only once the camera is granted.
                requestPermission(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            Intent openCameraIntent = new Intent(LoginActivity.this, CaptureActivity.class);
                            startActivityForResult(openCameraIntent, RequestCode.REQUEST_CODE_SCAN);
                        }
                    }
                }, Manifest.permission.CAMERA);
                break;
            default:
                break;
        }
    }

    /**
     * The fields are checked before any network call. The loading dialog shown afterwards is
     * dismissed by every callback below except noUpdate, which passes it on to login, whose
     * callbacks dismiss it.
     */
    private void loginVersionCheck() {
        if (etAccount != null && etAccount.getText() != null && TextUtils.isEmpty(etAccount.getText().toString())) {
            ToastUtil.getInstance().showToast("用户名不能为空");
            return;
        }
        if (etPassword != null && etPassword.getText() != null && TextUtils.isEmpty(etPassword.getText().toString())) {
            ToastUtil.getInstance().showToast("密码不能为空");
            return;
        }
        showLoadingDialog();
        // noUpdate goes on to log in. onUpdate only hides the dialog and leaves the user on this
        // screen. onFinish also closes the activity.
        VersionUtil.checkLoginVersionUpdate(this, new VersionUtil.VersionCallback() {
            @Override
            public void noUpdate() {
                login();
            }

            @Override
            public void onUpdate(VersionResult versionResult) {
                dismissLoadingDialog(false);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog(false);
                finish();
            }
        });
    }

    /**
     * Both fields are read at call time. Every LoginUtil outcome dismisses the loading dialog and
     * writes login_success, which is true only on success.
     */
    private void login() {
        LoginUtil.login(this, etAccount.getText().toString(), etPassword.getText().toString(), new LoginUtil.LoginCallBack() {
            @Override
            public void onLoginSuccess() {
                dismissLoadingDialog(false);
                SPUtil.put(mContext, "login_success", true);
                Intent intent = new Intent(LoginActivity.this, LessonListActivity.class);
                startActivity(intent);
                // Finishing after starting the lesson list removes this screen from the back
                // stack.
                finish();
            }

            @Override
            public void onLoginFailed(String toast) {
                SPUtil.put(mContext, "login_success", false);
                ToastUtil.getInstance().showToast(toast);
                dismissLoadingDialog(false);
            }

            @Override
            public void showLoginTips(ConfigBean configBean) {
                SPUtil.put(mContext, "login_success", false);
                dismissLoadingDialog(false);
                SafeDialogOper.safeShowDialog(DialogUtils.createLoginTipDialog(mContext, configBean));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with REQUEST_CODE_SCAN and a non-empty "result" extra is handled, and
        // it is only shown as a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.REQUEST_CODE_SCAN) {
                if (data != null) {
                    String scanResult = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(scanResult)) {
                        ToastUtil.getInstance().showToast(scanResult);
                    }
                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }
}
