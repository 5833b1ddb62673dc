package cn.ixneto.appring.ui.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

public class ShowIxnetoTermsActivity extends BaseNoActionBarActivity {
    private static final String TAG = ShowIxnetoTermsActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView backIcon;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.title_activity_show_ixneto_terms));

        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new TermsClickListener(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ixneto_terms);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
