/*
 * Screen for entering a code. findView looks up the input and the enter button, registers the
 * click, and calls ViewSetting.hideKeyboard for the button. Pressing enter passes any non-empty
 * text to JoyCodePresenterImpl.sendJoyCode, and addSuccess clears the field afterwards.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.JoyCodePresenterImpl;

public class JoyCodeView extends ViewInterface implements View.OnClickListener {

    Button btn_enter;
    EditText input_joycode;

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void findView(View view) {
        btn_enter = (Button) view.findViewById(R.id.btn_enter);
        input_joycode = (EditText) view.findViewById(R.id.input_joycode);
        btn_enter.setOnClickListener(this);
        ViewSetting.hideKeyboard(btn_enter,true);

    }

    @Override
    public void setLayoutSize(Context context, boolean is_Portrait) {

    }



    @Override
    public int getLayoutRes() {
        return R.layout.joycode_layout;
    }

    @Override
    public void stopForSmooth() {

    }

    @Override
    public void startForSmooth() {

    }

    @Override
    public void destroyView() {

    }


    public EditText getEditText() {
        return input_joycode;
    }

    @Override
    public void FocusPage() {

    }

    public Button getButton() {
        return btn_enter;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_enter)
        {
            // Starts empty so that a failure reading the field leaves nothing to send. Text made
            // only of spaces is not empty and is sent unchanged.
            String code = "";

            try
            {
                code = input_joycode.getText().toString();
            }catch (Exception e)
            {

            }
            if(!code.isEmpty())
            ((JoyCodePresenterImpl)getPresenter()).sendJoyCode(code);
        }
    }

    /**
     * Clears the input so the next code starts from an empty field.
     */
    public void addSuccess() {
        input_joycode.setText("");
    }
}
