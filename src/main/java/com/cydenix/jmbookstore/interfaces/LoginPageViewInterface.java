package com.cydenix.jmbookstore.interfaces;

/**    下方login country Area 等會現實的東西
 */

public interface LoginPageViewInterface {

    /**
     * Login page hooks that show the user, the device and the login or logout button.
     */
    public void setUserInfo(String typestring,String userString);   //登入顯示抬頭
    public void setDeviceData(String deviceType,String deviceId,String loginTime);  //Device 資料顯示
    public void LoginButtonEnable();
    public void LogOutButtonEnable();
    public void setTextColor(int color);    //user info text color;
}
