/*
 * Fetches one ad in the background. doInBackground posts fixed request parameters to
 * Prop.HTTP_URL_ADV. onPostExecute, on the main thread, parses the response as JSON and hands it
 * to the loadAd callback. Execute arguments are ignored, and a null, empty or unparsable response
 * never reaches the callback.
 */
package com.ObsaTo.ELMEBEX.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvManager extends AsyncTask<String,Void,String>{
	
	private Context appContext;
	private loadAd ad;
	public AdvManager (Context context, loadAd ad1 )
	{
		this.appContext = context;
		this.ad = ad1;
	}
	
	@Override
	protected void onPreExecute() 
	{
		Log.d("ADV MANAGER", "onpre");
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		
		
		// The parameters are fixed: action "getads", category 0 and a 640 by 100 size.
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("mcc-action", "getads"));
		urlParams.add(new BasicNameValuePair("cat_id", "0"));
		urlParams.add(new BasicNameValuePair("width", "640"));
		urlParams.add(new BasicNameValuePair("height", "100"));

		String url = Prop.HTTP_URL_ADV;
		String resp = HTTPHandler.defaultHandler(appContext).doPost(url, urlParams);
		
		return resp;
	}

	@Override
	protected void onPostExecute(String result) {
		
		
		super.onPostExecute(result);
		
		// A null or empty response skips the callback, so the caller's banner stays as it was.
		if(result!=null && result.length()>0)
		{	
			try {
					JSONObject json = new JSONObject(result);
					
					ad.loadAdv(json);
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	

}
