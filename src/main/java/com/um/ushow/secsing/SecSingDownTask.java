/*
 * Downloads one URL to a local file on an AsyncTask background thread, making up to three attempts
 * until one succeeds or the task is cancelled. Before writing, it checks free storage: 20 MB when
 * the length is unknown, otherwise the file size in whole MB plus one. Events go to the listener
 * on the UI thread. State 2 carries the percent and state 3 the bytes written so far. State 0
 * means success, and state 1 means failure, with a STATUS_ code as the parameter. The arguments
 * passed to execute are ignored, because the URL and path come from the constructor.
 */
package com.um.ushow.secsing;

import android.os.AsyncTask;

import com.um.ushow.util.LogUtil;
import com.um.ushow.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载任务处理类
 *
 */
public class SecSingDownTask extends AsyncTask<String, Integer, Integer> {
	private String				url;
	private String				filePath;
	private SecSingDownListener listener;
	private int					taskId;
	
    /**
     * Result codes from doInBackground; on a failure event the code is passed as the parameter.
     */
    public static final int STATUS_FINISH_SUCCESS = 0; //成功
    public static final int STATUS_FINISH_FAILED = -1; //失败
    public static final int STATUS_SPACE_SHORT = -2;   //空间不足
    public static final int STATUS_CANCELLED = -3;     //取消
	
	public SecSingDownTask(int taskId, String url , String filePath , SecSingDownListener listener) {
		this.taskId	= taskId;
		this.url    = url;
		this.filePath = filePath;
		this.listener = listener;
		LogUtil.log("SecSingDownTask create" , this.url);
		LogUtil.log("SecSingDownTask create" , this.filePath);
	}
	
	public int getTaskId() {
		return taskId;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LogUtil.log("SecSingDownTask doInBackground" , url);
		Integer result = STATUS_FINISH_FAILED; //默认为失败
		int tryCount = 0;
		while( !isCancelled() ) {
			// tryCount reaches 4 at the start of the fourth pass, so at most three attempts are
			// made; a successful attempt also stops the loop here.
			if( ++tryCount > 3 || result == STATUS_FINISH_SUCCESS)			//只重试2次
				break;

			// Reset on every attempt so that an exception in this pass leaves the result as failed
			// and the loop retries.
			result = STATUS_FINISH_FAILED;//默认为失败

			InputStream inputStream = null;
			OutputStream fos = null;
			try {
				HttpClient http = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse respone = http.execute(request);
				int statusCode	= respone.getStatusLine().getStatusCode();
				LogUtil.log("SecSingDownTask","statusCode = "+ statusCode);
				switch (statusCode) {
				case HttpStatus.SC_OK:		
				{ 
					HttpEntity entity		= respone.getEntity();
					long fileSize     		= entity.getContentLength();
					LogUtil.log("SecSingDownTask","fileSize = "+ fileSize);
					inputStream = new BufferedInputStream(entity.getContent());//输入流
					long restSpace			= StorageUtil.getAvailableMb();//获取剩余空间
					
					// The required space is rounded down to whole MB plus one, e.g. a length of
					// 5,500,000 bytes gives 5 + 1 = 6 MB.
					if(fileSize <= 0) {
						if(restSpace < 20) {//不足20M
							result	= STATUS_SPACE_SHORT; //空间不足
							// A space shortage returns at once without retrying; the finally block
							// still closes the input stream.
							return result;
						}
					} else {
						if(restSpace < ((fileSize / 1024 / 1024) + 1)) {
							result	= STATUS_SPACE_SHORT;
							return result;
						}
					}
					
					File file			= new File(filePath);
					file.createNewFile();
					int currentSize		= 0; 
					// FileOutputStream truncates the file, so a retry rewrites it from the start
					// rather than appending.
					fos 				= new BufferedOutputStream(new FileOutputStream(file)); 
					
					byte[] buffer 		= new byte[1024 * 4]; 
					int readed          = 0; 
					
					do {
						if ( isCancelled() ) {  
		                    break; // 判断是否取消
		                } 
						readed = inputStream.read(buffer);//读取字节到缓存,如果有数据读返回以读取的字节数,-1表示已经读完了
						if(readed == -1) //结束了跳出循环
							break;
						
						LogUtil.log("SecSingDownTask","read readed = "+ readed);
						fos.write(buffer, 0, readed);
						currentSize += readed;
						
						// With no declared length, the percent stays fixed at 50 and only the byte
						// count changes.
						if(fileSize <= 0) {//如果没有长度
							publishProgress(50,currentSize);
							continue;
						} 
						
						// The multiply is done in long so large downloads don't overflow, e.g.
						// 2,000 of 8,000 bytes gives 25.
						int percent	= (int) ( (currentSize * 100L) / fileSize );
						publishProgress(percent,currentSize);
					} while(true);
					
					fos.flush();
					LogUtil.log("SecSingDownTask","downComplete currentSize = " +  currentSize + "---"+ isCancelled());
					if(isCancelled()) {
						result = STATUS_CANCELLED; //取消
					} else {
						// Success needs the byte count to equal the declared length, or at least
						// one byte when no length was declared.
						if( (fileSize <= 0 && currentSize > 0) || (fileSize>0 && currentSize==fileSize) )
							result = STATUS_FINISH_SUCCESS; //成功
						else
							result = STATUS_FINISH_FAILED; //失败
					}
				}
				break;
				default: 
				{ 
					result	= STATUS_FINISH_FAILED;
					break;
				}	
				}
			} catch (Exception e) {
				// Any failure in the request, the read or the write leaves the result failed, and
				// the loop tries again.
				e.printStackTrace();
			} finally {
				try {
					if (null != inputStream)
						inputStream.close();
					if (null != fos)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// Success is reported as state 0 with parameter 0; any other code becomes state 1 carrying
		// that code.
		if(result == STATUS_FINISH_SUCCESS) {
			listener.onDownloadEvent(taskId, 0, //完成
					STATUS_FINISH_SUCCESS,filePath);
		} else {
			listener.onDownloadEvent(taskId, 1, //失败
					result,filePath);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Each progress update fires two events: values[0] is the percent and values[1] is the
		// byte count.
		listener.onDownloadEvent(taskId, 2, //进度
				values[0],filePath);
		listener.onDownloadEvent(taskId, 3, //当前大小
				values[1],filePath);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reports progress 0 before the background work starts.
		listener.onDownloadEvent(taskId, 2, //进度
				0,filePath);		
	}
	
}
