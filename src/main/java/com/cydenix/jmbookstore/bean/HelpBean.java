/*
 * Sugar ORM record holding a unique help URL and a newline-separated list of help image paths,
 * which getHelpList turns into full URLs.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.Values;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpBean extends SugarRecord {

    @Unique
    private String helpUrl;
    private String helpsLink;

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getHelpLink() {
        return helpsLink;
    }

    public void setHelpLink(String helpsLink) {
        this.helpsLink = helpsLink;
    }

    /**
     * Puts the help image base URL from the current server info in front of each line, so
     * "h1.png\nh2.png" gives [base+h1.png, base+h2.png].
     */
    public ArrayList<String> getHelpList(){

        String[] preArray = getHelpLink().split("\\r?\\n");

        if (preArray!=null){
            for (int i=0;i<preArray.length;i++){
                preArray[i]= Values.getServerInfo().getHelpImaegUrl() + preArray[i];
            }
        }

        ArrayList<String> bookList= new ArrayList<String>(Arrays.asList(preArray));
        return bookList;
    }
}
