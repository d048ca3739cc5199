/*
 * Shows a native login form with username and password fields, a login button that doubles as a
 * logout button, a clear button and a version line. Taps go to a LoginPresenterImpl presenter: the
 * login button calls Login with the typed credentials, or Logout when the member is already signed
 * in, and the clear button calls Clear. The LoginPageViewInterface methods fill the fields, write
 * the version line and switch the form between its login and logout states. findView must run
 * first, since every other method uses the views it looks up.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTBackgroundView;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.LoginPageViewInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.presenterImpl.LoginPresenterImpl;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class LoginVTCOldView extends ViewInterface implements View.OnClickListener, LoginPageViewInterface {
    TextView txt_version;
    ImageView login_logo;
    EditText input_username;
    EditText input_userpass;
    FloatLabeledEditText float_username, float_userpass;
    FrameLayout username_container, userpass_container;
    Button btn_login,btn_clear;
    PMTTitleBarView titleBarView;
    /**
     * Title bar and background helpers, created in findView and released in destroyView.
     */
    PMTBackgroundView backgroundView;

    @Override
    public void findView(View view) {
        titleBarView = new PMTTitleBarView();
        backgroundView = new PMTBackgroundView();
        backgroundView.load(view, R.drawable.user_bg,0,0);
        PMTTitleBuilder bulider = new PMTTitleBuilder.Builder().
                Title(getContext().getString(R.string.loginPage)).
                ShowUnderline(!Values.getServerInfo().VTCVersion()).
                setBackgroundColor(Color.TRANSPARENT).ShowLeftIcon(true).TitleColor(Values.getServerInfo().LoginPageTitleColor()).LeftIconColor(Values.getServerInfo().LoginPageTitleColor()).
                        ShowRightIcon(false).build();
        titleBarView.setBuilder(view, bulider);
        login_logo = (ImageView) view.findViewById(R.id.login_logo);
        float_username = (FloatLabeledEditText) view.findViewById(R.id.float_username);
        float_userpass = (FloatLabeledEditText) view.findViewById(R.id.float_userpass);
        username_container = (FrameLayout) view.findViewById(R.id.username_container);
        userpass_container = (FrameLayout) view.findViewById(R.id.userpass_container);

        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_clear = (Button) view.findViewById(R.id.btn_clear);
        login_logo.setImageResource(R.drawable.login_logo);
        input_username = (EditText) view.findViewById(R.id.input_username);
        input_userpass = (EditText) view.findViewById(R.id.input_userpass);
        txt_version = (TextView) view.findViewById(R.id.txt_version);
        // The inputs lose their default background drawable; their containers are sized and spaced
        // in setLayoutSize.
        input_username.setBackground(null);
        input_userpass.setBackground(null);
        btn_login.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

    }

    @Override
    public void destroyView() {
        backgroundView.destroy();
        titleBarView.destroy();
        backgroundView = null;
        titleBarView = null;
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        // Each size below is a base number passed through getIphone4Size for this context;
        // isPortrait is not used.
        int editTextSize = DeviceInfo.getSize(context).getIphone4Size(17);
        int editTextPadding = DeviceInfo.getSize(context).getIphone4Size(8);
        int version_textSize = DeviceInfo.getSize(context).getIphone4Size(10);
        int btn_textSize = DeviceInfo.getSize(context).getIphone4Size(17);
        int margin = DeviceInfo.getSize(context).getIphone4Size(10);
        // margin_small is two thirds of margin, truncated: a margin of 15 gives 10, and a margin
        // of 16 also gives 10.
        int margin_small = (int) ((double)margin / 1.5);
        int btn_height = DeviceInfo.getSize(context).getIphone4Size(45);
        int login_logo_top = DeviceInfo.getSize(context).getIphone4Size(85);
        int username_container_top = DeviceInfo.getSize(context).getIphone4Size(30);
        int version_msg_top = DeviceInfo.getSize(context).getIphone4Size(28);
        int container_height = DeviceInfo.getSize(context).getIphone4Size(50);
        ViewSetting.LayoutSetting(username_container, LinearLayout.LayoutParams.MATCH_PARENT, container_height);
        ViewSetting.LayoutSetting(userpass_container, LinearLayout.LayoutParams.MATCH_PARENT, container_height);
        ViewSetting.LayoutSetting(btn_login, LinearLayout.LayoutParams.MATCH_PARENT, btn_height);
        ViewSetting.LayoutSetting(btn_clear, LinearLayout.LayoutParams.MATCH_PARENT, btn_height);
        // The space under the password container is twice margin_small, so 20 when margin is 15.
        ViewSetting.MarginsSetting(userpass_container, 0, 0, 0, margin_small * 2);
        ViewSetting.PaddingSetting(input_username, 0, editTextPadding, 0, 0);
        ViewSetting.PaddingSetting(input_userpass, 0, editTextPadding, 0, 0);
        ViewSetting.TextSetting(input_username, editTextSize, LinearLayout.LayoutParams.WRAP_CONTENT, null);
        ViewSetting.TextSetting(input_userpass, editTextSize, LinearLayout.LayoutParams.WRAP_CONTENT, null);
        ViewSetting.TextSetting(btn_login, btn_textSize, LinearLayout.LayoutParams.MATCH_PARENT, null);
        ViewSetting.TextSetting(btn_clear, btn_textSize, LinearLayout.LayoutParams.MATCH_PARENT, getContext().getString(R.string.btn_clear));
        ViewSetting.TextSetting(txt_version, version_textSize, Color.parseColor("#6e6e6e"), null);
        // btn_login takes margin_small only on its bottom side and btn_clear only on its top side;
        // every other side of both buttons gets the full margin.
        ViewSetting.MarginsSetting(btn_login, margin, margin, margin, margin_small);
        ViewSetting.MarginsSetting(btn_clear, margin, margin_small, margin, margin);
        ViewSetting.MarginsSetting(input_username, margin, 0, margin, 0);
        ViewSetting.MarginsSetting(input_userpass, margin, 0, margin, 0);
        ViewSetting.MarginsSetting(username_container, 0, username_container_top, 0, 0);
        ViewSetting.MarginsSetting(login_logo, 0, login_logo_top, 0, 0);
        ViewSetting.MarginsSetting(txt_version, 0, version_msg_top, 0, 0);
        // Alpha is reapplied after sizing, so both buttons reflect their current enabled state.
        setAllBtnTextAlpha();
    }

    @Override
    public void setTextColor(int color) {
        // The color argument is not consulted; the hints and floating labels get fixed colors.
        input_username.setHintTextColor(Color.parseColor("#6e6e6e"));
        input_userpass.setHintTextColor(Color.parseColor("#6e6e6e"));
        float_username.setTextColor(Color.parseColor("#36276e"));
        float_userpass.setTextColor(Color.parseColor("#36276e"));
    }

    @Override
    public void setUserInfo(String username, String userpass) {
        // Both fields are overwritten with the values as given; the texts are read back only when
        // the login button is tapped.
        input_username.setText(username);
        input_userpass.setText(userpass);
    }

    @Override
    public void LoginButtonEnable() {
        Log.d("debug_pmt", "Login LoginButtonEnable");
        // Restores the login label and re-enables the inputs and the clear button. Alpha is
        // recomputed last because setBtnTextAlpha reads isEnabled.
        ViewSetting.TextSetting(btn_login, -1, -2, getContext().getString(R.string.btn_login));
        input_username.setEnabled(true);
        input_userpass.setEnabled(true);
        btn_clear.setEnabled(true);
        setAllBtnTextAlpha();
    }

    @Override
    public void LogOutButtonEnable() {
        Log.d("debug_pmt", "Login LogOutButtonEnable");

        ViewSetting.TextSetting(btn_login, -1, -2, getContext().getString(R.string.btn_logout));
        // Signed-in state: the fields and the clear button are disabled and the button shows the
        // logout label. btn_login itself is never disabled here, so it keeps full alpha and stays
        // tappable.
        input_username.setEnabled(false);
        input_userpass.setEnabled(false);
        btn_clear.setEnabled(false);
        setAllBtnTextAlpha();
    }

    private void setAllBtnTextAlpha() {
        setBtnTextAlpha(btn_login);
        setBtnTextAlpha(btn_clear);
    }

    private void setBtnTextAlpha(final Button btn) {
        // Enabled buttons get alpha 255 and disabled ones 80, applied to both the text colors and
        // the background drawable, so each button needs a background.
        int alpha = btn.isEnabled() ? 255 : 80;
        btn.setTextColor(btn.getTextColors().withAlpha(alpha));
        btn.getBackground().setAlpha(alpha);
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.login_vtc_old_layout;
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Both start empty and fall back to empty if reading the fields throws, so the check below
        // only ever sees non-null strings.
        String userName = "";
        String userPass = "";
        switch (v.getId()) {
            case R.id.btn_login:
                // The branch follows MemberModel's login status, not the button label, so the same
                // button logs in or out.
                if (!MemberModel.getInstance().getMember().isLoginStatus()) {
                    try {
                        userName = input_username.getText().toString();
                        userPass = input_userpass.getText().toString();
                    } catch (Exception e) {
                        userName = "";
                        userPass = "";
                    }
                    // Example: username amy with an empty password breaks out without calling the
                    // presenter, and this code shows the user nothing.
                    if(userName.isEmpty() || userPass.isEmpty()){
                        break;
                    }
                    ((LoginPresenterImpl) getPresenter()).Login(userName, userPass);


                } else {
                    ((LoginPresenterImpl) getPresenter()).Logout();
                }
                break;
            case R.id.btn_clear:
                ((LoginPresenterImpl) getPresenter()).Clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDeviceData(String currentCode, String siteCode, String hardwareCode) {

        // Builds two lines joined by CRLF. The first is version_msg with {version} set to the app
        // version, {current} to currentCode and {total} to siteCode. The second is handwareid with
        // {hwid} set to hardwareCode. Example: a currentCode of 3 and a siteCode of 5 fill those
        // two placeholders with 3 and 5.
        ViewSetting.TextSetting(txt_version,
                -1, LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getString(R.string.version_msg).
                        replace("{version}", Values.getVersionName(getContext())).
                        replace("{current}", currentCode).
                        replace("{total}", siteCode)
                        + "\r\n" + getContext().getString(R.string.handwareid).
                        replace("{hwid}", hardwareCode));
    }
}
