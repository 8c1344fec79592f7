package com.dradera.elisa.utils;

import android.graphics.Bitmap;

/**
 * The factory settings code: ELISA_SET followed by the multi_card settings. Scanning it is the
 * factory activation of LoginActivity.
 */
public class QRCodeCreate {
    public static final String ELISA_SET = "ELISA_SET:";

    /**
     * The code of the settings FactorySetActivity shows: the stored ones, its defaults while none
     * are stored; null when they are not complete.
     */
    public static Bitmap createSetQrcode() {
        String card = SPUtils.getString("multi_card", "1,5,5,5,10,1000,100,-1");
        if (!Utils.isCompleteCard(card)) {
            return null;
        }
        // The stored settings follow the prefix unchanged.
        return ZXingUtils.createQrCode(ELISA_SET + card);
    }

    /** Stores the settings of a scanned settings code; false for any other content. */
    public static boolean analysisSetQrcode(String content) {
        // The prefix must start the content exactly; the match is case-sensitive.
        if (content == null || !content.startsWith(ELISA_SET)) {
            return false;
        }
        // The settings are everything after the prefix.
        String card = content.substring(ELISA_SET.length());
        if (!Utils.isCompleteCard(card)) {
            return false;
        }
        // Stored only after the check passes, so an incomplete code leaves the old settings in
        // place.
        SPUtils.put("multi_card", card);
        return true;
    }
}
