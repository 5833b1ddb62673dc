/*
 * Declares an Activity subclass that adds no fields, methods or overrides.
 */
package cn.ixneto.appring.test;

import android.app.Activity;

public class TestLocateActivity extends Activity {

}
