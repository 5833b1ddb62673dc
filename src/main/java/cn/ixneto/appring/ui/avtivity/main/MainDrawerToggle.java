/*
 * Drawer toggle that ties MainActivity's DrawerLayout to its Toolbar. Both overridden callbacks
 * keep the base behavior and then call invalidateOptionsMenu, so the options menu is rebuilt each
 * time either callback fires.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerToggle(MainActivity mainActivity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDescRes, int closeDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.activity = mainActivity;
    }

    /**
     * super runs first, so the toggle's own handling finishes before the menu is invalidated.
     */
    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
        this.activity.invalidateOptionsMenu();
    }
}
