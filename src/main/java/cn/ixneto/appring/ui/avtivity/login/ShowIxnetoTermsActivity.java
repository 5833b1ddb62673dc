/*
 * Shows the terms screen from activity_show_ixneto_terms, with a toolbar title and a back icon
 * that calls backAction.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;

public class ShowIxnetoTermsActivity extends BaseNoActionBarActivity {

    private static final String TAG = ShowIxnetoTermsActivity.class.getSimpleName();

    private TextView titleText;
    private ImageView backIcon;
    private Toolbar toolbar;

    private void initViews() {
        // Views are looked up inside the toolbar, so setContentView in onCreate must run before
        // this method, as it does.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        // The title is set on the toolbar's own TextView rather than through an action bar title.
        titleText.setText(getString(R.string.title_activity_show_ixneto_terms));

        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ixneto_terms);

        initViews();
    }

    /**
     * Returning false keeps the options menu from being shown on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
