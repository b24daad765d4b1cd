package b.a.c;

/**
 * 积分服务器调用结果的回调
 */
public interface IGagaScoreNotifier {
	public void getGagaScoreSuccess(int totalScore);
	public void getGagaScoreFailed(String error);
	public void addGagaScoreSuccess(int adId, int number, int totalScore);
	public void addGagaScoreFailed(int adId, int number, String error);
	public void spendGagaScoreSuccess(int number, int totalScore);
	public void spendGagaScoreFailed(int number, String error);
}
