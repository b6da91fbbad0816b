/*
 * A dialog that shows a hint and a prefilled text field from the input_dialog layout, and passes
 * the entered text to an InputListener when OK is pressed. The constructor only stores the hint,
 * text and listener. onCreate applies them to the views, so they appear when the dialog is first
 * created. Clicking OK dismisses the dialog, then reads the field and calls the listener with its
 * text.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.R;

public class InputDialog extends DragonBaseDialog implements View.OnClickListener {

    private InputListener listener;
    private String hint;
    private String text;

    public interface InputListener {
        void onInput(String text);
    }

    public InputDialog(Activity context, String hint, String text,
            InputListener listener) {
        super(context);
        this.hint = hint;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        TextView inputText = (TextView) findViewById(R.id.inputText);
        listener.onInput(inputText.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);
        TextView inputHint = (TextView) findViewById(R.id.inputHint);
        inputHint.setText(hint);
        TextView inputText = (TextView) findViewById(R.id.inputText);
        inputText.setText(text);
        View btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }
}
