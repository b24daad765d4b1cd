/*
 * Base view that keeps the launching Activity and Intent and ties shared configuration to its
 * lifecycle: building it runs onCreate, which sets the log level and loads the server config, and
 * onDestroy saves that config back. A subclass that overrides onCreate or onDestroy without
 * calling super skips that load or save.
 */
package b.a.c.v;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import b.a.c.c.ApkConfig;
import b.a.c.c.ZZServerConfig;

import com.android.common.util.Mylog;

public abstract class BaseLinearLayout extends LinearLayout {

    private Activity activity;
    private Intent intent;

    public BaseLinearLayout(Activity activity, Intent intent) {
        // The view is built on the application context, so getContext() in loadConfig and
        // saveConfig returns that context and not the Activity.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.intent = intent;
        // onCreate runs inside this constructor, before any subclass constructor body, so an
        // overriding onCreate sees the subclass's own fields still unset.
        onCreate();
    }

    public void onCreate() {
        loadConfig();
    }

    public void onResume() {

    }

    public void onDestroy() {
        saveConfig();
    }

    public void onPause() {

    }

    /**
     * 加载配置信息
     */
    protected void loadConfig() {
        // Release mode logs at INFO and above, and any other mode logs at DEBUG.
        if (ApkConfig.isReleaseMode()) {
            Mylog.init(Log.INFO);
        } else {
            Mylog.init(Log.DEBUG);
        }
        ZZServerConfig.init(getContext());
    }

    /**
     * 保存配置信息
     */
    protected void saveConfig() {
        ZZServerConfig.save(getContext());
    }

    public Activity getActivity() {
        return activity;
    }

    public Intent getIntent() {
        return intent;
    }
}
