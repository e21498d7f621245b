/*
 * Base for the app's screens: onCreate inflates the layout the subclass names, binds its
 * ButterKnife fields and registers it with EventBus, and only then calls initViews, so initViews
 * can use bound views. It also gives navigation by class, toasts from string resources and one
 * loading dialog that showLoading and hideLoading share.
 */
package com.cylaria.qcr.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.cylaria.qcr.R;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.event.EventBus;
import com.cylaria.qcr.utils.event.EventMessage;

/** Sets the layout, binds the views and gets EventBus messages while it lives. */
public abstract class AbsBaseActivity extends Activity {

    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must come after setContentView, as binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
        EventBus.register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Ignores every message unless a subclass overrides it.
     */
    public void onEvent(EventMessage event) {
    }

    public void setupToolbar() {
        // Expects a Toolbar with id toolbar in the current layout.
        setActionBar(findViewById(R.id.toolbar));
    }

    public void showToast(int resId) {
        ToastUtils.show(getString(resId));
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoading() {
        // Made once and reused, so repeated calls show the same dialog; hideLoading before any
        // showLoading does nothing.
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
