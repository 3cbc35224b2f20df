/*
 * Hosts the main screen: HomeFragment fills the container, changeFragment swaps in other
 * fragments, and MenuActivity opens from the menu button or a rightward swipe. onCreate publishes
 * this instance and the cached user as statics, requests categories when online, logs signing-key
 * hashes and registers a local receiver that turns search broadcasts into a StoriesFragment.
 * Returning from the menu with RESULT_OK, or tapping the logo, pops the back stack back to home.
 */
package com.ObsaTo.ELMEBEX;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.fragment.HomeFragment;
import com.ObsaTo.ELMEBEX.fragment.StoriesFragment;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.util.loadAd;
import com.comscore.instrumentation.InstrumentedFragmentActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeFragmentActivity extends InstrumentedFragmentActivity implements loadAd{
	
	/**
	 * Set in each onCreate and returned by defaultInstance, so it refers to the most recently
	 * created instance.
	 */
	public static HomeFragmentActivity rootInstance;
	SharedPreferences prefs = null;
	loadAd la;
	/**
	 * Reloaded from the user cache file in onCreate and in every onResume; LoadCategories reads
	 * it.
	 */
	public static User currentUser;
	public static HomeFragmentActivity defaultInstance(){
		
		return rootInstance;
	}
	FrameLayout container;

	public ImageButton navLogo;
	public ImageButton btnMenu;
	LinearLayout linearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_fragment);
		rootInstance = this;
		
		prefs  = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		navLogo = (ImageButton) findViewById(R.id.btnNav);
		btnMenu = (ImageButton) findViewById(R.id.btnMenu);
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
		currentUser = (User) DataFileCache.readFile(this, Prop.FILE_USER);
		
		if(NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable()){
		// Starts only with a network, and its request is sent only when a user was cached.
		new LoadCategories().execute();
		}
		// Example: down at (100, 200) and up at (150, 230) give downX-upX = -50 and |deltaY| = 30,
		// so the menu opens; ACTION_UP then falls through to ACTION_MOVE's break. Returning true
		// consumes ACTION_DOWN, which the layout needs in order to receive the later ACTION_UP.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            Log.d("diff", "dasdasda");
	            switch(event.getAction()) { 
	                case MotionEvent.ACTION_DOWN: 
	                    downX = event.getX();
	                    downY = event.getY();
	                    break;
	                case MotionEvent.ACTION_UP:
	                    upX = event.getX();
	                    upY = event.getY();
	                    Log.d("diff",String.valueOf( downX-upX));
	                    float deltaY = downY - upY;
	                    if((Math.abs(deltaY) < 60) &&((downX-upX) < -20))
	                    {
	                        // Left to Right swipe action
	                    	
	                    	callMenuActivity();
	                    }
	                case MotionEvent.ACTION_MOVE:
	                	
	                	break;
	            }
	            return true;
	        } 
	    });
		
		navLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				navigateToHomeFragment();
				
			}
		});
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callMenuActivity(); 
			}
		});
		
		try {
	        // For each signing signature, logs the Base64 of its SHA digest; any failure is only
	        // printed.
	        PackageInfo info =  getPackageManager().getPackageInfo("com.ObsaTo.ELMEBEX",PackageManager.GET_SIGNATURES
	              );
	        for (Signature signature : info.signatures) {
	              MessageDigest md = MessageDigest.getInstance("SHA");
	              md.update(signature.toByteArray());
	              Log.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
	              }
	        } catch (Exception e) {
	        e.printStackTrace();
		}
		
		// Paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(searchStoryRec, new IntentFilter(Prop.REC_SEARCH_STORY));
		// HomeFragment gets no back-stack entry, so it is the base that navigateToHomeFragment
		// pops back to.
		changeFragment(new HomeFragment(), null, null);
	}
		
	/**
	 * Arguments are set only for a non-null bundle, and a null anim keeps the default transition.
	 * BOTH also sets the pop animations, so going back plays the reverse pair. Every fragment
	 * other than HomeFragment is pushed onto the back stack. commitAllowingStateLoss lets the
	 * commit run even after state has been saved, for example when a broadcast arrives, but such a
	 * transaction can be lost on restore.
	 */
	public void changeFragment(Fragment fragment,Bundle bundle,Anim anim){
		if(bundle!=null){
			fragment.setArguments(bundle);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(anim!=null){
			switch (anim) {
				case PUSH:
					ft.setCustomAnimations(R.anim.push_start,R.anim.push_end);
					break;
				case POP:
					ft.setCustomAnimations(R.anim.pop_start,R.anim.pop_end);
					break;
				case BOTH:
					ft.setCustomAnimations(R.anim.push_start,R.anim.push_end,R.anim.pop_end,R.anim.pop_start);
					break;
			default:
				break;
			}
		}
		ft.replace(R.id.container, fragment,fragment.getClass().getName());
		if(!fragment.getClass().getName().equals(HomeFragment.class.getName()))
			ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onResume() {
		// The help screen opens once: the flag defaults to true and is written false right after
		// HelpActivity is first started.
		if(prefs.getBoolean("firstrun", true)){
			Intent in= new Intent(this,HelpActivity.class);
			startActivity(in);
			prefs.edit().putBoolean("firstrun", false).commit();
		}
		// Reread on every return, so the static matches the file's current contents.
		currentUser = (User) DataFileCache.readFile(this, Prop.FILE_USER);
		super.onResume();
	}

	
	public enum Anim{
		POP,PUSH,BOTH
	}
	/**
	 * Required by loadAd; ignores the JSON.
	 */
	@Override
	public void loadAdv(JSONObject json){

	}


	public void animBottomToTop() {
		this.overridePendingTransition(R.anim.footeranimationin,
		R.anim.footeranimationout);
		System.out.println("Animation working");
	}
	public void callMenuActivity(){
		Intent in =new Intent(HomeFragmentActivity.this,MenuActivity.class);
		// Request code 999 is matched in onActivityResult; an exit animation of 0 gives the
		// current screen none.
		startActivityForResult(in, 999);
		overridePendingTransition(R.anim.enter_from_right, 0);
	}
	
	/**
	 * Reads the "term" extra from a REC_SEARCH_STORY broadcast and opens StoriesFragment with it,
	 * animated both ways and placed on the back stack.
	 */
	BroadcastReceiver searchStoryRec = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String searchStr = intent.getStringExtra("term");
			Log.i("Value", searchStr);
					 Bundle bundle = new Bundle();
			 bundle.putString("term", searchStr);
			changeFragment(new StoriesFragment(),bundle,Anim.BOTH);
		}
	};

	public class LoadCategories extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			// The category response is only logged; nothing here reads it.
			if(currentUser!=null){
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("action", "getcategories"));
				urlParams.add(new BasicNameValuePair("memail", currentUser.getUsername()));
				String url =Prop.HTTP_URL_ADV;
				String resp = HTTPHandler.defaultHandler(HomeFragmentActivity.this.getApplicationContext()).doPost(url, urlParams);
				Log.d("CATEGORIES", " "+resp);
			}
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the menu request resets the screen to home.
		if(requestCode==999 && resultCode==RESULT_OK){
			navigateToHomeFragment();
		}
	}
	
	/**
	 * The first pop runs at once and, if it removed an entry, the pop of every other entry is
	 * queued, so home shows however many fragments were stacked.
	 */
	public void navigateToHomeFragment(){
		if(getSupportFragmentManager().popBackStackImmediate())
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchStoryRec);
	}

	/**
	 * Static, so the inline touch listener and swipeListener share the same coordinates.
	 */
	public static float downX,downY,upX,upY;
	 /**
	  * Finishes the activity when the finger moves left by more than 10 px between down and up,
	  * with no vertical limit; for example, x going from 200 to 180 gives 20 > 10.
	  */
	 public class swipeListener implements View.OnTouchListener { 
		   
	          public boolean onTouch(View v, MotionEvent event) {
	               Log.d("diff", "dasdasda");
	               switch(event.getAction()) { 
	                    case MotionEvent.ACTION_DOWN: 
	                         downX = event.getX();
	                         downY = event.getY();
	                         break;
	                    case MotionEvent.ACTION_UP:
	                         upX = event.getX();
	                         upY = event.getY();
	                         Log.d("diff",String.valueOf( downX-upX));
	                         if((downX-upX) > 10) {
	                              // Right to Left swipe action
	                        	   finish();
	                         }
	                    case MotionEvent.ACTION_MOVE:
	                    	
	                    	break;
	               }
	               return true;
	          } 
	     };

	     /**
	      * Writes nothing into outState and skips the superclass call, so no fragment or view
	      * state is saved for recreation.
	      */
	     @Override
	    	protected void onSaveInstanceState(Bundle outState) {
	    	}
	
}
