package cn.waps;

/**
 * Stand-in for the Waps ad network SDK (outside code, not available here): the answer to a points
 * query or spend.
 */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
