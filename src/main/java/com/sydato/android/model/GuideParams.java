package com.sydato.android.model;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Names a downloaded guide by its id, kept in arguments and extras under "guideId".
 */
public class GuideParams {

    private static final String GUIDE_ID = "guideId";

    private final int guideId;

    public GuideParams(Bundle bundle) {
        this.guideId = bundle.getInt(GUIDE_ID, -1);
    }

    public GuideParams(int guideId) {
        this.guideId = guideId;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtra(GUIDE_ID, guideId);
    }

    public Guide getGuide() {
        return GuideSet.get().getDownloadedWithId(guideId);
    }
}
