/*
 * Server settings shared by the magazine and comic sources. It supplies fixed magazine endpoints
 * for book info, thumbnails and publisher images, a preview type of "MAGAZINE", and payment URLs
 * built on JM_ANDROID_URL. Subclasses only supply getType.
 */
package com.cydenix.jmbookstore.interfaces;

import java.util.HashMap;

public abstract class MagazineAndComicSeverInfo extends ServerInfo {

    private HashMap<String, SchemeAnalysisInterface> action;

    public MagazineAndComicSeverInfo() {
        super();
    }

    /**
     * 傳遞相對應的URL讓PaymentActivity導入專屬的MAG/COM連結
     */
    @Override
    public String getPaymentUrl(Object info) {
        // The argument must be a PaymentObject; anything else fails this cast with
        // ClassCastException.
        PaymentObject paymentObject = (PaymentObject) info;
        // The job string already opens the query with "?job=mag_buy", so each parameter after it
        // starts with "&".
        return JM_ANDROID_URL + MAG_BUY_URL + "&id=" + paymentObject.mid +
                "&type=" + paymentObject.typeId +
                "&xlogin=" + paymentObject.xlogin +
                "&hid=" + paymentObject.hwid +
                "&deviceWidth=" + paymentObject.deviceWidth +
                "&deviceHeight=" + paymentObject.deviceHeight;
    }

    @Override
    public String getPaymentRescUrl() {
        // Same base URL, followed by the "?job=resc" job string.
        return JM_ANDROID_URL + MAG_BUY_RESC_URL;
    }

    @Override
    public String getBookUrl() {
        return "https://store.bookshop.example/jmbookstore/connecter/get_magazine_info.php";
    }

    @Override
    public String getImageUrl() {
        return "https://store.bookshop.example/jmbookstore/_datas/magazine_thumb/";
    }

    @Override
    public String getPreviewType() {
        return "MAGAZINE";
    }

    @Override
    public String getPublisherImageUrl() {
        return "https://store.bookshop.example/jmbookstore/_datas/magazinepublisher/";
    }



    public static final String MAG_PUBLISHER_URL = "_datas/magazinepublisher/";
    private static final String IMG_URL = "_datas/magazine_thumb/";
    private static final String MAG_INFO_URL = "get_magazine_info.php";
    public static final String MAG_BUY_URL = "?job=mag_buy";
    private static final String MAG_BUY_RESC_URL = "?job=resc";

    @Override
    public abstract InfoType getType();
}
