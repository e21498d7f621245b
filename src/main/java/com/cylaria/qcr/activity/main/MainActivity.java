/*
 * Supplies only its layout to AbsBaseActivity; initViews does nothing, so the screen is the
 * inflated main_activity and nothing more.
 */
package com.cylaria.qcr.activity.main;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;

/**
 * The screen after login. The rest of the app is not in this part.
 */
public class MainActivity extends AbsBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public void initViews() {
    }
}
