/*
 * Carries one JSON request through an HTTP POST on an AsyncTask background thread, then routes the
 * reply. The constructor reads ACTION and ACTION_KEY. The background step registers the package in
 * NetManager2 unless its action is 0, wraps the base64 JSON in one multipart part signed through
 * the MD5 header, and posts it, retrying once with an extra MD6 header. The reply body is base64
 * text of a JSON object: its DE_NOTIF entry goes to NetManager's notify listener, and each DE_KEY_
 * entry goes to the registered package with that key. Failures reach onFailed through
 * reportFailure, which then drops the package's references.
 */
package com.melrolio.net;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.net.handler.CommandHandler;
import com.melrolio.dragon.net.handler.HandlerRegistry;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NetPackage extends AsyncTask {
	
	/**
	 * Byte lengths of the fixed body pieces, which let buildBody allocate the buffer at exactly
	 * its final size.
	 */
	private static final int boundaryLength = "\r\n--NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\r\n".getBytes().length;
	private static final int partHeaderLength = "Content-Type: text/plain; charset=\"UTF-8\"\r\nContent-Transfer-Encoding: base64\r\n\r\n".getBytes().length;
	private static final int boundaryEndLength = "\r\n--NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\r\n".getBytes().length;
	private static final int contentTypeLength = "multipart/related; boundary=\"NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\"".getBytes().length;
	
	private int actionType = 0;
	private long actionKey = 0;//unique action id to identify
	
	private JSONObject requestJson = null;//request json data
	private String url = null;//the url to send the request,send to internet and waiting for the response
	private ResponseListener listener = null;//use to notice the player the result(failed or succeed ) of this request
	/**
	 * In milliseconds, used for both the connect and read timeouts; 30000 unless given.
	 */
	private int timeout = 0;//timeout to reject the request

	
	private ByteBuffer requestBuffer = null;
	private String responseDigest = null;
	private String md5 = null;
	/**
	 * Last error text from sendAndReceive, handed to reportFailure when no attempt succeeds; it
	 * can still be null, for example when opening the connection failed first.
	 */
	private String failureReason = null;
	
	/**
	 * Set at the end of sendWithRetry whatever the outcome, so it does not tell success from
	 * failure.
	 */
	private boolean finished = false;
	private boolean cancelled = false;
	
	private long startTime = 0;
	
	/**
	 * Both keys are read at once, so a request lacking either fails here with RuntimeException.
	 * startTime marks creation, not the start of the post.
	 */
	public NetPackage(JSONObject req, String url, ResponseListener listener, int timeout) {
		try {
			this.actionKey = req.getLong("ACTION_KEY");
		} catch (JSONException ex) {
			throw new RuntimeException("Miss action key");
		}
		try {
			this.actionType = req.getInt("ACTION");
		} catch(JSONException ex) {
			throw new RuntimeException("Miss action");
		}
		this.requestJson = req;
		this.url = url;
		this.listener = listener;
		this.timeout = timeout;
		this.finished = false;
		
		this.startTime = System.currentTimeMillis();//mark the start time
	}
	
	public NetPackage(JSONObject req, String url, ResponseListener listener) {
		this(req, url, listener, 30000);
	}
	
	/**
	 * Opens from the url field and sends md5 as a header, so buildBody must already have run. With
	 * useMD6, the chosen partMD5 entry is added as the MD6 header, its bytes read as UTF-8 text.
	 */
	private HttpURLConnection createConnection(URL u,int idx, boolean useMD6, byte[][] partMD5) throws IOException {
		URL url = new URL(this.url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/related; boundary=\"NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\"");
		conn.setRequestProperty("MD5", md5);
		
		if(useMD6) {
			conn.setRequestProperty("MD6", new String(partMD5[idx],"UTF-8"));
		}
		
		return conn;
	}
	
	/**
	 * Returns false only when an exception escapes the exchange; a status other than 200 is turned
	 * into one. The error text is then stored both in failureReason and in the request's
	 * ACTION_FAILED_REASON field. For socket, timeout and unknown-host errors, that text is the
	 * Net_Failed_message2 string.
	 */
	private boolean sendAndReceive(HttpURLConnection conn) {
		boolean success = true;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			conn.connect();
			out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream(), 65536));
			// buildBody fills the backing array exactly, so array() writes the whole body.
			out.write(requestBuffer.array());
			out.flush();
			out.close();
			
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();

			if(responseCode != HttpURLConnection.HTTP_OK) {//error
				Logger.log(new StringBuilder().append(responseCode)
						.append(" ").append(responseMessage).toString());
				String extraInfo = responseMessage;
				if(conn.getHeaderField("Error")!=null) {
					extraInfo = new StringBuilder().append(responseMessage).append("\n")
							.append(conn.getHeaderField("Error")).toString();
				}
				// Thrown so that the outer catch treats a bad status like a network error; only
				// the status code and message are logged.
				throw new RuntimeException(DragonApp.getStringById(R.string.Net_Failed_message2));
			} else {
				in = conn.getInputStream();
				
				int contentLength = conn.getContentLength();
				byte[] data = StringFormatter.readBytes(in, contentLength);
				int length = data.length;
				// An empty 200 body still counts as success and dispatches nothing.
				if (length > 0) {
					String decodedString = null;
					try {
						byte[] result = null;
						// android.util.Base64 exists from API level 8; older devices use the
						// commons-codec decoder.
						if(Build.VERSION.SDK_INT >= 8) {
							result = Base64.decode(data, 0, length, Base64.NO_WRAP);
						} else {
							result = org.apache.commons.codec.binary.Base64.decodeBase64(data);
						}
						decodedString = new String(result, "UTF-8");
						handleResponse(decodedString);
					} catch (JSONException e) {
						// Unparsable JSON is only logged; success stays true, so no retry and no
						// onFailed follow.
						Logger.log("Can not parse the received json.", e);
					} catch (IllegalArgumentException e) {
						// keep the text, if any, as the failure reason
						failureReason = decodedString;
					}
				} //end of read
			}
		} catch (Exception e) {
			success = false;
			Logger.log("Error while send request.", e);
			String extraInfo = e.getMessage();
			if(e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				extraInfo = DragonApp.getStringById(R.string.Net_Failed_message2);
			}
			try {
				requestJson.put("ACTION_FAILED_REASON", extraInfo);
				failureReason = extraInfo;
			} catch (JSONException e1) {
				Logger.log("Error while set the failed reason.", e);
			}
			
			
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return success;
	}
	
	/**
	 * One reply can carry results for several packages. Each DE_KEY_ entry is looked up in
	 * NetManager2's job table, so a package whose key is absent gets no onReceive from this reply.
	 */
	private void handleResponse(String response) throws JSONException {
		Logger.log("received data:" + response);
		JSONObject jo = new JSONObject(response);
		
		Iterator<String> keys = jo.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			if(key.equals("DE_NOTIF")) {
				String notifyJsonString = jo.getString(key);// DE_NOTIF data
				NetManager.getNotifyListener().onNetNotify(notifyJsonString);
				
			} else if(key.length() > 7 && key.substring(0, 7).equals("DE_KEY_")) {
				// Strips the seven-character prefix, so DE_KEY_1234 gives 1234. A non-numeric
				// remainder throws NumberFormatException, which sendAndReceive catches as an
				// IllegalArgumentException.
				long deKey = Long.parseLong(key.substring(7));
				
				NetPackage job = NetManager2.getInstance().getJob(deKey);
				String jsonString = jo.getString(key); // DE_KEY_ data
				if(job != null) {
					// The matched job may be a different package; it is flagged and receives the
					// result through its own listener and request JSON.
					job.cancel();
					int action = 0;
					try {
						action = requestJson.getInt("ACTION");
					} catch(JSONException e) {}
					dispatchResult(job, action, jsonString, job.getRequestJson());
				}
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
        return runRequest((Void[]) params);
	}

    /**
     * Registering before the post lets any reply, whether this package's or another's, find this
     * one by its action key.
     */
    private void prepareAndSend() throws UnsupportedEncodingException, NoSuchAlgorithmException{
		if(actionType != 0) {// action 0 is not registered as a job
            NetManager2.getInstance().putJob(actionKey, this);
        }
		buildBody();
        sendWithRetry();
    }

	/**
	 * Runs from reportFailure. Afterwards getListener and getRequestJson return null, so a second
	 * reportFailure reports action 0 and id -1 and calls no listener.
	 */
	private void resetState() {
		Logger.log("NetPackage.java", "On destroy package: "+this.actionKey, new Object[0]);
        requestJson = null;
		url = null;
		listener = null;
		requestBuffer = null;
		responseDigest = null;
		md5 = null;
    }

	/**
	 * The body is the opening boundary, a base64 text part header, the base64 JSON and the closing
	 * boundary. A 2-byte JSON text {} becomes 4 base64 bytes, and the buffer size is the four
	 * lengths summed. The signature is taken over the base64 bytes, not over the raw JSON.
	 */
	private void buildBody() throws UnsupportedEncodingException, NoSuchAlgorithmException {

		byte[] context = null;
		if(Build.VERSION.SDK_INT >= 8) {
			context = Base64.encode(requestJson.toString().getBytes(), Base64.NO_WRAP);
		} else {
			context = org.apache.commons.codec.binary.Base64.encodeBase64(requestJson.toString().getBytes());
		}
		byte[] md5 = SignatureUtil.computeSignature(context, context.length,true);

		this.md5 = new String(md5,"UTF-8");
		// build request

		requestBuffer = ByteBuffer.allocate(
				boundaryLength+
						partHeaderLength+
						context.length+
						boundaryEndLength
		);
		requestBuffer.put("\r\n--NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\r\n".getBytes());
		requestBuffer.put("Content-Type: text/plain; charset=\"UTF-8\"\r\nContent-Transfer-Encoding: base64\r\n\r\n".getBytes());
		requestBuffer.put(context);
		requestBuffer.put("\r\n--NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\r\n".getBytes());
	}

    /**
     * Both MD6 candidates are SignatureUtil results over the base64 of fixed strings, recomputed
     * on every call. The first post carries no MD6 header.
     */
    private void sendWithRetry() throws NoSuchAlgorithmException {
        byte[][] partMD5 = new byte[2][];
        if(Build.VERSION.SDK_INT >= 8) {
            partMD5[0] = Base64.encode("<SIGN_KEY_1>".getBytes(), Base64.NO_WRAP);
            partMD5[1] = Base64.encode("<SIGN_KEY_2>".getBytes(), Base64.NO_WRAP);
        } else {
            partMD5[0] = org.apache.commons.codec.binary.Base64.encodeBase64("<SIGN_KEY_1>".getBytes());
            partMD5[1] = org.apache.commons.codec.binary.Base64.encodeBase64("<SIGN_KEY_2>".getBytes());
        }

        partMD5[0] = SignatureUtil.computeSignature(partMD5[0], partMD5[0].length, true);
        partMD5[1] = SignatureUtil.computeSignature(partMD5[1], partMD5[1].length, true);

        boolean sendSuccess = false;
        try {
            int idx = 1;//index of the MD6 header used on the first retry

            URL u = new URL(url);
            HttpURLConnection conn = createConnection(u, idx, false, partMD5);
            if(sendAndReceive(conn)) {
                sendSuccess = true;

            } else {//retry once with the MD6 header
                // With retryTime 1 the loop runs once and sends partMD5[1]. idx then drops to 0
                // and is clamped there.
                int retryTime = 1;
                while(!sendSuccess && retryTime > 0) {
                    Logger.log("retry time:"+retryTime);
                    retryTime --;
                    conn = createConnection(u, idx, true, partMD5);
                    idx = idx - 1;
                    if(idx < 0) {
                        idx = 0;
                    }
                    if(sendAndReceive(conn)) {
                        sendSuccess = true;
                    }
                }
            }

        } catch (IOException e) {
            // A malformed URL or a failure to open the connection skips any remaining attempts and
            // is reported below as a failure.
            Logger.log("Failed to connect the host.", e);
        }

        //report the failed result to listener object
        if(!sendSuccess) {
            // reportFailure also clears the state, so only success keeps the request JSON
            // afterwards.
            reportFailure(failureReason);
        }
        finished = true;
    }

    public long getActionKey() {
        return actionKey;
    }


	/**
	 * Any exception from encoding, signing or building is passed to reportFailure with its
	 * message; the result is always true.
	 */
	protected Boolean runRequest(Void... params) {
        try {
            // Each % in the JSON is doubled so the template's %-placeholders treat it as literal
            // text.
            Logger.log(StringFormatter.format("To execute package with actioId:%1$d,context:%2$s,url:%3$s",
                    actionKey, requestJson.toString().replace("%", "%%"), url));
            prepareAndSend();
        } catch (Exception e) {
            Logger.log("NetPackage.java", "Error while excute the job", e);
            reportFailure("Error while excute the job: " + e.getMessage());
        }
        return true;
    }

    /**
     * Builds the ActionResponse from context, which is the matched package's request JSON, not
     * from the action argument. ACTION_COM 0 marks success and runs any handler registered for the
     * action; a non-zero code takes ExtraInfo as the message. extra and errorCode are set only
     * when parsing gets that far, and any exception marks the response failed. The result goes to
     * np's listener.
     */
    public void dispatchResult(NetPackage np, int action, String jsonString, JSONObject context) {
        int oAction = -1;
        long oActionKey = -1;

        try {
            oActionKey = context.getLong("ACTION_KEY");
            oAction = context.getInt("ACTION");
        } catch (JSONException e) {
            Logger.log("NetPackage.java", "Can not fetch action id or action.Must NOT failed here.", e);
        }
        ActionResponse response = new ActionResponse();
        response.actionId = oActionKey;
        response.action = oAction;
        response.body = context;
        try {
            JSONObject actionResult = new JSONObject(jsonString);
            int errorCode = actionResult.getInt("ACTION_COM");
            if (errorCode != 0) {
                response.success = false;
                response.setMessage(actionResult.getString("ExtraInfo"));
            } else {
                response.success = true;
                CommandHandler handler = HandlerRegistry.getHandler(oAction);
                if(handler!=null) {
                    handler.apply(response, actionResult, context);
                }
            }
            response.extra = actionResult;
            response.errorCode = errorCode;
        }catch (Exception e) {
            Logger.log("NetPackage.java", "Error while parsing result of action: "+oAction, e);
            response.setMessage("Error while parsing result.");
            response.success = false;
        }
        np.getListener().onReceive(oAction, jsonString, np.getRequestJson(), response);
    }

    /**
     * Reports errorCode -1 with the given reason. When requestJson is already null, action stays 0
     * and actionId stays -1. State is cleared even if the request fields cannot be read.
     */
    public void reportFailure(String reason) {
        int action = 0;
        long actionId = -1;
        try {
            if (requestJson != null) {
                action = requestJson.getInt("ACTION");
                actionId = requestJson.getLong("ACTION_KEY");
            }
            ActionResponse response = new ActionResponse();
            response.actionId = actionId;
            response.action = action;
            response.body = requestJson;
            response.errorCode = -1;
            response.success = false;

            response.setMessage(reason);
            if (listener != null) {
                listener.onFailed(action, reason, requestJson, response);
            }
        } catch (JSONException e) {
            Logger.log("NetPackage.java", "Can not fetch action id.Must NOT failed here.", e);
        }
        resetState();
    }

    public ResponseListener getListener() {
        return listener;
    }
	
	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Only sets the flag; the AsyncTask and any running post go on.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isJobCancelled() {
		return cancelled;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public JSONObject getRequestJson() {
		return requestJson;
	}
	
}
