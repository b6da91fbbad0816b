/*
 * Collects registration input, checks it locally and sends it to the server. Each field is checked
 * when it loses focus, and all of them are checked on submit. Only when every check passes does
 * submitRegistration send request 989105. Both reply handlers hide the progress bar that submit
 * showed. A success reply also shows a message whose dialog listener closes this activity.
 * passwordField must be set in setupViews before any confirm-field check runs.
 */
package com.melrolio.dragon.activities.task;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.util.BadWordFilter;

import org.json.JSONObject;

public class RegisterActivity extends DragonBaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

    /**
     * Cached by setupViews so the confirm check can compare against it.
     */
    private EditText passwordField;

    private String getFieldText(int fieldId){
        return ((EditText)findViewById(fieldId)).getText().toString();
    }

    private void submitRegistration() {
        showProgressBar();
        // Arguments go in this order: user name, password, invite code, e-mail. The confirm field
        // is not sent, and the invite field has no local check.
        ActionDispatcher.sendActionWithArgs(this,989105,
                getFieldText(R.id.AccountInfo_UserName),
                getFieldText(R.id.AccountInfo_Password),
                getFieldText(R.id.AccountInfo_Invited),
                getFieldText(R.id.AccountInfo_EMail));
    }

    /**
     * Checks one field by its view id, then paints its tick or cross icon and hint colour. An id
     * without a case leaves preCheckViewId at -1, so nothing is painted and false is returned.
     */
    private boolean validateField(EditText field){
        int fieldId = field.getId();
        String text = field.getText().toString();
        boolean valid = false;
        int preCheckViewId = -1;
        int hintViewId = -1;
        switch (fieldId){
            case R.id.AccountInfo_UserName:
                // In Java regex \w covers letters, digits and underscore. So "abc" (3 chars)
                // fails, and "dragon_1" passes if the bad-word filter also accepts it.
                valid = text.matches("\\w{4,16}") && BadWordFilter.isNicknameClean(text);
                preCheckViewId = R.id.AccountInfo_UserName_preCheck;
                hintViewId = R.id.AccountInfo_UserName_Hint;
                break;
            case R.id.AccountInfo_Password:
                valid = text.matches("\\w{6,30}");
                preCheckViewId = R.id.AccountInfo_Password_preCheck;
                hintViewId = R.id.AccountInfo_Password_Hint;
                break;
            case R.id.AccountInfo_PasswordConfirm:
                // Same length rule as the password, plus an exact match with passwordField.
                // Editing the password later does not re-check this field until it loses focus or
                // submit runs.
                valid = text.matches("\\w{6,30}") && text.equals(passwordField.getText().toString());
                preCheckViewId = R.id.AccountInfo_PasswordConfirm_preCheck;
                hintViewId = R.id.AccountInfo_PasswordConfirm_Hint;
                break;
            case R.id.AccountInfo_EMail :
                valid = text.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                preCheckViewId = R.id.AccountInfo_EMail_preCheck;
                hintViewId = R.id.AccountInfo_EMail_Hint;
                break;
        }
        // Resource ids are positive, so this skips only the unmatched -1 case.
        if (preCheckViewId > 0){
            ImageView preCheckView = (ImageView) findViewById(preCheckViewId);
            preCheckView.setVisibility(View.VISIBLE);
            preCheckView.setImageResource(valid ? R.drawable.account_tick : R.drawable.account_fork);
            ((TextView)findViewById(hintViewId)).setTextColor(valid ? Color.WHITE : Color.RED);
        }
        return valid;
    }

    private boolean validateAllFields(){
        // Non-short-circuit so every field gets its check mark updated
        boolean valid = validateFieldById(R.id.AccountInfo_UserName)
                & validateFieldById(R.id.AccountInfo_Password)
                & validateFieldById(R.id.AccountInfo_PasswordConfirm)
                & validateFieldById(R.id.AccountInfo_EMail);
        return valid;
    }

    private boolean validateFieldById(int fieldId){
        EditText field = (EditText) findViewById(fieldId);
        boolean valid = validateField(field);
        return valid;
    }

    /**
     * Used by setupViews to route focus changes of the four input fields to onFocusChange.
     */
    void setFocusListener(int viewId, View.OnFocusChangeListener onFocusChangeListener){
        View view = findViewById(viewId);
        view.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                // Nothing is sent unless every field passes. Failing fields already show their
                // cross and red hint.
                if (validateAllFields()){
                    submitRegistration();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_register);
        setupViews();
    }

    @Override
    public void onFailedInUIThread(int requestId, String action, JSONObject dataPacket, ActionResponse reply) {
        super.onFailedInUIThread(requestId, action, dataPacket, reply);
        // Other request ids are left to the base class. Only the registration request owns the
        // progress bar shown in submitRegistration.
        if (requestId == 989105){
            hideProgressBar();
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (!focused){
            // Checking only on focus loss avoids flagging half-typed input. The cast holds because
            // setupViews gives this listener only to EditText fields.
            validateField((EditText) view);
        }
    }

    @Override
    public void onReceiveInUIThread(int requestId, String action, JSONObject dataPacket, ActionResponse reply) {
        super.onReceiveInUIThread(requestId, action, dataPacket, reply);
        if (requestId == 989105){
            hideProgressBar();
            // The dialog listener finishes this activity when the message is clicked.
            showMessage(getString(R.string.Account_succeed_1),new RegisterDialogListener(this));
        }
    }

    @Override
    protected void setupViews() {
        setViewOnClickListener(R.id.btnBack,this);
        setViewOnClickListener(R.id.btnSubmit,this);
        setFocusListener(R.id.AccountInfo_UserName,this);
        setFocusListener(R.id.AccountInfo_Password,this);
        setFocusListener(R.id.AccountInfo_PasswordConfirm,this);
        setFocusListener(R.id.AccountInfo_EMail,this);
        passwordField = (EditText) findViewById(R.id.AccountInfo_Password);
    }

    @Override
    protected void updateViews() {
    }
}
