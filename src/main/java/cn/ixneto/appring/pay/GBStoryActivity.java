/*
 * Builds a screen that either hands control to the Seldatra SDK or opens another part of the app,
 * with everything wired once in onCreate. initViews must run after setContentView, because every
 * view it looks up comes from that layout. The title, right action and back icon are looked up
 * inside the toolbar rather than the whole window. No state is kept beyond the view references,
 * and nothing is read back from the screens it starts.
 */
package cn.ixneto.appring.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.component.right.MyCollectionActivity;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

/**
 * Screen whose pocket icon opens the Seldatra SDK. The toolbar supplies a title, a "my collection"
 * shortcut and a back button.
 */
public class GBStoryActivity extends BaseNoActionBarActivity{
    public static String TAG = "GBStoryActivity";
    TextView titleView;
    ImageView backView;
    TextView rightActionView;
    Toolbar toolbar;
    ImageView enterPocketView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstory);
        initViews();
    }
    /**
     * Each toolbar child is set VISIBLE explicitly, so it shows whatever visibility the layout
     * gives it. Each click then starts another screen, runs the base class's back handling, or
     * starts the SDK, rather than changing this screen.
     */
    private void initViews(){
        enterPocketView = (ImageView)findViewById(R.id.iv_enterPocket);
        enterPocketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Control passes to the Seldatra SDK. This screen waits for no result from it.
                SeldatraSdk.INSTANCE.start();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.music));
        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(getString(R.string.my_collection));
        rightActionView.setTextColor(getResources().getColor(R.color.color_collection));
        rightActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MyCollectionActivity on top of this one without finishing it, so going
                // back from there returns here.
                Intent intent = new Intent(GBStoryActivity.this, MyCollectionActivity.class);
                startActivity(intent);
            }});
        backView = (ImageView) toolbar.findViewById(R.id.ic_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }
}
