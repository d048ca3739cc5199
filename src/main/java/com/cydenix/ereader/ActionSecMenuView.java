/*
 * Drives the reader's secondary bottom menu, which holds brightness, font size, colour theme,
 * night mode and links to other screens. The constructor finds the panel's views inside the
 * `sec_menu` layout, wires touch handlers, colour swatches and the brightness seek bar, and loads
 * saved font size and brightness. Each call to run refreshes the custom swatch, then slides the
 * bottom strip in or out with a 100 ms translation. Settings are written to default shared
 * preferences and SharedPref, then applied through Reader actions, the activity's brightness
 * method or the FBReaderApp view, which is reset and repainted after a colour change.
 */
package com.cydenix.ereader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.pf.ColorProfile;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.AndroidFontUtil;
import com.cydenix.ereader.pz.ZLColor;

import java.util.LinkedHashMap;

public class ActionSecMenuView extends FBAndroidAction implements View.OnClickListener {
    /**
     * Flipped only in the animation end listeners, never at start, so a run issued while an
     * animation is still playing sees the old value and takes the same branch again.
     */
    private boolean isMenuOpen = false;
    public ActionSecMenuView(EPUBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
        context = baseActivity.getApplicationContext();
        res = context.getResources();
        packname = context.getPackageName();
        // The panel root stays visible while the strip starts invisible; openMenu shows it and
        // closeMenu hides it again once its slide-out ends.
        li_bottom = (LinearLayout) secMenuView.findViewById(R.id.li_bottom) ;
        secMenuView.setVisibility(View.VISIBLE);
        li_bottom.setVisibility(View.INVISIBLE);
        li_color_style = (LinearLayout) secMenuView.findViewById(R.id.li_color_style);
        // Tags every colour swatch and installs its click handler; this needs res and packname,
        // which are set just above.
        setCircleColor(li_color_style);

        li_night = (LinearLayout) secMenuView.findViewById(R.id.li_night);
        li_more_font = (FrameLayout) secMenuView.findViewById(R.id.li_more_font);
        li_more_setting = (LinearLayout) secMenuView.findViewById(R.id.li_more_setting);
        sec_menu_txt_font = (TextView) secMenuView.findViewById(R.id.sec_menu_txt_font);

        btn_Click(li_night, li_more_setting,  li_more_font);

        btn_plus_a = (ImageButton) secMenuView.findViewById(R.id.btn_plus_a);
        btn_minus_a = (ImageButton) secMenuView.findViewById(R.id.btn_minus_a);
        sec_system_chkbox = (LinearLayout) secMenuView.findViewById(R.id.sec_system_chkbox);
        // setOnTouchListener keeps a single listener, so this second call replaces the listeners
        // just set on li_night and li_more_setting; li_more_font keeps the one from the first
        // call.
        btn_Click(li_night, li_more_setting, btn_plus_a, btn_minus_a, sec_system_chkbox);

        SeekBar seekbar = (SeekBar) secMenuView.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress change, including calls to setProgress from
                // updateBrightnessBtn when the value differs, so the window brightness tracks the
                // bar live.
                ActionSecMenuView.this.BaseActivity.setScreenBrightness(ActionSecMenuView.this.BaseActivity.getWindow(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SeekBar seekbar = (SeekBar) secMenuView.findViewById(R.id.seekbar);
                // Persisted only when the finger lifts, under the same "brightness" key that
                // updateBrightnessBtn reads back with a default of 50.
                PreferenceManager.getDefaultSharedPreferences(ActionSecMenuView.this.BaseActivity).edit().putInt("brightness", seekbar.getProgress()).commit();
            }

        });
        final TextView fontsize_label = (TextView) secMenuView.findViewById(R.id.fontsize_label);
        // Default 18; the plus and minus handlers keep the stored value between 13 and 40.
        int font_size = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18);
        fontsize_label.setText(font_size + "");

        ((TextView) secMenuView.findViewById(R.id.fontsize_label)).setText(
                "" + PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18));
        // Syncs the checkbox, the seek bar's enabled state and the window brightness with saved
        // preferences before the menu is first shown.
        updateBrightnessBtn();
    }

    Context context;
    Resources res;
    String packname;

    /**
     * Swaps the progress drawable to match the enabled state; the old drawable's bounds are copied
     * onto the new one so the bar keeps its current size without waiting for another layout pass.
     */
    private void updateSeekBar() {
        SeekBar seekBar = (SeekBar) secMenuView.findViewById(R.id.seekbar);
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        int id = 0;
        if (seekBar.isEnabled()) {
            id = R.drawable.sec_menu_seekbar_bar;
        } else {
            id = R.drawable.sec_menu_seekbar_bar_disable;
        }
        seekBar.setProgressDrawable(res.getDrawable(id));
        seekBar.getProgressDrawable().setBounds(bounds);
    }

    @Override
    protected boolean runWithResult(final Object... params) {
        return this.isMenuOpen;

    }

    LinearLayout sec_font;
    /**
     * Field initializers run after super() and before the constructor body, so EPUBReader.app must
     * already contain an inflated `sec_menu` when this action is built.
     */
    private View secMenuView = EPUBReader.app.findViewById(R.id.sec_menu);

    LinearLayout li_bottom;
    LinearLayout li_night;
    LinearLayout li_color_style;
    FrameLayout li_more_font;
    ImageButton btn_plus_a;
    TextView sec_menu_txt_font ;

    ImageButton btn_minus_a;
    LinearLayout li_more_setting;
    LinearLayout sec_system_chkbox;
    String[] custom_style =  null;

    @Override
    protected void run(final Object... params) {
        // Refreshed on every toggle so the custom swatch shows colours picked since the last open.
        CustomColorBtn();
        if (this.isMenuOpen) {
            this.closeMenu(null);
        } else {
            this.openMenu();
        }
    }

    private void openMenu() {
        // Finds the display name whose stored font value matches the saved "system_font" (default
        // "Clan-Book"); if nothing matches, the label keeps its earlier text.
        LinkedHashMap<String,String> fontList = com.cydenix.ereader.pz.AndroidFontUtil.getFontShowNameList();
        String font = PreferenceManager.getDefaultSharedPreferences(EPUBReader.context).getString("system_font","Clan-Book");
        for (String fontShowName: fontList.keySet()){
            if (fontList.get(fontShowName).equals(font)){
                sec_menu_txt_font.setText(fontShowName);
                break;
            }
        }

        // Made visible before animating, since closeMenu leaves it invisible.
        li_bottom.setVisibility(View.VISIBLE);
        updateBrightnessBtn();

        // Starts one strip-height below its resting place and slides up to offset 0.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(li_bottom, "translationY", li_bottom.getHeight(), 0);
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A toggle, not a set; it relies on run having chosen openMenu only when the flag
                // was false.
                isMenuOpen = !isMenuOpen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim1.setDuration(100);
        anim1.start();
    }

    private void closeMenu(final callback cbObj) {
        // Cleared at once when closing starts, whereas isMenuOpen changes only after the slide
        // finishes.
        ActionShowMenuView.isSecMenuOpen = false;
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(li_bottom, "translationY", 0, li_bottom.getHeight());
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs after the strip is hidden, so night mode switches once the
                // menu is out of the way.
                li_bottom.setVisibility(View.INVISIBLE);
                ActionSecMenuView.this.isMenuOpen = !ActionSecMenuView.this.isMenuOpen;
                if (cbObj != null) {
                    cbObj.run();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim1.setDuration(100);
        anim1.start();
    }

    /**
     * Recursive. Direct ImageView children get "style" plus their child index plus one, counted
     * over all children; children [Img, Img, RelativeLayout] give "style1", "style2", and the
     * image inside the RelativeLayout gets "style8". That image is coloured from the string array
     * resource of the same name.
     */
    private void setCircleColor(ViewGroup vg) {
        for (int i = 0, k = vg.getChildCount(); i < k; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ImageView) {
                ImageView imgV = (ImageView) v;
                if (vg instanceof RelativeLayout) {
                    imgV.setTag("style8");
                    String style = imgV.getTag() + "";

                    // getIdentifier returns 0 for a missing name, and getStringArray then throws
                    // Resources.NotFoundException.
                    int strArrays_id = res.getIdentifier(style,"array", packname);
                    String[] style8 = res.getStringArray(strArrays_id);

                    // Must precede setGradientDrawable, which casts the background to
                    // GradientDrawable.
                    imgV.setBackgroundResource(R.drawable.circle_color);
                    setGradientDrawable(imgV, style8);
                }else{
                    imgV.setTag("style" +(i+1));
                }
                setCircleColorOnClick(imgV);
            } else if (v instanceof RelativeLayout) {
                setCircleColor((ViewGroup) v);
            }
        }
    }

    private void setCircleColorOnClick(final ImageView img) {
        // Clears any mark first; only the swatch whose tag equals the saved "color_theme" (default
        // "style1") is marked, and the custom swatch uses its own mark image.
        img.setImageResource(0);
        String colorTheme = SharedPref.readData("color_theme","style1");

        if (colorTheme.equals(img.getTag().toString())){
            if (!colorTheme.equals("style8")){
                img.setImageResource(R.drawable.reading_style_select);
            }else{
                img.setImageResource(R.drawable.reading_style_custom);
            }
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmarks every swatch so that only the one just clicked carries a mark.
                clearAllTrick(li_color_style);

                String theme ="";
                if (!(img.getTag().toString() == "style8")){
                    img.setImageResource(R.drawable.reading_style_select);

                    // Tags "style1" to "style7" map one-to-one onto colour profile names "theme1"
                    // to "theme7".
                    if(img.getTag().toString().equals("style1")){
                        theme = "theme1";
                    }else if(img.getTag().toString().equals("style2")) {
                        theme = "theme2";
                    }else if(img.getTag().toString().equals("style3")) {
                        theme = "theme3";
                    }else if(img.getTag().toString().equals("style4")) {
                        theme = "theme4";
                    }else if(img.getTag().toString().equals("style5")) {
                        theme = "theme5";
                    }else if(img.getTag().toString().equals("style6")) {
                        theme = "theme6";
                    }else if(img.getTag().toString().equals("style7")) {
                        theme = "theme7";
                    }
                    Reader.ViewOptions.ColorProfileName.setValue(theme);

                }else{
                    img.setImageResource(R.drawable.reading_style_custom);
                    String backgroundColor = SharedPref.readData("custom_background_color", "");
                    String textColor = SharedPref.readData("custom_Text_color", "");
                    // The custom profile is applied only when both custom colours are saved;
                    // otherwise the picker opens and the current profile is left unchanged.
                    if (backgroundColor.equals("") || textColor.equals("")){
                        openColorPicker();
                    }else{
                        EPUBReader.myFBReaderApp.ViewOptions.ColorProfileName.setValue("custom");
                    }
                }

                // Picking any swatch also turns night mode off. Text caches are cleared before the
                // widget is reset and repainted, so the page redraws in the new colours.
                PreferenceManager.getDefaultSharedPreferences(BaseActivity).edit().putString("color_theme", img.getTag().toString()).commit();
                PreferenceManager.getDefaultSharedPreferences(BaseActivity).edit().putBoolean("night_mode_on_off", false).commit();
                EPUBReader.myFBReaderApp.clearTextCaches();
                EPUBReader.myFBReaderApp.getViewWidget().reset();
                EPUBReader.myFBReaderApp.getViewWidget().repaint();

                // Also stores the tag in SharedPref, which is the store setCircleColorOnClick
                // reads when marking swatches.
                colorBtnChoose(img.getTag().toString());
            }
        });
    }

    private void openColorPicker() {
        // Acts only when the "settingview" action reports false; the strip is closed before the
        // picker is launched.
        if (!Reader.runActionWithResult("settingview")) {
            closeMenu(null);
            Reader.runAction("colorpicker");
        }
    }

    /**
     * Item 1 of the array is the fill and item 0 the 8 px stroke; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void setGradientDrawable(ImageView imgV, String[] color) {
        GradientDrawable gd = (GradientDrawable) imgV.getBackground();
        gd.setColor(Color.parseColor(color[1]));
        gd.setStroke(8, Color.parseColor(color[0]));
    }

    /**
     * Fill and stroke both use the one colour, so the ring blends into the circle.
     */
    private void setGradientDrawable(ImageView imgV, ZLColor color) {
        GradientDrawable gd = (GradientDrawable) imgV.getBackground();
        gd.setColor(Color.rgb(color.Red, color.Green, color.Blue));
        gd.setStroke(8, Color.rgb(color.Red, color.Green, color.Blue));
    }

    /**
     * Walks the same tree shape as setCircleColor so it reaches every swatch, nested ones
     * included.
     */
    private void clearAllTrick(ViewGroup vg) {
        for (int i = 0, k = vg.getChildCount(); i < k; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ImageView) {
                ImageView imgV = (ImageView) v;
                imgV.setImageResource(0);
            } else if (v instanceof RelativeLayout) {
                clearAllTrick((ViewGroup) v);
            }
        }
    }

    /**
     * On ACTION_DOWN the view's children are dimmed to alpha 51 (20% of 255) as press feedback,
     * and returning true keeps the rest of the gesture coming. On ACTION_UP alpha returns to 255
     * and the view's id picks the action to run.
     */
    public void btn_Click(View... v) {
        for (final View view : v) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            getViewType(view, 51);
                            return true;
                        case MotionEvent.ACTION_UP:
                            getViewType(view, 255);
                            if (v.getId() == R.id.li_night) {
                                closeMenu(new callback() {
                                    @Override
                                    public void run() {
                                        ActionSecMenuView.this.BaseActivity.switchNightMode();
                                    }
                                });
                                return false;
                            } else if (v.getId() == R.id.li_more_setting) {
                                if (!Reader.runActionWithResult("settingview")){
                                    closeMenu(null);
                                    Reader.runAction("settingview");

                                }
                                return false;
                            } else if (v.getId() == R.id.btn_plus_a) {
                                // Each press runs "increaseFont" once and stores the size plus
                                // one; at 18 the label becomes 19, while at 40 nothing runs and
                                // the label stays at 40.
                                int font_size = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18);
                                if (font_size < 40){
                                    Reader.runAction("increaseFont");
                                    PreferenceManager.getDefaultSharedPreferences(BaseActivity).edit().putInt("font_size", font_size+1).commit();
                                }
                                ((TextView) secMenuView.findViewById(R.id.fontsize_label)).setText(
                                        PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18)+"");
                                return false;
                            } else if (v.getId() == R.id.btn_minus_a) {
                                // Mirrors the plus button with a floor of 13: at 14 a press gives
                                // 13, and at 13 nothing changes.
                                int font_size = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18);
                                if (font_size > 13){
                                    Reader.runAction("decreaseFont");
                                    PreferenceManager.getDefaultSharedPreferences(BaseActivity).edit().putInt("font_size", font_size-1).commit();
                                }
                                ((TextView) secMenuView.findViewById(R.id.fontsize_label)).setText(
                                        PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("font_size", 18)+"");
                                return false;
                            } else if (v.getId() == R.id.sec_system_chkbox) {
                                // Flips "system_hover", which chooses the system brightness over
                                // the saved slider value; updateBrightnessBtn then applies the
                                // choice.
                                boolean isOnSystemHover = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getBoolean("system_hover", false);
                                PreferenceManager.getDefaultSharedPreferences(ActionSecMenuView.this.BaseActivity).edit().putBoolean("system_hover", !isOnSystemHover).commit();
                                updateBrightnessBtn();
                                return false;
                            } else if (v.getId() == R.id.li_more_font) {
                                if (!Reader.runActionWithResult("fontpage")){
                                    closeMenu(null);
                                    Reader.runAction("fontpage");
                                }
                                return false;
                            }
                        // An ACTION_UP from a view whose id matches none of the branches above
                        // falls through to here and also returns true.
                        case MotionEvent.ACTION_CANCEL:
                            return true;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * With "system_hover" on, the bar is disabled and the window takes
     * Settings.System.SCREEN_BRIGHTNESS; with it off, the saved "brightness" (default 50) is used.
     * The bar always shows the saved value. If the system setting is missing, value stays 0.
     */
    private void updateBrightnessBtn() {
        boolean isChecked = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getBoolean("system_hover", false);
        ((CheckBox) secMenuView.findViewById(R.id.sec_system_chkbox_img)).setChecked(isChecked);
        SeekBar seekbar = (SeekBar) secMenuView.findViewById(R.id.seekbar);
        seekbar.setEnabled(!isChecked);
        seekbar.setProgress(PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("brightness", 50));
        int value = 0;
        if (isChecked) {
            try {
                value = Settings.System.getInt(BaseActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            value = PreferenceManager.getDefaultSharedPreferences(BaseActivity).getInt("brightness", 50);
        }
        updateSeekBar();
        ActionSecMenuView.this.BaseActivity.setScreenBrightness(ActionSecMenuView.this.BaseActivity.getWindow(), value);
    }

    /**
     * Only a LinearLayout's direct ImageButton and TextView children change; a CheckBox is a
     * TextView and dims too, while other view types, such as the FrameLayout li_more_font, are
     * left as they are.
     */
    public void getViewType(View v, int withAlphaVuale) {
        if (v instanceof LinearLayout) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                View childView = vg.getChildAt(i);
                if (childView instanceof ImageButton) {
                    ((ImageButton) childView).setImageAlpha(withAlphaVuale);
                }else if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(((TextView) childView).getTextColors().withAlpha(withAlphaVuale));
                    ((TextView) childView).setTextColor(((TextView) childView).getTextColors().withAlpha(withAlphaVuale));
                }
            }
        }
    }

    /**
     * Shows the "use" label, text colour and swatch fill from the "custom" ColorProfile when at
     * least one custom colour is saved; only when both are empty does the plain label appear.
     */
    private void CustomColorBtn(){
        ImageView custom_style = (ImageView) secMenuView.findViewById(R.id.custom_style);
        TextView custom_text = (TextView) secMenuView.findViewById(R.id.custom_text);
        String background_color = SharedPref.readData("custom_background_color", "");
        String Text_color = SharedPref.readData("custom_Text_color", "");

        ColorProfile custom_style_color = ColorProfile.get("custom");
        if    (background_color.equals("") && Text_color.equals("")) {
            custom_text.setText(res.getString(R.string.custom_color_style));
        }else{
            ZLColor Tcolor = custom_style_color.RegularTextOption.getValue();
            custom_text.setText(res.getString(R.string.custom_color_style_use));
            custom_text.setTextColor(Color.rgb(Tcolor.Red, Tcolor.Green, Tcolor.Blue));
            setGradientDrawable(custom_style,custom_style_color.BackgroundOption.getValue());
        }

        // Long-pressing the custom swatch opens the colour picker; both branches return false.
        custom_style.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (custom_style_color != null){
                    openColorPicker();
                    return false;
                }
                return false;
            }
        });
    }
    private ZLColor hextoRGB(String hex){
        // Parsed as a long so eight-digit values do not overflow, then only the low 24 bits are
        // kept; "FF8040" gives r=255, g=128, b=64.
        int color = (int)Long.parseLong(hex,16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return new ZLColor(r,g,b);
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Writes to SharedPref, not default preferences, under "color_theme".
     */
    private void colorBtnChoose(String str){
        SharedPref.saveData("color_theme", str);
    }
}
