/*
 * Application-wide settings for the push registration base class. It supplies the application id,
 * the sender id, the language and the register and unregister endpoints, and it keeps the selected
 * tab and a category result that screens can share.
 */
package be.syderel.roularta.be;

import be.syderel.common.c2dm.GCMApplication;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.entry.TabCategoryEntry;

public class Application extends GCMApplication {

    public static final String GCMSender = "YOUR_GCM_SENDER_ID";

    int currentTab;

    TabCategoryEntry result;

    @Override
    public Long getApplicationId() {
        return DefMessage.APPLICATION_ID;
    }


    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public TabCategoryEntry getResult() {
        return result;
    }

    public void setResult(TabCategoryEntry result) {
        this.result = result;
    }

    @Override
    public String getC2DMSender() {
        return GCMSender;
    }

    @Override
    public String getLanguage() {
        // Only the exact value "NL" gives Dutch; every other value of the language constant,
        // lowercase included, falls back to French.
        if(DefMessage.LANG.equals("NL")) return "nl";
        return "fr";
    }

    @Override
    public String getRegistrationUrl() {
            return "http://push.example/v1/register";
    }

    @Override
    public String getUnregistrationUrl() {
        return "http://push.example/v1/register/delete";
    }
}
