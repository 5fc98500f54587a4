package com.sydato.android.model;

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

    public Guide getGuide() {
        return GuideSet.get().getDownloadedWithId(guideId);
    }
}
