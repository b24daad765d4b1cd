/*
 * Binds the base service's database handle to TbAdInstallDao and to AdDbSQLiteOpenHelper for the
 * given file, adding lookups by package name and by auto-open state.
 */
package b.a.c.d.s;

import android.content.Context;

import b.a.c.d.AdDbSQLiteOpenHelper;
import b.a.c.d.d.TbAdInstallDao;
import b.a.c.d.e.TbAdInstall;

import com.android.common.db.sqlite.AbstractService;
import com.android.common.db.sqlite.CommonDao;
import com.android.common.db.sqlite.DbSQLiteOpenHelper;

import java.util.List;

public class TbAdInstallService extends AbstractService<TbAdInstall,Integer> {

	private TbAdInstallDao tbAdInstallDao = new TbAdInstallDao();

	public TbAdInstallService(Context context, String dbFileName) {
		super(context, dbFileName);
	}

	@Override
	public CommonDao<TbAdInstall, Integer> getCommonDao() {
		if(null == tbAdInstallDao){
			tbAdInstallDao = new TbAdInstallDao();
		}
		return tbAdInstallDao;
	}

	@Override
	public DbSQLiteOpenHelper initDbSQLiteOpenHelper() {
		return new AdDbSQLiteOpenHelper(getContext(), getDbFileName());
	}

	public TbAdInstall findByPackageName(String packageName) {
		// If several rows share a package name, only the first returned is used; no match yields
		// null.
		List<TbAdInstall> retList = tbAdInstallDao.findByPropertyEqual(getDb(),TbAdInstall.TABLE_NAME,TbAdInstall.PACKAGE_NAME,packageName);
		if(null != retList && !retList.isEmpty()){
			return retList.get(0);
		}
		return null;
	}

	public List<TbAdInstall> findAllHaveInstallNeedOpen() {
		// Without an open database this returns null instead of an empty list, so callers must
		// check for both.
		if(null == getDb())
			return null;
		return tbAdInstallDao.findAllHaveInstallNeedOpen(getDb());
	}
}
