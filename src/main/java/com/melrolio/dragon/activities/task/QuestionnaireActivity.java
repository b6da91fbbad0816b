/*
 * Shows a web questionnaire inside a WebView. onCreate wires the views, then updateViews builds
 * the page address from the "Question" extra, the locale flag and the auth key, and loads it.
 */
package com.melrolio.dragon.activities.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.net.NetManager;

public class QuestionnaireActivity extends DragonBaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questionnaire);

        setupViews();
        updateViews();
    }

    @Override
    protected void setupViews() {
        webView = (WebView) findViewById(R.id.content);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        setViewOnClickListener(R.id.btnBack,this);
    }

    @Override
    protected void updateViews() {
        Intent intent = this.getIntent();
        // A missing extra defaults to question 1. TaskMainActivity passes taskId - 41901 + 1, so
        // task 41902 opens question 2.
        int questionIndex = intent.getIntExtra("Question", 1);
        String url;
        // Only the path differs between the branches. Both append the same question index and the
        // current auth key as query values.
        if (DragonApp.isChinaLocale) {
            url = "https://www.survey.example/cndragonquestionnaire/index.php?action=categories&value2=" + questionIndex + "&aut=" + NetManager.getAuthKey();
        }
        else {
            url = "https://www.survey.example/newdragonquestionnaire/index.php?action=categories&value2=" + questionIndex + "&aut=" + NetManager.getAuthKey();
        }
        webView.loadUrl(url);
    }
}
