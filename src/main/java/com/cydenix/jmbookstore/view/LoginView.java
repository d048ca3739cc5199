/*
 * Builds and drives the login screen, whose actions are carried out by a LoginPresenterImpl.
 * findView assigns every widget field, sets up the title bar and background helpers and registers
 * this object as the click listener, so it must run before setLayoutSize, setUserInfo or the
 * enable methods touch those fields. setLayoutSize scales sizes, margins and text to the device
 * and picks the portrait or landscape social row. The presenter switches the screen between
 * logged-out and logged-in states through LoginButtonEnable and LogOutButtonEnable. onClick routes
 * each tapped widget id to the matching presenter call.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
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

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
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
import com.cydenix.jmbookstore.social.SocialManager;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

/**
 * Field widgets come from findView and are reused by every later callback; the title bar and
 * background helpers are owned here and released in destroyView.
 */
public class LoginView extends ViewInterface implements View.OnClickListener, LoginPageViewInterface {

    EditText          input_username, input_userpass;
    FloatLabeledEditText float_username, float_userpass;
    Button btn_login, btn_register, btn_support, btn_forget, btn_changepw, btn_clear;

    TextView txt_version;
    ImageView fb_login_port,wb_login_port,fb_login_land,wb_login_land;
    LinearLayout soical_container_port,soical_container_land;

    PMTBackgroundView backgroundView;
    PMTTitleBarView titleBarView;
    FrameLayout username_container,userpass_container;
    View username_bg,userpass_bg;

    @Override
    public int getLayoutRes() {
        return R.layout.login_layout;
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void findView(View v) {
        //1.find view
        titleBarView = new PMTTitleBarView();
        backgroundView = new PMTBackgroundView();

        // The background helper loads the user background drawable into the inflated view; the two
        // zeros are passed through unchanged to PMTBackgroundView.
        backgroundView.load(v, R.drawable.user_bg, 0, 0);

        // Title colour, icon colour and underline come from the server info, so the title bar
        // follows the server configuration; the underline is hidden when VTCVersion() is true, and
        // the right icon is hidden.
        PMTTitleBuilder builder = new PMTTitleBuilder.Builder()
                .Title(getContext().getString(R.string.loginPage))
                .ShowUnderline(!Values.getServerInfo().VTCVersion())
                .setBackgroundColor(0)
                .ShowLeftIcon(true)
                .TitleColor(Values.getServerInfo().LoginPageTitleColor())
                .LeftIconColor(Values.getServerInfo().LoginPageTitleColor())
                .ShowRightIcon(false)
                .build();
        titleBarView.setBuilder(v, builder);

        float_username = (FloatLabeledEditText) v.findViewById(R.id.float_username);
        float_userpass = (FloatLabeledEditText) v.findViewById(R.id.float_userpass);

        username_container = (FrameLayout) v.findViewById(R.id.username_container);
        userpass_container = (FrameLayout) v.findViewById(R.id.userpass_container);

        btn_login = (Button) v.findViewById(R.id.btn_login);
        btn_register = (Button) v.findViewById(R.id.btn_register);
        btn_support = (Button) v.findViewById(R.id.btn_support);
        btn_forget = (Button) v.findViewById(R.id.btn_forget);
        btn_clear = (Button) v.findViewById(R.id.btn_clear);
        btn_changepw = (Button) v.findViewById(R.id.btn_changepw);

        input_username = (EditText) v.findViewById(R.id.input_username);
        input_userpass = (EditText) v.findViewById(R.id.input_userpass);
        username_bg = v.findViewById(R.id.username_bg);
        userpass_bg = v.findViewById(R.id.userpass_bg);

        txt_version = (TextView) v.findViewById(R.id.txt_version);

        fb_login_port = (ImageView)v.findViewById(R.id.fb_login_port);
        wb_login_port = (ImageView)v.findViewById(R.id.wb_login_port);
        fb_login_land = (ImageView)v.findViewById(R.id.fb_login_land);
        wb_login_land = (ImageView)v.findViewById(R.id.wb_login_land);
        soical_container_port = (LinearLayout)v.findViewById(R.id.soical_container_port);
        soical_container_land = (LinearLayout)v.findViewById(R.id.soical_container_land);

        // Both portrait and landscape social icons get listeners here, even though setLayoutSize
        // shows only one of the two rows at a time.
        fb_login_port.setOnClickListener(this);
        wb_login_port.setOnClickListener(this);
        fb_login_land.setOnClickListener(this);
        wb_login_land.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_support.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_changepw.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        // Field backgrounds are drawn at alpha 50 out of 255, so the backdrop shows through the
        // username and password boxes.
        userpass_bg.getBackground().setAlpha(50);
        username_bg.getBackground().setAlpha(50);
        setFaceBookIcon(fb_login_port);
        setFaceBookIcon(fb_login_land);

        setWeiboIcon(wb_login_port);
        setWeiboIcon(wb_login_land);
    }

    /**
     * Draws the Facebook font icon in white into the image view, then pads it like the other
     * social icon.
     */
    private void setFaceBookIcon(ImageView imgView) {
        ViewSetting.setFontImageWithColor(imgView, FontAwesomeIcons.fa_facebook_official.key(), Color.WHITE);
        setSocialIconPadding(imgView);
    }

    private void setWeiboIcon(ImageView imgView) {
        ViewSetting.setFontImageWithColor(imgView, FontAwesomeIcons.fa_weibo.key(), Color.WHITE);
        setSocialIconPadding(imgView);
    }

    /**
     * The padding is the same on all four sides: the device-scaled equivalent of 5 units, taken
     * from the view's own context, which must be an Activity for the cast to hold.
     */
    private void setSocialIconPadding(ImageView imgView) {
        int fb_iconPadding = DeviceInfo.getSize((Activity) imgView.getContext()).getIphone4Size(5);
        ViewSetting.PaddingSetting(imgView,fb_iconPadding,fb_iconPadding,fb_iconPadding,fb_iconPadding);
    }

    @Override
    public void afterLoading() {

    }

    /**
     * Releases the title bar and background helpers and drops the references; widget fields are
     * left as they are.
     */
    @Override public void destroyView() {
        backgroundView.destroy();
        titleBarView.destroy();
        backgroundView = null;
        titleBarView = null;
    }

    /**
     * All sizes are derived from the current device through DeviceInfo, so this runs after
     * findView and again whenever the orientation flag changes.
     */
    @Override
    public void setLayoutSize(Context context, boolean portrait) {
        //Views of Size --------------------------------------------------
        int text_size = DeviceInfo.getSize(context).getIphone4Size(16);
        int small_space = DeviceInfo.getSize(context).getIphone4Size(8);
        int text_version = DeviceInfo.getSize(context).getIphone4Size(10);
        int btn_text_size = DeviceInfo.getSize(context).getIphone4Size(15);
        int padding_size = DeviceInfo.getSize(context).getIphone4Size(10);
        // For example, a scaled padding_size of 10 gives 10 / 1.5 = 6.67, which is truncated to 6.
        int half_padding = (int) (padding_size / 1.5);
        int social_bottom = DeviceInfo.getSize(context).getResponseHeight(6.2);
        int userpass_btn_height = DeviceInfo.getSize(context).getIphone4Size(33);
        // With half_padding at 6, (int)(2.5 * 6) = 15, so the field backgrounds span the real
        // screen width minus 15 pixels.
        int componentWidth = DeviceInfo.getSize(context).getRealWidth() - (int)(2.5f * half_padding);
        ViewSetting.LayoutSetting(username_container, LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.getSize(context).getIphone4Size(50));
        ViewSetting.LayoutSetting(userpass_container, LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.getSize(context).getIphone4Size(50));
        // The field background is two thirds of the 50-unit container height, so a scaled
        // container of 48 gives (int)(48 / 1.5) = 32.
        ViewSetting.LayoutSetting(username_bg, componentWidth,(int)(DeviceInfo.getSize(context).getIphone4Size(50)/1.5f));
        ViewSetting.LayoutSetting(userpass_bg, componentWidth ,(int)(DeviceInfo.getSize(context).getIphone4Size(50)/1.5f));
        ViewSetting.LayoutSetting(btn_login, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(btn_register, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(btn_support, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(btn_forget, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(btn_clear, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(btn_changepw, LinearLayout.LayoutParams.MATCH_PARENT, userpass_btn_height);
        ViewSetting.LayoutSetting(fb_login_port,-10,userpass_btn_height);
        ViewSetting.LayoutSetting(wb_login_port,-10,userpass_btn_height);
        ViewSetting.LayoutSetting(fb_login_land,-10,userpass_btn_height);
        ViewSetting.LayoutSetting(wb_login_land,-10,userpass_btn_height);

        //Set Margins -----------------------------------------------------------
        ViewSetting.MarginsSetting(fb_login_port, padding_size, 0, padding_size, padding_size);
        ViewSetting.MarginsSetting(wb_login_port, padding_size, 0, half_padding, 0);

        ViewSetting.MarginsSetting(fb_login_land, padding_size, 0, half_padding, 0);
        ViewSetting.MarginsSetting(wb_login_land, half_padding, 0, half_padding, 0);

        // The portrait social row is pushed down by eight half paddings, for example 8 * 6 = 48,
        // and padded underneath by 6.2 of the response height.
        ViewSetting.MarginsSetting(soical_container_port, 0, half_padding * 8, 0, 0);
        ViewSetting.MarginsSetting(userpass_container, 0, 0, 0, half_padding * 2);
        ViewSetting.PaddingSetting(soical_container_port, 0, 0, 0, social_bottom);

        ViewSetting.PaddingSetting(input_username, 0, small_space, 0, 0);
        ViewSetting.PaddingSetting(input_userpass, 0, small_space, 0, 0);

        ViewSetting.TextSetting(input_username, text_size, LinearLayout.LayoutParams.WRAP_CONTENT, null);
        ViewSetting.TextSetting(input_userpass, text_size, LinearLayout.LayoutParams.WRAP_CONTENT, null);

        ViewSetting.TextSetting(btn_login, btn_text_size, Color.WHITE, null);
        ViewSetting.TextSetting(btn_register, btn_text_size, Color.WHITE, getContext().getString(R.string.btn_create));
        ViewSetting.TextSetting(btn_support, btn_text_size, Color.WHITE, getContext().getString(R.string.btn_support));
        ViewSetting.TextSetting(btn_forget, btn_text_size, Color.WHITE, getContext().getString(R.string.btn_forgot));
        ViewSetting.TextSetting(btn_changepw, btn_text_size, Color.WHITE, getContext().getString(R.string.btn_changepw));
        ViewSetting.TextSetting(btn_clear, btn_text_size, Color.WHITE, getContext().getString(R.string.btn_clear));
        ViewSetting.TextSetting(txt_version, text_version, Color.WHITE,null);

        ViewSetting.MarginsSetting(btn_login, padding_size, padding_size, half_padding, half_padding);
        ViewSetting.MarginsSetting(btn_register, padding_size, half_padding, half_padding, padding_size);
        ViewSetting.MarginsSetting(btn_changepw, padding_size, half_padding, half_padding, half_padding);
        ViewSetting.MarginsSetting(btn_forget, half_padding, padding_size, padding_size, half_padding);
        ViewSetting.MarginsSetting(btn_clear, half_padding, half_padding, padding_size, half_padding);
        ViewSetting.MarginsSetting(btn_support, half_padding, half_padding, padding_size, padding_size);

        ViewSetting.MarginsSetting(input_username, padding_size, 0, padding_size, 0);
        ViewSetting.MarginsSetting(input_userpass, padding_size, 0, padding_size, 0);

        // Called after the button text colours are set to white, so the alpha is applied on top of
        // the white text and each button's current enabled state.
        setAllBtnTextAlpha();
        txt_version.setTextColor(txt_version.getTextColors().withAlpha(150));

        // Only one social container is visible at a time; the other is GONE so it takes up no
        // space in the layout.
        if (portrait) {
            soical_container_port.setVisibility(View.VISIBLE);
            soical_container_land.setVisibility(View.GONE);
        } else {
            soical_container_port.setVisibility(View.GONE);
            soical_container_land.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The colour is applied to the hint of each input and to its floating label.
     */
    @Override public void setTextColor(int color) {

        input_username.setHintTextColor(color);
        input_userpass.setHintTextColor(color);

        float_username.setTextColor(color);
        float_userpass.setTextColor(color);
    }

    @Override public void setUserInfo(String username, String pwd) {
        input_username.setText(username);
        input_userpass.setText(pwd);
    }

    /**
     * Puts the screen into the logged-out state: the main button reads login and the inputs and
     * the other buttons become usable again.
     */
    @Override public void LoginButtonEnable() {
        ViewSetting.TextSetting(btn_login, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getString(R.string.btn_login));
        input_username.setEnabled(true);
        input_userpass.setEnabled(true);
        btn_register.setEnabled(true);
        btn_forget.setEnabled(true);
        btn_clear.setEnabled(true);
        btn_changepw.setEnabled(true);
        // Must run after the setEnabled calls, because setBtnTextAlpha reads isEnabled to pick the
        // alpha.
        setAllBtnTextAlpha();

        // The social listeners that LogOutButtonEnable removed are attached again here.
        fb_login_port.setOnClickListener(this);
        wb_login_port.setOnClickListener(this);
        fb_login_land.setOnClickListener(this);
        wb_login_land.setOnClickListener(this);
    }

    /**
     * Puts the screen into the logged-in state: the main button reads logout, and only it and the
     * support button stay enabled.
     */
    @Override public void LogOutButtonEnable() {
        ViewSetting.TextSetting(btn_login, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getString(R.string.btn_logout));
        input_username.setEnabled(false);
        input_userpass.setEnabled(false);
        btn_register.setEnabled(false);
        btn_forget.setEnabled(false);
        btn_clear.setEnabled(false);
        btn_changepw.setEnabled(false);
        setAllBtnTextAlpha();

        // Clearing the listeners makes the social icons ignore taps while a member is logged in.
        fb_login_port.setOnClickListener(null);
        wb_login_port.setOnClickListener(null);
        fb_login_land.setOnClickListener(null);
        wb_login_land.setOnClickListener(null);
    }

    private void setAllBtnTextAlpha(){
        setBtnTextAlpha(btn_login);
        setBtnTextAlpha(btn_register);
        setBtnTextAlpha(btn_support);
        setBtnTextAlpha(btn_forget);
        setBtnTextAlpha(btn_clear);
        setBtnTextAlpha(btn_changepw);
    }

    /**
     * Enabled buttons get text alpha 200 and background alpha 100; disabled ones get 80 and 40, so
     * the background is always half the text alpha.
     */
    private void setBtnTextAlpha(Button btn){
        int alpha = 200;
        if (btn.isEnabled()) {
            alpha = 200;
        } else {
            alpha = 80;
        }
        btn.setTextColor(btn.getTextColors().withAlpha(alpha));
        btn.getBackground().setAlpha(alpha / 2);
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        // Both values start empty, so if reading an input throws, the presenter is given an empty
        // string instead of null.
        String username = "", password = "";
        switch (id) {
            case R.id.btn_register:
                ((LoginPresenterImpl) getPresenter()).Register();
                break;
            case R.id.btn_support:
                ((LoginPresenterImpl) getPresenter()).Support();
                break;
            case R.id.btn_forget:
                try {
                    username = input_username.getText().toString();
                } catch (Exception e) {
                }
                ((LoginPresenterImpl) getPresenter()).Forget(username);
                break;
            case R.id.btn_clear:
                ((LoginPresenterImpl) getPresenter()).Clear();
                break;
            case R.id.btn_changepw:
                try {
                    username = input_username.getText().toString();
                    password = input_userpass.getText().toString();
                } catch (Exception e) {
                }
                ((LoginPresenterImpl) getPresenter()).ChangePw(username,password);
                break;
            case R.id.btn_login:
                // The same button logs in or out, chosen by the member's current login status
                // rather than by the button label.
                if (!MemberModel.getInstance().getMember().isLoginStatus()) {
                    try {
                        username = input_username.getText().toString();
                        password = input_userpass.getText().toString();
                    } catch (Exception e) {
                    }

                    // A tap with an empty username or password does nothing: no presenter call and
                    // no message.
                    if (!username.isEmpty() && !password.isEmpty()) {
                        ((LoginPresenterImpl) getPresenter()).Login(username, password);
                    }
                } else {
                    ((LoginPresenterImpl) getPresenter()).Logout();
                }
                break;
            // Portrait and landscape Facebook icons share one branch, and the social type is
            // passed to the presenter as the enum's string form.
            case R.id.fb_login_port:
            case R.id.fb_login_land:
                Log.d("debug_pmt","Click Facebook: ");
                ((LoginPresenterImpl)getPresenter()).socialLogin(SocialManager.SocialType.FACEBOOK.toString());
                break;
        }

    }

    /**
     * Fills the version template by replacing {version} with the app version name, {current} with
     * pw and {total} with sn, then adds a CRLF and the hardware line with {hwid} replaced by
     * DeviceId.
     */
    @Override public void setDeviceData(String pw, String sn, String DeviceId) {
        ViewSetting.TextSetting(txt_version, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getString(R.string.version_msg).replace("{version}", Values.getVersionName(getContext())).replace("{current}", pw)
                        .replace("{total}", sn) + "\r\n" +
                        getContext().getString(R.string.handwareid).replace("{hwid}", DeviceId));
    }
}
