/*
 * Builds a feedback request from the typed text, a contact that falls back to the user's phone,
 * and device and app details, then posts it as JSON through the upload API. MeRequest shows the
 * loading view and holds the submit button while the request runs.
 */
package com.dx168.efsmobile.me.feedback;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.MeActivity;
import com.dx168.efsmobile.me.MeRequest;
import com.dx168.efsmobile.checkUpdate.UpdateManager;
import com.dx168.efsmobile.config.ToastUtil;
import com.google.gson.Gson;
import com.nortevio.data.yg.NewFeedbackRequest;
import com.nortevio.data.yg.NewUploadResult;
import com.nortevio.data.yg.User;
import com.nortevio.tools.TelephoneUtil;
import com.nortevio.tools.UserHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Sends the user's feedback, with a phone or QQ to answer on, to the upload service.
 */
public class FeedbackActivity extends MeActivity {

    @InjectView(R.id.et_feedback)
    EditText content;
    @InjectView(R.id.et_contact)
    EditText contact;
    @InjectView(R.id.btn_submit)
    Button submitBtn;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        String text = content.getText().toString().trim();
        // Without any text no request is sent, and the hint is shown instead.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.getInstance().showToast(getString(R.string.feedback_hint));
            return;
        }
        UserHelper userHelper = UserHelper.getInstance(this);
        User user = userHelper.getUser();
        String phone = contact.getText().toString().trim();
        // The login flag is sent as "1" or "0", the contact falls back to the stored phone when
        // the field is blank, and the current time in milliseconds is passed as a string.
        NewFeedbackRequest request = new NewFeedbackRequest("android", user.getUsername(), userHelper.isLogin() ? "1" : "0",
                TextUtils.isEmpty(phone) ? user.getPhone() : phone, "", "", getPackageName(), UpdateManager.getVersionName(this),
                String.valueOf(System.currentTimeMillis()), TelephoneUtil.getEncodedDeviceId(this), "feedback", "", text,
                getString(R.string.feedback_title), "", "", "" + user.getServerId(), "");
        // Set after construction because these two fields are not among the constructor's
        // arguments.
        request.os = "android";
        request.osVersion = Build.VERSION.RELEASE;
        // Gson turns the request into a JSON string, and that string is the body the upload API
        // sends.
        ApiFactory.getNewUploadApi().sendFeedBack(new Gson().toJson(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MeRequest<NewUploadResult>(loading, submitBtn) {
                    @Override
                    protected void onResult(NewUploadResult result) {
                        // Any answer, whatever it contains, shows the sent message and closes the
                        // screen; only a failed request keeps the user here.
                        ToastUtil.getInstance().showToast(getString(R.string.feedback_sent));
                        finish();
                    }
                });
    }
}
