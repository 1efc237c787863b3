/*
 * Shows the user agreement as a dialog in the Dialog_Protocol style. onCreate sets the layout and
 * loads the page built by Utils.genRemoteUrl("site/agreement") into a WebView. Tapping the agree
 * text only dismisses the dialog; it records nothing and returns no result to the caller.
 */
package com.renralin.photo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;

public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context, R.style.Dialog_Protocol);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);

        TextView agree = (TextView) findViewById(R.id.id_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        WebView protocolContent = (WebView) findViewById(R.id.id_protocol_content);
        protocolContent.loadUrl(Utils.genRemoteUrl("site/agreement"));
    }

}
