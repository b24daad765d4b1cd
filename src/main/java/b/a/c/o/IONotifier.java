/*
 * Callback contract reporting success or failure when fetching or spending server-side points.
 */
package b.a.c.o;

public interface IONotifier {
    public void getServerPointsSuccess(int totalScore);
    public void spendServerPointsSuccess(int spendScore);
    public void getServerPointsFailed(String failedString);
    public void spendServerPointsFailed(String failedString);
}
