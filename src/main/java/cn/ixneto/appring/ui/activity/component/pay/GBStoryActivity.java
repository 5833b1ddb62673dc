/*
 * Builds the story screen on creation: it inflates the layout and then wires three click
 * listeners, each holding this activity. The enter-pocket image gets StartPaymentClickListener,
 * the toolbar's right-hand text gets MyCollectionClickListener, and the toolbar back icon gets
 * GBStoryBackClickListener, which calls handleBackAction.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

/**
 * Story screen. Its enter-pocket button starts the Seldatra SDK flow, and its toolbar links to my
 * collection.
 */
public class GBStoryActivity extends BaseNoActionBarActivity{
    public static String TAG = "GBStoryActivity";
    ImageView backButton;
    ImageView enterPocketButton;
    TextView titleView;
    TextView rightActionView;
    Toolbar toolbar;

    private void initViews(){
        enterPocketButton = (ImageView) findViewById(R.id.iv_enterPocket);
        enterPocketButton.setOnClickListener(new StartPaymentClickListener(this));

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title, action and back views are looked up inside the toolbar, so the layout must
        // place them as children of R.id.toolbar.
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.music));

        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(getString(R.string.my_collection));
        rightActionView.setTextColor(getResources().getColor(R.color.color_collection));
        rightActionView.setOnClickListener(new MyCollectionClickListener(this));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new GBStoryBackClickListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstory);

        // Must run after setContentView; before that, findViewById returns null and the listener
        // setup throws.
        initViews();

    }


}
