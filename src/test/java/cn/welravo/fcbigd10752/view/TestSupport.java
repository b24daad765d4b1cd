package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.o.OFactory;
import b.a.c.p.PConfig;

import cn.waps.AppConnect;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.AdServer;

/**
 * Shared test steps: static settings back to their defaults, the ad server stand-in, waiting for
 * the kit's background threads.
 */
public class TestSupport {

	public static final File SETTINGS = new File("stubs/server/settings.properties");
	public static final File FILES = new File("stubs/server/files");

	/** Clears what the kit keeps in static fields between tests. */
	public static void reset() throws Exception {
		ZZServerConfig.loadNoAd();
		ZZServerConfig.haveSpendScore = 0;
		ZZServerConfig.isActiveFinish = 0;
		ZZServerConfig.localTotalScore = 0;
		ZZServerConfig.serverTotalScore = 0;
		ZZServerConfig.closeAdDateBegin = "";
		ZZServerConfig.closeAdDateEnd = "";
		ZZServerConfig.wPackageNameMerge = "";
		ZZServerConfig.isServerInLife = true;
		ZZConfig.notificationId = 1000;
		ZZConfig.adUserId = "";
		ZZConfig.isConsoleDownload = 0;
		ZZConfig.pushAdPackageNames = "";
		PConfig.startPushTimerTaskDate = "";
		FdFactory.removeAll();
		AndroidBitMapUrlLoadUtil.destroy();
		// Singletons are cleared so the next test builds them anew; each class must keep a static
		// field named instance, or getDeclaredField throws.
		setStatic(OFactory.class, "instance", null);
		setStatic(AppConnect.class, "instance", null);
		setStatic(b.a.c.t.TaskW.class, "instance", null);
	}

	/** Starts the stand-in with the given settings file and makes it this JVM's HTTP proxy. */
	public static AdServer startServer(File settings) throws Exception {
		return new AdServer(settings, FILES).start();
	}

	/** Points HTTP at a port where nothing listens, so every server call fails at once. */
	public static void serverDown() throws Exception {
		// Port 0 takes a free port, and closing it at once leaves a port where nothing listens, so
		// connections are refused rather than timing out.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// These properties stay set for the whole JVM until an AdServer.stop clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms are the ten seconds; the looper is idled before each check so that
		// work posted to the main thread runs first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the stand-in has had this many calls of the named .do, then a little longer. */
	public static void waitForCalls(final AdServer server, final String name, final int count) throws Exception {
		waitFor(count + " calls of " + name, new Callable<Boolean>() {
			public Boolean call() {
				return server.getReportCount(name) >= count;
			}
		});
		// The server counts a call before it replies, so this extra wait lets the kit receive and
		// handle that reply.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a settings file where the kit keeps the server's settings, as if just received. */
	public static void saveSettings(File settings) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Properties properties = new Properties();
		Reader reader = new InputStreamReader(new FileInputStream(settings), "UTF-8");
		properties.load(reader);
		reader.close();
		OutputStream out = new FileOutputStream(ConfigUtil.getAbPackageNamePropertiesFileName(context,
				context.getPackageName(), ZZServerConfig.propertiesFileName));
		properties.store(out, "");
		out.close();
		// The stream is closed before init, so everything stored has reached the file.
		ZZServerConfig.init(context);
	}

	/** Makes a package installed, with a launcher activity. */
	public static void install(String packageName) {
		// The launcher activity is packageName + ".Main": com.x.y gives com.x.y.Main.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The activity is added before its intent filter, which Robolectric registers only for a
		// known activity.
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** Opens the container on the named view, as the kit does. */
	public static Intent container(String viewClassName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewHostActivity.class);
		intent.putExtra("viewClassName", viewClassName);
		return intent;
	}

	/** The texts of the TextViews (buttons too) under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView textView : find(root, TextView.class)) {
			texts.add(textView.getText().toString());
		}
		return texts;
	}

	/** The views of this class under root, in layout order. */
	public static <T extends View> List<T> find(View root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		// Depth first, a parent before its children, so the list follows layout order; root counts
		// too when it matches.
		if (cls.isInstance(root)) {
			found.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), cls));
			}
		}
		return found;
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
