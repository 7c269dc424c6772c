// Stand-in for the iFlytek cloud speech SDK (not had here).
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, Object initListener) {
        super(context);
        final EditText words = new EditText(context);
        words.setHint("请输入语音内容");
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = JSONObject.quote(words.getText().toString().trim());
                words.setText("");
                dismiss();
                // Typed text replaces speech here: the button sends one final result holding that
                // text as a single word, whereas the SDK's dialog records and recognizes audio.
                mListener.onResult(new RecognizerResult("{\"ls\":true,\"ws\":[{\"cw\":[{\"w\":" + word + "}]}]}"), true);
            }
        });
        TextView link = new TextView(context);
        link.setTag("textlink");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(words);
        layout.addView(done);
        layout.addView(link);
        setContentView(layout);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }
}
