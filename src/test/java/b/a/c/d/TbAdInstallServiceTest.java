package b.a.c.d;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import b.a.c.c.ConfigUtil;
import b.a.c.d.e.TbAdInstall;
import b.a.c.d.s.TbAdInstallService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbAdInstallServiceTest {

	private static TbAdInstall install(String packageName, int haveInstalled, int needAutoOpen) {
		TbAdInstall tbAdInstall = new TbAdInstall();
		tbAdInstall.setName("name " + packageName);
		tbAdInstall.setPackageName(packageName);
		tbAdInstall.setHaveInstalled(haveInstalled);
		tbAdInstall.setNeedAutoOpen(needAutoOpen);
		return tbAdInstall;
	}

	@Test
	public void savesMergesAndFindsInstalls() {
		Context context = RuntimeEnvironment.getApplication();
		TbAdInstallService service = new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
		assertNull(service.findByPackageName("com.example.a"));

		TbAdInstall a = service.save(install("com.example.a", 0, 1));
		TbAdInstall b = service.save(install("com.example.b", 1, 1));
		service.save(install("com.example.c", 1, 0));
		// Ids start at 2001 and rise by one per save.
		assertEquals(2001, a.getId());
		assertEquals(2002, b.getId());

		TbAdInstall found = service.findByPackageName("com.example.a");
		assertEquals(2001, found.getId());
		assertEquals("name com.example.a", found.getName());
		assertEquals(0, found.getHaveInstalled());

		found.setHaveInstalled(1);
		found.setInstallTime("2026-12-12 10:00:00");
		found.setOpenTimes(3);
		service.merge(found);
		// Closing and reopening shows the merged values were written to the file, not only held in
		// this instance.
		service.closeDb();

		// Read back through a new service on the same file.
		service = new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
		TbAdInstall merged = service.findByPackageName("com.example.a");
		assertEquals(1, merged.getHaveInstalled());
		assertEquals("2026-12-12 10:00:00", merged.getInstallTime());
		assertEquals(3, merged.getOpenTimes());
		// c counts here although it is not among the installs to open below.
		assertEquals(3, service.findCount(TbAdInstall.TABLE_NAME));

		List<TbAdInstall> needOpen = service.findAllHaveInstallNeedOpen();
		// Only rows with haveInstalled 1 and needAutoOpen 1 qualify: a after the merge and b, in
		// id order; c has needAutoOpen 0.
		assertEquals(2, needOpen.size());
		assertEquals("com.example.a", needOpen.get(0).getPackageName());
		assertEquals("com.example.b", needOpen.get(1).getPackageName());

		// A delete that fails leaves no transaction open.
		try {
			service.deleteByPropertyEqual(TbAdInstall.TABLE_NAME, "no_such_column", "x");
			fail();
		} catch (SQLiteException expected) {
		}
		assertFalse(service.getDb().inTransaction());
		service.closeDb();
	}
}
