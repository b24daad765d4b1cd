/*
 * Turns each points callback into a Message tagged with an OUtil result code and hands it straight
 * to the supplied Handler. Success messages carry the score in arg1 and OUtil.CURRENCY_NAME in
 * obj, while failure messages carry only the error text in obj.
 */
package b.a.c.o;

import android.os.Handler;
import android.os.Message;

public class IONotifierImpl implements IONotifier {
    private Handler handler = null;
    public IONotifierImpl(Handler handler){
        this.handler = handler;
    }
    
    @Override
    public void getServerPointsSuccess(int totalScore) {
        Message msg = new Message();
        msg.what = OUtil.GET_SERVER_POINTS_SUCCESS;
        msg.arg1 = totalScore;
        msg.obj = OUtil.CURRENCY_NAME;
        // handleMessage is invoked directly rather than queued with sendMessage, so the handler
        // code runs synchronously on whatever thread delivered this callback; a null handler
        // silently drops the result.
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void spendServerPointsSuccess(int spendScore) {
        Message msg = new Message();
        msg.what = OUtil.SPEND_SERVER_POINTS_SUCCESS;
        msg.arg1 = spendScore;
        msg.obj = OUtil.CURRENCY_NAME;
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void getServerPointsFailed(String failedString) {
        Message msg = new Message();
        // arg1 stays at its default of 0 here, so receivers of the error codes should read only
        // obj.
        msg.what = OUtil.GET_SERVER_POINTS_ERROR;
        msg.obj = failedString;
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void spendServerPointsFailed(String failedString) {
        Message msg = new Message();
        msg.what = OUtil.SPEND_SERVER_POINTS_ERROR;
        msg.obj = failedString;
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

}
