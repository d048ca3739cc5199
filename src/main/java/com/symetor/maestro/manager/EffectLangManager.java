/*
 * Keeps a set of language buttons in step with a JSON file at each button's path, holding the
 * chosen language under choosen_lang. Adding a button creates its file with that button's language
 * when none exists. A click saves the clicked language, then marks every other button whose stored
 * choice equals its own language.
 */
package com.symetor.maestro.manager;

import com.symetor.maestro.interfaces.EffectLangInterface;
import com.symetor.maestro.interfaces.OnLangClickListener;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.plexus.util.FileUtils;
import org.json.JSONObject;

public class EffectLangManager implements OnLangClickListener {
    private ArrayList<EffectLangInterface> langActions;

    boolean updateByClick = false;

    public EffectLangManager() {
        langActions = new ArrayList<>();
    }

    public void addLangAction(EffectLangInterface action) {
        langActions.add(action);
        File file = new File(action.LangFilePath());
        if (!file.exists()) {
            saveLang(action.Lang(), action.LangFilePath());
        }
    }

    public void pause() {
        if(langActions != null)
            langActions.clear();
        langActions = null;
    }

    public void allViewsAdded() {
        updateLayer(null);
    }

    /**
     * Also registers this manager as each button's listener; the passed action is skipped, and
     * read or parse errors leave a button unmarked.
     */
    private void updateLayer(EffectLangInterface action1) {
        for (EffectLangInterface action : langActions) {
            action.setOnLangClickListener(EffectLangManager.this);
            if(action1 != null && action == action1){
                continue;
            }

            try{
                String files = action.LangFilePath();
                String langStr = FileUtils.fileRead(files);
                JSONObject jsonObject = new JSONObject(langStr);
                String choosen_lang = jsonObject.getString("choosen_lang");
                if (action.Lang().equals(choosen_lang)) {
                    action.ChosenLang();
                }
            } catch (Exception e){ }

        }
    }

    @Override
    public void onLangClick(EffectLangInterface action) {
        // A click arriving while another click is still being handled is ignored.
        if(updateByClick)
            return;
        updateByClick = true;
        saveLang(action.Lang(), action.LangFilePath());
        updateLayer(action);
        updateByClick = false;
    }

    private void saveLang(String Lang, String LangPath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("choosen_lang",Lang);
            FileUtils.fileWrite(new File(LangPath).toString(), jsonObject.toString());
        } catch (Exception e) {
        }
    }
}
