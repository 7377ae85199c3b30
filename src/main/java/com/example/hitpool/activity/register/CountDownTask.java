/*
 * Counts down the number shown in a TextView by one per run. Each run parses the current text and,
 * if it is non-zero, posts a message to the handler whose what is the next value. For example, "5"
 * sends what 4. When the text reads 0 the task cancels itself. Empty text is skipped, and text
 * that is not a number makes parseInt throw.
 */
package com.example.hitpool.activity.register;

import android.os.Handler;
import android.widget.TextView;

import java.util.TimerTask;

/*
 *  倒计时任务操作
 */
public class CountDownTask extends TimerTask {
	
	private TextView timeText;
	private Handler mHandler;
	
	public CountDownTask(TextView text,Handler handler){
		timeText = text;
		mHandler = handler;
	}
	
	public void run() {
		String timeStr = timeText.getText().toString();
		if(!timeStr.equals("")){
			
			
			int time = Integer.parseInt(timeStr);
			if(time == 0){
				cancel();
			}
			else{
				System.out.println(time-1+"");
				mHandler.obtainMessage(time-1).sendToTarget();
				
			}
		}
		
	}
	
	
	
}
