/*
 * Dialog with a terms link and an agree button that ignores taps outside itself. onCreate inflates
 * the layout and attaches TermsClickListener and AgreeClickListener, which report back through the
 * AgreementListener held here.
 */
package cn.ixneto.appring.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import cn.ixneto.appring.R;

/**
 * The agreement dialog.
 */
public class AgreementDialog  extends Dialog {

    /**
     * The terms link
     */
    TextView termsView;
    /**
     * The button for agree
     */
    Button agreeButton;

    /**
     * Set by setListener and read by both click listeners only when a click happens. It may stay
     * null, in which case clicks do nothing.
     */
    AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.AliDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ali_agreement);
        // Taps outside the dialog no longer dismiss it.
        setCanceledOnTouchOutside(false);
        termsView = (TextView) findViewById(R.id.tv_terms);
        agreeButton = (Button) findViewById(R.id.bt_agree);
        termsView.setOnClickListener(new TermsClickListener(this));
        agreeButton.setOnClickListener(new AgreeClickListener(this));
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener{

        void onShowTerms();

        void onAgree();
    }
}
