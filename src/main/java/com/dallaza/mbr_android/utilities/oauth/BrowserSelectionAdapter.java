package com.dallaza.mbr_android.utilities.oauth;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallaza.mbr_android.R;

import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the browsers AppAuth can sign in with on this device, as BrowserSelector reports them,
 * for the browser selector spinner of the login screen.
 */
public class BrowserSelectionAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<BrowserInfo> browsers = new ArrayList<>();

    /**
     * Reads the installed browsers once; browsers installed later show after a new adapter.
     */
    public BrowserSelectionAdapter(Activity activity) {
        this.activity = activity;
        for (BrowserDescriptor descriptor : BrowserSelector.getAllBrowsers(activity)) {
            browsers.add(new BrowserInfo(descriptor));
        }
    }

    @Override
    public int getCount() {
        return browsers.size();
    }

    /**
     * Null when no browser sits at that position.
     */
    @Override
    public BrowserInfo getItem(int position) {
        return position < browsers.size() ? browsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_spinner_black, parent, false);
        }
        BrowserDescriptor descriptor = browsers.get(position).mDescriptor;
        ((TextView) convertView).setText(descriptor.packageName + (descriptor.useCustomTab ? " (Custom Tab)" : ""));
        return convertView;
    }

    public static class BrowserInfo {
        public final BrowserDescriptor mDescriptor;

        BrowserInfo(BrowserDescriptor descriptor) {
            mDescriptor = descriptor;
        }
    }
}
