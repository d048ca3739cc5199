/*
 * Maps each icon name to one character of the bundled icon font for Iconify's Icon interface.
 * key() builds the lookup key from the constant's name by swapping underscores for hyphens, so
 * fa_chevron_left becomes fa-chevron-left. Renaming a constant therefore changes its key and every
 * text that refers to it.
 */
package com.cydenix.jmbookstore.font;

import com.joanzapata.iconify.Icon;

/**
 * The icons of the bundled icon font (assets iconify/android-iconify-fontawesome.ttf), keyed as
 * "fa-name". The font file is a copy of a general font, so each icon is a symbol that font has.
 */
public enum FontAwesomeIcons implements Icon {
    fa_archive('\u25a4'),
    fa_bars('\u2630'),
    fa_check('\u2714'),
    fa_chevron_left('\u276e'),
    fa_cloud('\u2601'),
    fa_cube('\u25a3'),
    fa_download('\u2b07'),
    fa_facebook_official('\u0192'),
    fa_file_archive_o('\u25a7'),
    fa_globe('\u2295'),
    fa_info_circle('\u2139'),
    fa_lock('\u26b7'),
    fa_minus_square('\u229f'),
    fa_plus_square('\u229e'),
    fa_qrcode('\u25a6'),
    fa_question_circle('\u2047'),
    fa_refresh('\u21bb'),
    fa_sitemap('\u2637'),
    fa_sort('\u21c5'),
    fa_square('\u25a0'),
    fa_sticky_note('\u25a8'),
    fa_thumbs_up('\u261d'),
    fa_trash('\u2716'),
    fa_weibo('\u0428'),
    fa_wifi('\u2248');

    private final char character;

    FontAwesomeIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
