package b.a.c.c;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

	@Test
	public void filesGoToTheAppFilesWithoutAnSdcardAndUnderZzadWithOne() {
		Context context = RuntimeEnvironment.getApplication();
		String pkg = context.getPackageName();

		// With no mounted storage the files go under the app's files directory, which already
		// exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File inFiles = new File(ConfigUtil.getAbTaskAdObjectFileName(context, "2001"));
		assertTrue(inFiles.getPath().startsWith(context.getFilesDir().getAbsolutePath() + "/"));
		assertTrue(inFiles.getParentFile().isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted every path must lie under zzad/<package>/ on external storage, and
		// each directory must be created.
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzad/" + pkg + "/";
		File object = new File(ConfigUtil.getAbTaskAdObjectFileName(context, "2001"));
		File icon = new File(ConfigUtil.getAbTaskAdIconFileName(context, "2001"));
		File image = new File(ConfigUtil.getAbTaskAdImageFileName(context, "2001", "http://h.example/img/a.png?v=2"));
		File db = new File(ConfigUtil.getAbAdDbFileName(context));
		File properties = new File(ConfigUtil.getAbPackageNamePropertiesFileName(context, pkg,
				ZZServerConfig.propertiesFileName));
		for (File file : new File[] { object, icon, image, db, properties }) {
			assertTrue(file.getPath(), file.getPath().startsWith(sdcard));
			assertTrue(file.getParentFile().isDirectory());
		}
		// The properties path must match what ZZServerConfig computes on its own.
		assertEquals(properties.getPath(), ZZServerConfig.getAbPropertiesFileName(context,
				ZZServerConfig.propertiesFileName));
		// Object and icon of one ad must be separate files, as must two image URLs of the same ad.
		assertNotEquals(object, icon);
		assertNotEquals(image, new File(ConfigUtil.getAbTaskAdImageFileName(context, "2001", "http://h.example/img/b.png")));
	}
}
