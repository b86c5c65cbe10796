/*
 * Runs a GET for a URL on a background task and reports the HTTP status code to a listener. The
 * listener is called on the UI thread.
 */
package com.android.whitelabels.Utils;

import android.os.AsyncTask;

import com.android.whitelabels.listeners.StreamValidatorListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StreamValidatorTask extends AsyncTask<String, Void, Integer> {

  // This is created to validate whether the stream is valid.

  StreamValidatorListener listener;

  public StreamValidatorTask(StreamValidatorListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Integer doInBackground(String... strings) {
    // Only the first argument is used as the URL.
    HttpGet httpGet = new HttpGet(strings[0]);

    HttpClient httpClient = new DefaultHttpClient();
    HttpResponse httpResponse = null;
    try {
      httpResponse = httpClient.execute(httpGet);
      return httpResponse.getStatusLine().getStatusCode();
    } catch (IOException e) {
      e.printStackTrace();
      // -1 marks a network failure, as distinct from any real status code.
      return -1;
    } finally {
      // Shuts the client down on both the success and the failure path, after the return value is
      // computed.
      httpClient.getConnectionManager().shutdown();
    }
  }

  @Override
  protected void onPostExecute(Integer code) {
    super.onPostExecute(code);
    listener.onWSStreamValidatorResponse(code);
  }
}
