/*
 * Shows the reader's settings screen, where each choice is stored in the default SharedPreferences
 * as a small integer code and pushed into the live reader when it matters. onCreate applies the
 * reader's brightness. findView then binds the radio groups and checks the stored codes.
 * ViewSetting attaches one change listener per group, and ViewInit re-selects the auto-off button
 * from a separate string preference. A line spacing change rebuilds the base text style, page
 * counts and caches. A page flip change sets the reader's animation option, and an auto-off change
 * restarts the keep-screen-on timer through EPUBReader.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.pz.ZLIntegerRangeOption;
import com.cydenix.ereader.pz.ZLTextBaseStyle;
import com.cydenix.ereader.pz.ZLView;

public class SettingActivity extends Activity {
    /**
     * These three values are the numbers getPaddingline returns for codes 3, 2 and 1, and they are
     * the bounds of the 8..30 line spacing range built in the line spacing listener.
     */
    public static final int PADDING_COMPACT = 8;
    public static final int PADDING_DEFAULT = 12;
    public static final int PADDING_RELAX = 30;
    RadioGroup auto_off;
    ImageButton back;
    RadioGroup brightness;
    Context context;
    RadioGroup rightbottom_sliding;
    RadioGroup text_padding;
    RadioGroup text_sliding;
    RadioGroup vol_sliding;
    /**
     * Index i is the auto-off button for integer code i + 1: index 0 goes with radio_auto_off_1min
     * and code 1, and index 4 goes with radio_auto_off_always and code 5. ViewInit also relies on
     * this order matching the order of the auto_off group's children.
     */
    String[] screenlock_time = {"60", "180", "300", "600", "9999"};


    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners read prefs through this.context, and ViewInit's toggle already fires the
        // auto-off one when the stored text and code point to different buttons.
        this.context = this;
        setContentView(R.layout.more_setting_layout);
        // Gives this window the reader's current screen brightness so the settings screen keeps
        // the same brightness as the reading screen.
        EPUBReader.context.setScreenBrightness(getWindow(), EPUBReader.context.getScreenBrightness());
        // findView runs before ViewSetting, so its check() calls happen while no listener is
        // attached. Opening the screen therefore writes no preference and does not rebuild the
        // pages.
        findView();
        ViewSetting();
        ViewInit();

    }

    /**
     * Finds the index of the "is_screen_lock_text" string in screenlock_time and toggles that
     * child of the auto_off group. If the string is missing or does not match, index 0 is used.
     * For example, a stored "300" gives index 2, the third button. RadioButton.toggle does nothing
     * on a button that is already checked.
     */
    private void ViewInit() {
        int useIndex = 0;
        String selected = SharedPref.readData("is_screen_lock_text", this.screenlock_time[0]);
        for (int i = 0; i < this.screenlock_time.length; i++) {
            if (this.screenlock_time[i].equals(selected)) {
                useIndex = i;
                break;
            }
        }
        ((RadioButton) this.auto_off.getChildAt(useIndex)).toggle();
    }

    /**
     * Binds the views and checks one button per group from its integer preference. The defaults
     * are 2 for line spacing and page flip and 1 for the rest. A stored code outside a group's
     * known values leaves that group as the layout set it.
     */
    private void findView() {
        this.back = (ImageButton) findViewById(R.id.more_setting_back);
        this.text_padding = (RadioGroup) findViewById(R.id.radioGp_text_padding);
        this.text_sliding = (RadioGroup) findViewById(R.id.radioGp_text_sliding);
        this.brightness = (RadioGroup) findViewById(R.id.radioGp_brightness);
        this.vol_sliding = (RadioGroup) findViewById(R.id.radioGp_vol_sliding);
        this.rightbottom_sliding = (RadioGroup) findViewById(R.id.radioGp_rightbottom_sliding);
        this.auto_off = (RadioGroup) findViewById(R.id.radioGp_auto_off);
        int padding_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_linespacing", 2);
        int text_flip_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_flip_type", 2);
        int brightness_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_slide_brightness", 1);
        int vol_sliding_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_volume_flip", 1);
        int rd_sliding_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_rd_flip", 1);
        int screen_off_value = PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_screen_lock", 1);
        // Line spacing codes: 1 is relax, 2 is default and 3 is compact. getPaddingline turns the
        // same codes into 30, 12 and 8.
        if (padding_value == 1) {
            this.text_padding.check(R.id.radio_padding_relax);
        } else if (padding_value == 2) {
            this.text_padding.check(R.id.radio_padding_default);
        } else if (padding_value == 3) {
            this.text_padding.check(R.id.radio_padding_compact);
        }
        // Page flip codes: 1 is simu, 2 is simple and 3 is none. The text_sliding listener maps
        // these to the curl, overlay and none animations.
        if (text_flip_value == 1) {
            this.text_sliding.check(R.id.radio_sliding_simu);
        } else if (text_flip_value == 2) {
            this.text_sliding.check(R.id.radio_sliding_simple);
        } else if (text_flip_value == 3) {
            this.text_sliding.check(R.id.radio_sliding_none);
        }
        if (brightness_value == 1) {
            this.brightness.check(R.id.radio_brightness_on);
        } else if (brightness_value == 2) {
            this.brightness.check(R.id.radio_brightness_off);
        }
        if (vol_sliding_value == 1) {
            this.vol_sliding.check(R.id.radio_vol_sliding_on);
        } else if (vol_sliding_value == 2) {
            this.vol_sliding.check(R.id.radio_vol_sliding_off);
        }
        if (rd_sliding_value == 1) {
            this.rightbottom_sliding.check(R.id.radio_rightbottom_sliding_on);
        } else if (rd_sliding_value == 2) {
            this.rightbottom_sliding.check(R.id.radio_rightbottom_sliding_off);
        }
        // This integer code can disagree with the "is_screen_lock_text" string that ViewInit reads
        // afterwards.
        if (screen_off_value == 1) {
            this.auto_off.check(R.id.radio_auto_off_1min);
        } else if (screen_off_value == 2) {
            this.auto_off.check(R.id.radio_auto_off_3min);
        } else if (screen_off_value == 3) {
            this.auto_off.check(R.id.radio_auto_off_5min);
        } else if (screen_off_value == 4) {
            this.auto_off.check(R.id.radio_auto_off_10min);
        } else if (screen_off_value == 5) {
            this.auto_off.check(R.id.radio_auto_off_always);
        }
    }

    private void ViewSetting() {
        // The back button, the back key in onKeyDown, and every other way out of the screen go
        // through close_activtiy.
        this.back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                SettingActivity.this.close_activtiy();
            }
        });
        this.text_padding.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The flag stays true only when the picked option equals the stored code, and then
                // the handler returns without writing or rebuilding. For example, with stored 2,
                // picking relax gives 2 != 1, so the flag turns false, code 1 is committed and the
                // reader is rebuilt. An id that matches none of the three branches skips the write
                // but still rebuilds with the stored value.
                boolean is_settiong_changed = true;
                ZLTextBaseStyle baseStyle = EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle();
                int padding_before = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).getInt("setting_linespacing", 2);
                if (checkedId == R.id.radio_padding_relax) {
                    if (padding_before != 1) {
                        is_settiong_changed = false;
                    }
                    if (is_settiong_changed) {
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_linespacing", 1).commit();
                } else if (checkedId == R.id.radio_padding_default) {
                    if (padding_before != 2) {
                        is_settiong_changed = false;
                    }
                    if (is_settiong_changed) {
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_linespacing", 2).commit();
                } else if (checkedId == R.id.radio_padding_compact) {
                    if (padding_before != 3) {
                        is_settiong_changed = false;
                    }
                    if (is_settiong_changed) {
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_linespacing", 3).commit();
                }
                // commit() writes synchronously, so getPaddingline already sees the new code.
                // Relax gives code 1, which gives 30. The base style gets a fresh 8..30 option
                // with that default. Pages are then recounted, and the view is reset and its text
                // caches cleared before the repaint, so the repaint does not draw text laid out
                // with the old spacing.
                baseStyle.LineSpaceOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 8, 30, SettingActivity.getPaddingline(SettingActivity.this.context));
                EPUBReader.myFBReaderApp.pageCount.resetChapters();
                EPUBReader.myFBReaderApp.pageCount.runPageCount();
                EPUBReader.myFBReaderApp.getViewWidget().reset();
                EPUBReader.myFBReaderApp.clearTextCaches();
                EPUBReader.myFBReaderApp.getViewWidget().repaint();
            }
        });
        // Stores the flip code and also sets the reader's Animation_2 option right away, so the
        // change takes effect without a restart.
        this.text_sliding.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_sliding_simu) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_flip_type", 1).commit();
                    EPUBReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLView.Animation.curl);
                } else if (checkedId == R.id.radio_sliding_simple) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_flip_type", 2).commit();
                    EPUBReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLView.Animation.overlay);
                } else if (checkedId == R.id.radio_sliding_none) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_flip_type", 3).commit();
                    EPUBReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLView.Animation.none);
                }
            }
        });
        // The brightness, volume flip and lower-right flip groups only store their code (1 for on,
        // 2 for off). Nothing live is changed here.
        this.brightness.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_brightness_on) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_slide_brightness", 1).commit();
                } else if (checkedId == R.id.radio_brightness_off) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_slide_brightness", 2).commit();
                }
            }
        });
        this.vol_sliding.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_vol_sliding_on) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_volume_flip", 1).commit();
                } else if (checkedId == R.id.radio_vol_sliding_off) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_volume_flip", 2).commit();
                }
            }
        });
        this.rightbottom_sliding.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_rightbottom_sliding_on) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_rd_flip", 1).commit();
                } else if (checkedId == R.id.radio_rightbottom_sliding_off) {
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_rd_flip", 2).commit();
                }
            }
        });
        this.auto_off.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "60" stays in use if the id matches no button. Each branch stores index + 1 as
                // the integer code and passes the matching screenlock_time string to
                // EPUBReader.startKeepScreenOn. This handler does not write "is_screen_lock_text".
                String screenlockTime = "60";
                if (checkedId == R.id.radio_auto_off_1min) {
                    screenlockTime = SettingActivity.this.screenlock_time[0];
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_screen_lock", 1).commit();
                } else if (checkedId == R.id.radio_auto_off_3min) {
                    screenlockTime = SettingActivity.this.screenlock_time[1];
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_screen_lock", 2).commit();
                } else if (checkedId == R.id.radio_auto_off_5min) {
                    screenlockTime = SettingActivity.this.screenlock_time[2];
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_screen_lock", 3).commit();
                } else if (checkedId == R.id.radio_auto_off_10min) {
                    screenlockTime = SettingActivity.this.screenlock_time[3];
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_screen_lock", 4).commit();
                } else if (checkedId == R.id.radio_auto_off_always) {
                    screenlockTime = SettingActivity.this.screenlock_time[4];
                    PreferenceManager.getDefaultSharedPreferences(SettingActivity.this.context).edit().putInt("setting_screen_lock", 5).commit();
                }
                EPUBReader.startKeepScreenOn(screenlockTime);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's KEYCODE_BACK. Only the back key is consumed and routed to
        // close_activtiy; every other key goes to the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        close_activtiy();
        return true;
    }

    private void close_activtiy() {
        Anim_Intent.back(this);
    }

    /**
     * Reads the stored line spacing code and maps 1 to 30, 2 to 12 and 3 to 8. A missing
     * preference defaults to code 2, and any other code keeps the initial 12. This is a static
     * helper that takes any Context.
     */
    public static int getPaddingline(final Context context) {
        final int padding_new = PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_linespacing", 2);
        int is_padding = 12;
        if (padding_new == 1) {
            is_padding = 30;
        }
        if (padding_new == 2) {
            is_padding = 12;
        }
        if (padding_new == 3) {
            is_padding = 8;
        }
        return is_padding;
    }
}
