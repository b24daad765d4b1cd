/*
 * Callbacks through which a download reports errors and progress, each passing its FdService and
 * cieadScreenId.
 */
package b.a.c.fd;

public interface FdProgressListener {
	public void postError(FdService fdService,String cieadScreenId);
	public void postProgress(FdService fdService, String cieadScreenId, int completeSize
			, final int fileSize, int mPercentage, String saveFilePath);
}
