/*
 * Runs one HTTP request on a shared thread pool and hands the outcome back on the main thread.
 * Build it with the chained setters, then call executeOnHttpTaskExecutor once. onPreExecute shows
 * the dialog, doInBackground fills code and msg, and onPostExecute closes the dialog and passes
 * code and msg on. code and msg are written on the worker thread and read on the main thread;
 * AsyncTask orders the two.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An HTTP request (GET, or POST with the params as body) made off the UI thread; the status code and body reach the
 * AsyncHttpResponse on the UI thread.
 */
public class HttpTask extends AsyncTask<Void, Void, Void> {
	/**
	 * A cached pool has no fixed size, so requests run side by side instead of one after another
	 * as with AsyncTask's default.
	 */
	private static final Executor HTTP_TASK_EXECUTOR = Executors.newCachedThreadPool();
	private final Context context;
	private final AsyncHttpResponse response;
	private boolean showProgressDialog = true, post;
	private String url, params;
	private Map<String, String> headers = new HashMap<String, String>();
	private ProgressDialog progressDialog;
	private int code;
	private String msg;

	public HttpTask(Context context, AsyncHttpResponse response) {
		this.context = context;
		this.response = response;
	}

	public HttpTask setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
		return this;
	}

	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpTask setPost(boolean post) {
		this.post = post;
		return this;
	}

	public HttpTask setParams(String params) {
		this.params = params;
		return this;
	}

	public HttpTask setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public void executeOnHttpTaskExecutor() {
		// An AsyncTask runs only once; a second call on the same instance throws
		// IllegalStateException.
		executeOnExecutor(HTTP_TASK_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			progressDialog = ProgressDialog.show(context, null, "loading");
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (post) {
				// setDoOutput makes HttpURLConnection send a POST. Without post the request stays
				// a GET and params are not sent.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			code = connection.getResponseCode();
			// A status of 400 or above is read from the error stream, so a 403 body reaches the
			// callback as msg. If an error reply has no body, getErrorStream gives null and the
			// read ends in the catch with code -1.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			msg = body.toString("UTF-8");
		} catch (Exception e) {
			code = -1;
			msg = e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		response.getMsg(code, msg);
	}
}
