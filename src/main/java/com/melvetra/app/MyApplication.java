/*
 * Application subclass that sets up the map, bitmap, crash-report and image-loading libraries when
 * the process starts, and makes itself and its context reachable through static fields. Screens
 * share state through many mutable static strings and flags that last only as long as the process.
 * Lasting values are kept elsewhere: the user id, the city and a set of boolean flags go in the
 * default SharedPreferences, and string blobs go in private cache files. The static accessors
 * return null until onCreate has run.
 */
package com.melvetra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.scale.ScaleScreenHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyApplication extends AppApplication{
		 
	public static MyApplication applicationContext;
	
    public void onCreate() 
    {
	  // mContext is assigned before the library calls, but applicationContext is assigned only
	  // after the map SDK and the bitmap helper are set up, so getInstance still returns null
	  // inside those two calls.
	  super.onCreate();
	  // INSTANCE is not declared in this class, so it is a field inherited from AppApplication.
	  INSTANCE=this;
	  screenHelper = new ScaleScreenHelper(this, 720);  
	  mContext = getApplicationContext();
      SDKInitializer.initialize(this);
      UtilAsyncBitmap.init(this);
	  applicationContext = this;
      CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
      // The image loader must be set up once before ImageLoader.getInstance() is used to display
      // images, and doing it here covers every screen.
      initImageLoader(getApplicationContext());
  }
	
	/**
	 * Returns null if called before onCreate has assigned applicationContext.
	 */
	public static MyApplication getInstance() {
		return applicationContext;
	}
		      
	public static UtilAsyncBitmap UtilAsyncBitmap=new UtilAsyncBitmap();     
	public static ScaleScreenHelper screenHelper;  
		
     /**
      * These statics last only as long as the process and start again as empty strings and false
      * after a restart, since nothing here saves them.
      */
     public static String city="";
     public static boolean islogin=false;
     
     public static String binglileixing_id="";
     public static String binglileixing="";
     

    /**
     * A network that is still connecting also counts, so true does not yet mean data can flow;
     * with no active network the result is false.
     */
    public boolean isNetworkConnected() 
    {
		   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		   NetworkInfo ni = cm.getActiveNetworkInfo(); 
		   return ni != null && ni.isConnectedOrConnecting(); 
	}
    
    public static Context getContextObject() {  
    
	   
	         return mContext;  
	     }  
	  
	     private static Context mContext; 
	     
	     /**
	      * Loader threads run two steps below normal priority, only one decoded size per image is
	      * kept in memory, and disk-cache file names are the MD5 of the image URI. Queued tasks
	      * run last-in-first-out, so the images requested most recently, such as those just
	      * scrolled into view, load first.
	      */
	     public static void initImageLoader(Context context) 
	     {
	   		// This configuration tuning is custom. You can tune every option, you may tune some of them,
	   		// or you can create default configuration by
	   		//  ImageLoaderConfiguration.createDefault(this);
	   		// method.
	    	 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	    	 .threadPriority(Thread.NORM_PRIORITY - 2)
	    	 .denyCacheImageMultipleSizesInMemory()
	    	 .discCacheFileNameGenerator(new Md5FileNameGenerator())
	    	 .tasksProcessingOrder(QueueProcessingType.LIFO)
	    	 .writeDebugLogs() // 开启调试日志
	    	 .build();
	    	// Initialize ImageLoader with configuration. 
	    	ImageLoader.getInstance().init(config);
	    	}

	     
	     /**
	      * Process-wide text values passed between screens; each one starts empty and is read and
	      * written directly.
	      */
	     public static String zhusu_str="";
	     public static String jiwangbingshi_str="";
	     public static String xianbingshi_str="";
	     public static String gerenshi_str="";
	     public static String yuejingshi_str="";
	     public static String hunyinshi_str="";
	     public static String peioujiankangqingkuang_str="";
	     public static String shengyushi_str="";
	     public static String jiatingshi_str="";
	     public static String age_str="";
	     public static String zhiliaofeiyong_str="";
	     public static String  sheng_str="",sheng_code="",shi_str="",shi_code="",qu_str="",qu_code="";
	     public static String  type_str="",type_code="";
	     public static boolean  isshouyeshuaxin=false,isfanhui=false;
	     public static String  dengji_str="",dengji_code="";
		/**
		 * 设置用户ID
		 * 
		 * @param id
		 */
		public void setUserID(int id)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// commit() writes synchronously and its success result is ignored; the id is kept
			// under the key uid.
			preferences.edit().putInt("uid", id).commit();
		}

		/**
		 * 获取用户ID
		 * 
		 * @return 0 /正常Id
		 */
		public int getUserID()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Returns 0 when no id has been stored yet.
			return preferences.getInt("uid", 0);
		}
		
		
		/**
		 * Each set/get pair below stores one boolean under its own key in the default preferences,
		 * and the getter returns false until its setter has run. A setter and its getter must use
		 * the same key, because renaming a key makes the value stored under the old key
		 * unreachable.
		 */
		public void setShouye(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("shouye", shown).commit();
		}

		public boolean getShouye()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("shouye", false);
		}

		public void setFenLei(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("fenlei", shown).commit();
		}

		public boolean getFenLei()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("fenlei", false);
		}

		public void setFuJin(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("fujin", shown).commit();
		}

		public boolean getFuJin()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("fujin", false);
		}

		public void setZhuce(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("zhuce", shown).commit();
		}

		public boolean getZhuce()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("zhuce", false);
		}

		/**
		 * The stored key here is yiyuana rather than the method name, and both methods of the pair
		 * use it.
		 */
		public void setYiYuan(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("yiyuana", shown).commit();
		}

		public boolean getYiYuan()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("yiyuana", false);
		}

		public void setBaoXian(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("baoxian", shown).commit();
		}

		public boolean getBaoXian()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("baoxian", false);
		}

		public void setJiFen(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("jifen", shown).commit();
		}

		public boolean getJiFen()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("jifen", false);
		}

		public void setKeShi(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("keshi", shown).commit();
		}

		public boolean getKeShi()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("keshi", false);
		}

		public void setShangChuanBingli(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("shangchuanbingli", shown).commit();
		}

		public boolean getShangChuanBingli()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("shangchuanbingli", false);
		}

		public void setYiSheng(boolean shown)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putBoolean("yisheng", shown).commit();
		}

		public boolean getYiSheng()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getBoolean("yisheng", false);
		}
		  
		
		
		/**
		 * @param citycode
		 */
		public void setcitycode(String citycode)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Stored under citycode; getcitycode returns an empty string until this has been
			// called.
			preferences.edit().putString("citycode", citycode).commit();
		}

		/**
		 * 获取
		 * 
		 */
		public String getcitycode()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getString("citycode", "");
		}
		
		
		
		/**
		 * @param cityname
		 */
		public void setcityname(String cityname)
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Follows the same pattern as the city code, under the key cityname, with an empty
			// string as the default.
			preferences.edit().putString("cityname", cityname).commit();
		}

		/**
		 * 获取
		 * 
		 */
		public String getcityname()
		{
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			return preferences.getString("cityname", "");
		}
		
		
		public static UmengShare UmengShare= new UmengShare();
		
		/**
		 * Writes value to a private file named from key, for example cache_home.data for the key
		 * home. MODE_PRIVATE replaces any earlier content rather than appending to it. The bytes
		 * use the platform default charset, which getDiskCache also uses to decode them.
		 */
		public void setDiskCache(String key, String value) throws IOException
		{
			  FileOutputStream fos = null;
			  try
			  {
			   fos = this.openFileOutput("cache_" + key + ".data",
			     Context.MODE_PRIVATE);
			   fos.write(value.getBytes());
			   fos.flush();
			  }
			  finally
			  {
			   // Errors from close are swallowed, including the null stream left when
			   // openFileOutput itself failed, so the caller sees any IOException thrown by
			   // opening or writing.
			   try
			   {
			    fos.close();
			   }
			   catch (Exception e)
			   {
			   }
			  }
			 }
			 
			 /**
			  * Reads back what setDiskCache stored for the same key. If nothing was stored,
			  * openFileInput throws FileNotFoundException, which reaches the caller as an
			  * IOException.
			  */
			 public String getDiskCache(String key) throws IOException
			 {
			  FileInputStream fis = null;
			  try
			  {
			   fis = this.openFileInput("cache_" + key + ".data");
			   // The buffer is sized from available() and then filled by a single read call.
			   byte[] datas = new byte[fis.available()];
			   fis.read(datas);
			   return new String(datas);
			  }
			  finally
			  {
			   try
			   {
			    fis.close();
			   }
			   catch (Exception e)
			   {
			   }
			  }
			 }
}
