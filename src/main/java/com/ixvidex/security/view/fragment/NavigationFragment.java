/*
 * A drawer fragment that builds one text row for each NavigateItemType and passes taps to the
 * presenter given through setPresenter. onCreateView inflates the container and fills it.
 * updateData can be called again later to rebuild the rows, and it does nothing before the view
 * exists.
 */
package com.ixvidex.security.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.INavigation;
import com.ixvidex.security.entity.UIBean;
import com.valmera.antivirus.security.R;

/**
 * The home drawer: one item for each page that has no home card. A tap goes to the presenter.
 */
public class NavigationFragment extends Fragment {
    /**
     * Indexed by NavigateItemType ordinal, so it needs one title per enum constant, in declaration
     * order. With more constants than titles, updateData would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.nav_cpu_cooler, R.string.nav_app_lock, R.string.nav_white_list};

    private INavigation presenter;
    private LinearLayout listLayout;

    public void setPresenter(INavigation presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listLayout = (LinearLayout) inflater.inflate(R.layout.fragment_navigation, container, false);
        updateData();
        return listLayout;
    }

    public void updateData() {
        if (listLayout == null) {
            return;
        }
        // Clearing first stops repeated calls from adding duplicate rows.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(listLayout.getContext());
        for (final UIBean.NavigateItemType type : UIBean.NavigateItemType.values()) {
            TextView item = (TextView) inflater.inflate(R.layout.item_navigation, listLayout, false);
            item.setText(TITLES[type.ordinal()]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // presenter is read at tap time, so setPresenter may come after the rows are
                    // built, but it must come before any tap.
                    presenter.onclick(type);
                }
            });
            listLayout.addView(item);
        }
    }
}
