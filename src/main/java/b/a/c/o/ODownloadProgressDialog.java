/*
 * Builds a dialog in code that shows a task's name, a horizontal progress bar and a cancel button.
 * The cancel button only sends ODownloadInstall.CANCEL_DOWNLOAD to the supplied handler, so
 * stopping the download and closing the dialog are up to whoever handles that message. The views
 * are created in onCreate, which runs when the dialog is first shown. setProgress and
 * showCancelButton therefore need the dialog to have been shown first, or their fields are still
 * null.
 */
package b.a.c.o;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import b.a.c.t.TaskAd;

public class ODownloadProgressDialog extends AlertDialog {
    private Handler handler;
    private TaskAd taskAd;
    private TextView titleText;
    private ProgressBar progressBar;
    private Button cancelButton;
    
    public ODownloadProgressDialog(Context context, Handler handler, TaskAd taskAd) {
        super(context);
        this.handler = handler;
        this.taskAd = taskAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = initContentView();
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // Window attributes are applied after setContentView; alpha 0.9 makes the dialog slightly
        // see-through and dimAmount 0.9 darkens almost everything behind it.
        WindowManager.LayoutParams m_lp = getWindow().getAttributes();
        m_lp.alpha = 0.9f;
        m_lp.dimAmount = 0.9f;
        m_lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(m_lp);
    }

    @Override
    public void dismiss() {
        
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
    
    protected View initContentView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(Color.parseColor("#FF245ddb"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // 300 and 400 are raw pixels, not density-independent units, so the box looks smaller on
        // denser screens.
        LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(300,400);
        linearLayout.setLayoutParams(linearLayoutLayoutParams);

        titleText = new TextView(this.getContext());
        titleText.setText(taskAd.getName());
        // Adding the two gravity constants gives the same result as a bitwise OR here because they
        // share no bits.
        titleText.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
        titleText.setPadding(5, 2, 5, 2);
        titleText.setMaxLines(2);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linearLayout.addView(titleText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // The three-argument constructor with progressBarStyleHorizontal gives a determinate bar;
        // the default style is an indeterminate spinner. Its max of 100 matches percentage values.
        progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setMinimumHeight(10);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        linearLayout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                10));
        
        cancelButton = new Button(getContext());
        cancelButton.setText("取消下载");
        cancelButton.setVisibility(View.VISIBLE);
        linearLayout.addView(cancelButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; it stays visible until the message
                // handler or the owner closes it.
                Message message = new Message();
                message.what = ODownloadInstall.CANCEL_DOWNLOAD;
                handler.sendMessage(message);
            }
        });
        return linearLayout;
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void showCancelButton(){
        cancelButton.setVisibility(View.VISIBLE);
    }
    
    public void destroy() {
        
    }
}
