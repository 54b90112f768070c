/*
 * Runs one HTTP GET or POST per task against the URL in params[0] and reports everything to native
 * code through OriginNativeActivity.requestEvent, tagged with requestId. The body is written in
 * 100-byte slices, with send progress published to onProgressUpdate on the UI thread. Reply bytes
 * are forwarded straight from the background thread in chunks. A failure sends NETWORKING_ERROR
 * and returns null; success returns an empty array, so onPostExecute sends NETWORKING_SUCCESS with
 * no data.
 */
package com.obritra;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

class Networking extends AsyncTask<String, Integer, byte[]> {
	public int requestId;
	public byte[] postBody;
	/**
	 * The number of postBody bytes to send, also used as the Content-Length value; it must not
	 * exceed postBody.length.
	 */
	public int postNumBytes;
	public boolean hasFiles;
	public String headers[];
	/**
	 * The count of keys and values together in headers, read pairwise: 4 sets headers[0] to
	 * headers[1] and headers[2] to headers[3].
	 */
	public int numHeadersKeysPlusValues;
	public boolean doPost;
	public static final int NETWORKING_ERROR = 0;
	public static final int NETWORKING_SUCCESS = 1;
	public static final int NETWORKING_SEND_PROGRESS = 2;
	public static final int NETWORKING_LOAD_PROGRESS = 3;

    public Networking(int reqId, byte[] body, int numBytes, boolean hasFiles, String[] headers, int numHeadersKeysPlusValues, boolean doPost) {
        this.requestId = reqId;
        this.postBody = body;
        this.postNumBytes = numBytes;
        this.hasFiles = hasFiles;
        this.headers = headers;
        this.numHeadersKeysPlusValues = numHeadersKeysPlusValues;
        this.doPost = doPost;
    }

	protected byte[] doInBackground(String... params)
	{
		URL url = null;
		HttpURLConnection conn = null;
		try
		{
			url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(doPost);
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(true);
			if (doPost)
				conn.setRequestMethod("POST");
			else
				conn.setRequestMethod("GET");
			if (!hasFiles)
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			else
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=0xFMhTmLbOuNdArY");
			conn.setRequestProperty("Content-Length", Integer.toString(postNumBytes));
		    // These are applied after the default Content-Type, so a caller header with that name
		    // replaces it.
		    for (int i = 0; i < numHeadersKeysPlusValues; i+=2) conn.setRequestProperty(headers[i], headers[i + 1]);
			conn.setUseCaches(false);

			// sending post data; a GET has none, and opening the output stream would make it a POST
			if (doPost)
			{
				// From here the connection expects exactly postNumBytes body bytes.
				conn.setFixedLengthStreamingMode(postNumBytes);
                int totalBodyBytesRemaining = postNumBytes;
                int totalBodyBytesSent = 0;
                int numBytesToSend = 100;
                OutputStream out = conn.getOutputStream();
                out = new BufferedOutputStream(out);
                // Example with 250 bytes: it writes 100, 100 and 50, with progress at 0, 100 and
                // 200. Remaining becomes -50, but the loop ends on the sent count.
                while (totalBodyBytesSent < postNumBytes)
                {
                    if (totalBodyBytesSent % numBytesToSend == 0)
                        sendProgress(NETWORKING_SEND_PROGRESS, totalBodyBytesSent, postNumBytes, 0, 0);
                    out.write(postBody, totalBodyBytesSent, Math.min(numBytesToSend, totalBodyBytesRemaining));
                    totalBodyBytesSent += Math.min(numBytesToSend, totalBodyBytesRemaining);
                    totalBodyBytesRemaining -= numBytesToSend;
                }
				out.flush();
				out.close();
			}
            // Also runs for GET, and reports 0 of 0 when postNumBytes is 0.
            sendProgress(NETWORKING_SEND_PROGRESS, postNumBytes, postNumBytes, 0, 0);

			// receiving reply
			InputStream in = conn.getInputStream();
			in = new BufferedInputStream(in);
			// getContentLength gives -1 when the server sends no length, so this clamps it to 0.
			int length = conn.getContentLength();
			if (length < 0) length = 0;
			sendProgress(NETWORKING_LOAD_PROGRESS, postNumBytes, postNumBytes, 0, length);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
			{
				baos.write(b);
				// Flushes whatever has arrived once no more bytes are buffered. Each event's
				// receive value is that chunk's size, not a running total.
				if (in.available() == 0)
				{
					byte[] data = baos.toByteArray();
                    OriginNativeActivity.requestEvent(requestId, NETWORKING_LOAD_PROGRESS, data, postNumBytes, postNumBytes, data.length, length);
                    baos.reset();
				}
			}
			in.close();

			// received data has already been delivered in chunks above
			return new byte[0];
		}
		catch (MalformedURLException e)
		{
			Log.d("fmnetworking", "error: MalformedURLException: " + url);
			// Reported from the background thread; the null return then stops onPostExecute from
			// sending a success.
			OriginNativeActivity.requestEvent(requestId, NETWORKING_ERROR, null, 0, 0, 0, 0);
			e.printStackTrace();
		}
		catch (UnknownHostException e)
		{
			Log.d("fmnetworking", "error: UnknownHostException: " + url);
			OriginNativeActivity.requestEvent(requestId, NETWORKING_ERROR, null, 0, 0, 0, 0);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.d("fmnetworking", "error: IOException: " + url);
			OriginNativeActivity.requestEvent(requestId, NETWORKING_ERROR, null, 0, 0, 0, 0);
			e.printStackTrace();
		}
		finally
		{
			// after success and error alike, so the socket and its streams are not left open
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	protected void onProgressUpdate(Integer... values)
	{
		if (values == null) return;
		Log.e("networking", "networking progress: type: " + values[0] + " send: " + values[1] + " of " + values[2] + " receive: " + values[3] + " of " + values[4]);
        // Values arrive as type, sendCurrent, sendMax, receiveCurrent and receiveMax, the order in
        // which sendProgress passes them.
        OriginNativeActivity.requestEvent(requestId, values[0], null, values[1], values[2], values[3], values[4]);
	}

	protected void onPostExecute(byte[] data)
	{
		if (data == null) return;
		OriginNativeActivity.requestEvent(requestId, NETWORKING_SUCCESS, data, 0, 0, data.length, data.length);
	}

	private void sendProgress(int type, int sendCurrent, int sendMax, int receiveCurrent, int receiveMax)
	{
        publishProgress(type, sendCurrent, sendMax, receiveCurrent, receiveMax);
	}
}
