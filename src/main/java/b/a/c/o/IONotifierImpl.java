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
        msg.what = 9910;
        msg.arg1 = totalScore;
        msg.obj = "金币";
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void spendServerPointsSuccess(int spendScore) {
        Message msg = new Message();
        msg.what = 9920;
        msg.arg1 = spendScore;
        msg.obj = "金币";
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void getServerPointsFailed(String failedString) {
        Message msg = new Message();
        msg.what = 9911;
        msg.obj = failedString;
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    @Override
    public void spendServerPointsFailed(String failedString) {
        Message msg = new Message();
        msg.what = 9921;
        msg.obj = failedString;
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

}
