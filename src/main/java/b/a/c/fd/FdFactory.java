/*
 * Keeps one FdService per notification id in a shared static map, so repeated requests for the
 * same id reuse the running download. Every method locks on the class; stop, cancel and remove
 * call into the service before dropping it from the map.
 */
package b.a.c.fd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FdFactory {

	/**
	 * Keys are notification ids turned into strings; insertion order is kept.
	 */
	public static LinkedHashMap<String,FdService> fdServiceMap = null;

	public synchronized static FdService getInstance(String url, String savePath,
				int threadNum,final FdProgressListener progressListener,String currentAdId,int notificationId){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			fdServiceMap = new LinkedHashMap<>();
		}
		// A second call with the same notificationId returns the existing service and ignores the
		// new url, path, thread count and listener.
		FdService fdService = fdServiceMap.get(String.valueOf(notificationId));
		if(null == fdService ){
			fdService = new FdService(url, savePath, threadNum, progressListener,currentAdId,notificationId);
			fdServiceMap.put(String.valueOf(notificationId),fdService);
		}
		return fdService;
	}

	public synchronized static void removeAll(){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			fdServiceMap = new LinkedHashMap<>();
		}
		FdService fdService;
		// copy first, stopping a service may change the map
		List<FdService> services = new ArrayList<>(fdServiceMap.values());
		int size = services.size();
		for(int i=0 ; i<size ; i++){
			fdService = services.get(i);
			if(null != fdService) {
				fdService.stopDown();
			}
		}
		// Once every service is stopped, the map is emptied so later getInstance calls create new
		// services.
		fdServiceMap.clear();
	}

	public synchronized static FdService get(int clientId){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			return null;
		}else {
			FdService fdService = fdServiceMap.get(String.valueOf(clientId));
			return fdService;
		}
	}

	public synchronized static void remove(int clientId){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			return;
		}else {
			FdService fdService = fdServiceMap.get(String.valueOf(clientId));
			if(null != fdService) {
				fdService.stopDown();
				fdServiceMap.remove(String.valueOf(clientId));
			}
		}
	}

	public synchronized static void cancelDown(int clientId){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			return;
		}else {
			FdService fdService = fdServiceMap.get(String.valueOf(clientId));
			if(null != fdService) {
				// Unlike remove and stopDown, this calls cancelDown on the service instead of
				// stopDown before dropping it.
				fdService.cancelDown();
				fdServiceMap.remove(String.valueOf(clientId));
			}
		}
	}

	/**
	 * 停止下载
	 * @param clientId 客户端ID
	 */
	public synchronized static void stopDown(int clientId){
		if(fdServiceMap == null || fdServiceMap.isEmpty()){
			return;
		}else {
			FdService fdService = fdServiceMap.get(String.valueOf(clientId));
			if(null != fdService) {
				fdService.stopDown();
				fdServiceMap.remove(String.valueOf(clientId));
			}
		}
	}
}
