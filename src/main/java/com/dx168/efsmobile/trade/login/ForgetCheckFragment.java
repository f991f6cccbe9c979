/*
 * Collects an identification number and submits it to look up the matching account. As the user
 * types, a text watcher mirrors the input into a spaced preview, and a ButterKnife text-change
 * binding toggles the clear icon and the button background. Both the next-step button and the
 * keyboard GO action run onClick. onClick validates locally, then calls getIDNum on the
 * user-center API. A successful result with a phone is handed to the host ForgetPasswdActivity
 * through pushResetPasswordFragment. The context set in onCreateView and the subscription kept for
 * onDestroy are shared by these callbacks.
 */
package com.dx168.efsmobile.trade.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.yg.IDNum;
import com.nortevio.tools.NetworkUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.util.RegularUtil;
import com.belromex.library.provider.ApiFactory;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 验证用户身份
 */
public class ForgetCheckFragment extends BaseFragment {

    private static final String TAG = ForgetCheckFragment.class.getSimpleName();
    /**
     * These views are bound by ButterKnife.inject in onCreateView and cleared by ButterKnife.reset
     * in onDestroyView, so callbacks arriving later must null-check them.
     */
    @InjectView(R.id.identification_edit_text)
    EditText identificationEditText;
    @InjectView(R.id.text)
    TextView text;
    @InjectView(R.id.text_empty)
    TextView textEmpty;
    @InjectView(R.id.iv_clear)
    ImageView clearImage;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;
    @InjectView(R.id.next_step_text_view)
    TextView nextStepTextView;

    private Context context;
    /**
     * True only while the field is non-empty; it drives the button appearance, while onClick
     * repeats its own checks regardless.
     */
    private boolean identificationValid = false;
    /**
     * Holds the latest getIDNum request so that onDestroy can unsubscribe from it.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_forget_check, null, false);
        ButterKnife.inject(this, view);
        // The host activity; onNext later casts it to ForgetPasswdActivity, so this fragment must
        // live in that activity.
        context = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        identificationEditText.addTextChangedListener(textWatcher);
        identificationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the GO action is consumed and routed to the same submit path as the button;
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClick();
                    handle = true;
                }
                return handle;
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Inserts a space after the first 6 characters, and another after the 14th once there
            // are 15 or more. For example, "1234567" becomes "123456 7" and "123456789012345"
            // becomes "123456 78901234 5". textEmpty receives one or two spaces to match the
            // number inserted, and input under 7 characters is shown unchanged.
            if (s.length() >= 7 && s.length() < 15) {
                String spacedText = s.toString().substring(0, 6) + " " + s.toString().substring(6, s.toString().length());
                textEmpty.setText(" ");
               text.setText(spacedText);
            } else if (s.length() >= 15) {
                String spacedText = s.toString().substring(0, 6) + " " + s.toString().substring(6, 14)
                        + " " + s.toString().substring(14, s.toString().length());
                textEmpty.setText("  ");
                text.setText(spacedText);
            } else {
                textEmpty.setText("");
                text.setText(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @OnClick(R.id.next_step_text_view)
    public void onClick() {
        // Trims the text and removes inner spaces, so "123456 7890" is validated as "1234567890".
        String identification = identificationEditText.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(identification)) {
            ToastUtil.getInstance().showToast(context.getString(R.string.identification_is_empty));
        } else if (!RegularUtil.checkIdentification(identification)) {
            ToastUtil.getInstance().showToast(context.getString(R.string.invalid_identifcation_code));
        } else {
            // The network check runs only after the input has passed both local checks.
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.getInstance().showToast(context.getString(R.string.network_unconnect));
                return;
            }
            // Hides the soft keyboard before showing the progress bar, so the loading state is
            // visible.
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(identificationEditText.getWindowToken(), 0);
            pbLoading.setVisibility(View.VISIBLE);
            // observeOn moves the callbacks to the main thread, because they touch views and show
            // toasts.
            subscription = ApiFactory.getUserCenterApi().getIDNum(identification).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IDNum>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.getInstance().showToast(e.getMessage());
                    // pbLoading may already be null if the view was destroyed while the request
                    // was in flight.
                    if (pbLoading != null) {
                        pbLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNext(IDNum result) {
                    if (pbLoading != null) {
                        pbLoading.setVisibility(View.GONE);
                    }
                    if (context != null) {
                        // There are three outcomes: a server failure shows its msg, a success with
                        // an empty phone shows a "user not found" toast, and only a success with a
                        // phone advances to the reset step.
                        if (!result.isSuccess()) {
                            ToastUtil.getInstance().showToast(result.msg);
                        } else if (TextUtils.isEmpty(result.phone)) {
                            ToastUtil.getInstance().showToast("用户信息不存在");
                        } else {
                            ((ForgetPasswdActivity) context).pushResetPasswordFragment(result);
                        }
                    }
                }
            });
        }
    }

    @OnTextChanged(R.id.identification_edit_text)
    public void onIdentificationTextChange(CharSequence text) {
        // Runs on every edit, alongside textWatcher; it only tracks emptiness, not validity.
        if (!TextUtils.isEmpty(text.toString())) {
            identificationValid = true;
        } else {
            identificationValid = false;
        }
        updateNextStep(identificationValid);
    }

    @OnClick(R.id.iv_clear)
    public void onClearImageClick() {
        identificationEditText.setText("");
    }

    /**
     * Changes only the clear icon and the background; the button stays clickable in both states.
     */
    private void updateNextStep(boolean valid) {
        if (valid) {
            clearImage.setVisibility(View.VISIBLE);
            nextStepTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            clearImage.setVisibility(View.INVISIBLE);
            nextStepTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_disable));
        }
    }
}
