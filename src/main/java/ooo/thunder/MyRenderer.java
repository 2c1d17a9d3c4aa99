/*
 * Connects a GLSurfaceView to the native engine and gives native code Java services for sound,
 * volume, rating and exit. The surface callbacks pass straight to nativeInit, nativeResize and
 * nativeRender; onSurfaceCreated first gathers the external storage state and the APK path for the
 * engine. The constructor loads fourteen looping music tracks and seven pooled effects. playSound,
 * stopSound and resumeSound share one handle scheme: 7 to 20 names a music track, while effects
 * return a negated pool stream id that stop and resume turn back to positive.
 */
package ooo.thunder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer	
{
	/**
	 * Effect indices into nLoadId, from 0 to 6. FIREBALL and LASER both load the laser sound, and
	 * COIN loads the number sound.
	 */
	public final int FIREBALL 	= 0;
	public final int BUTTUION  	= 1;
	public final int EXPLODE	= 2;
	public final int SHOOT		= 3;
	public final int NUCLEAR	= 4;
	public final int LASER 		= 5;
	public final int COIN 		= 6;
	
    public MyRenderer(Context context) {
        this.context = context;
        // The pool plays at most seven effect streams at once; past that, it stops lower-priority
        // streams to make room.
        mSoundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);  
        mediaPlayer[0] = MediaPlayer.create(context, R.raw.bgui);
        mediaPlayer[1] = MediaPlayer.create(context, R.raw.lose);
        mediaPlayer[2] = MediaPlayer.create(context, R.raw.win);
        mediaPlayer[3] = MediaPlayer.create(context, R.raw.bg11);
        mediaPlayer[4] = MediaPlayer.create(context, R.raw.bg12);
        mediaPlayer[5] = MediaPlayer.create(context, R.raw.bg13);
        mediaPlayer[6] = MediaPlayer.create(context, R.raw.bg21);
        mediaPlayer[7] = MediaPlayer.create(context, R.raw.bg22);
        mediaPlayer[8] = MediaPlayer.create(context, R.raw.bg23);
        mediaPlayer[9] = MediaPlayer.create(context, R.raw.boss12);
        mediaPlayer[10] = MediaPlayer.create(context, R.raw.boss13);
        mediaPlayer[11] = MediaPlayer.create(context, R.raw.boss21);
        mediaPlayer[12] = MediaPlayer.create(context, R.raw.boss22);
        mediaPlayer[13] = MediaPlayer.create(context, R.raw.boss23);
        
        // MediaPlayer.create returns null when a track cannot be prepared, so a bad resource fails
        // here with a NullPointerException.
        for(int i=0; i<14;++i)
        {
        	mediaPlayer[i].setLooping(true);
        }
        // SoundPool loads asynchronously, so playing an effect before its load finishes gives no
        // sound.
        nLoadId[0] = mSoundPool.load(context, R.raw.laser, 1);
        nLoadId[1] = mSoundPool.load(context, R.raw.button, 1);
        nLoadId[2] = mSoundPool.load(context, R.raw.explode, 1);
        nLoadId[3] = mSoundPool.load(context, R.raw.shoot, 1);
        nLoadId[4] = mSoundPool.load(context, R.raw.nuclear, 1); 
        nLoadId[5] = mSoundPool.load(context, R.raw.laser, 1); 
        Log.i("czx", "14");
        nLoadId[6] = mSoundPool.load(context, R.raw.number, 1); 
    }
    private MediaPlayer[] mediaPlayer = new MediaPlayer[14];
    public int[] nLoadId = new int[7];
    private Context context;
    private SoundPool mSoundPool;
    public int playSound( int nSndId, boolean bLoop ) {
    	int nRet = 0;
    	// ids 7..20 are looping background tracks, the rest are pooled effects, which give back their stream id negated
    	if (nSndId <= 20 && nSndId >= 7) {
	    	mediaPlayer[nSndId-7].start();
	        nRet = nSndId;
    	} else { //静态加载音效
	        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        int currentVolumeIndex = am.getStreamVolume(AudioManager.STREAM_MUSIC);//目前音量 
	        int maxVolumeIndex = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量 
	        Log.i("czx", String.valueOf(currentVolumeIndex));
	        Log.i("czx", String.valueOf(maxVolumeIndex));
	
	        // Effect volume is the music stream's current level as a fraction of its maximum,
	        // times fSndVolume. For example, level 6 of 15 with setSndVolume(50) gives 6/15*0.5 =
	        // 0.2.
	        float fVolume = (float)currentVolumeIndex/maxVolumeIndex*fSndVolume;
	        // Effects 0 and 1 get priority 1, and a loop of -1 repeats until stopped. A failed
	        // play returns 0, so the handle is 0 rather than negative. Ids outside both 0..6 and
	        // 7..20 index past nLoadId and throw.
	        nRet = -mSoundPool.play(nLoadId[nSndId], fVolume, fVolume, nSndId<2?1:0, bLoop?-1:0, 1f);
    	}
        return nRet;
    }
    /**
     * Takes the value returned by playSound: 7..20 pauses that track, and anything else is negated
     * back into a pool stream id. For example, a handle of -3 pauses stream 3.
     */
    public void stopSound(int nStrId) {
    	if (nStrId <= 20 && nStrId >= 7) {
    		mediaPlayer[nStrId-7].pause();
    	} else {
    		mSoundPool.pause(-nStrId);
    	}
	}
	/**
	 * For tracks, start continues from the paused position; for effects, the handle is negated the
	 * same way as in stopSound.
	 */
	public void resumeSound(int nStrId) {
		if (nStrId <= 20 && nStrId >= 7) {
			mediaPlayer[nStrId-7].start();
		} else {
			mSoundPool.resume(-nStrId);
		}
	}
	public void setBgVolume( int nVolume ) {
		Log.i("czx", "adjust :"+String.valueOf(nVolume));
    	AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Maps 0..100 onto the system music stream index; for example, 50 with a maximum of 15
		// gives (int)7.5 = 7. This changes the device's music volume, which also scales effects
		// through playSound.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(nVolume/100.0f*am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) , AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
    private float fSndVolume = 1.0f;
    public void setSndVolume( int nVolume ) {
    	// Converts a percentage into a 0..1 multiplier that applies only to effects started after
    	// the call.
    	fSndVolume = nVolume/100.0f;
    }
    public void onRating() {
    	System.out.printf("=====Rating=======");  
		String urladdr="market://details?id=ooo.thunder"; 
		Uri uri = Uri.parse(urladdr);  
		Intent it = new Intent(Intent.ACTION_VIEW,uri);  
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Depends on MyActivity.mainActivity having been set in onCreate; until then this call
        // throws a NullPointerException.
        MyActivity.mainActivity.startActivity(it);  
    }
	public void OnExit()
	{
        //关闭游戏.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startMain);
		// Ends the process straight after bringing the home screen forward, so activity callbacks
		// such as onDestroy do not run.
		System.exit(0);
	}
    public void ShowAd( boolean bShow ) {
		// The activity posts the visibility change to its main thread, so this can be called from
		// the GL thread.
		MyActivity.mainActivity.ShowAd(bShow);
	}

    static boolean bFlag    =false;  

    /**
     * Runs on the GL thread each time the EGL surface is created, so nativeInit can be called more
     * than once over the app's life.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	//sdcard是否可读
    	bSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		//获取apk包名以及路径.
		String pkgName = null;
		String apkPath = null;
		PackageManager packMgmr = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			pkgName = context.getPackageName();
			applicationInfo = packMgmr.getApplicationInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package entry stops start-up with an exception instead of starting the
			// engine without an APK path.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		apkPath = applicationInfo.sourceDir;
		//初始化引擎
        nativeInit(bSdCard, apkPath);
    }
    private boolean bSdCard = false;
		
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        nativeResize(w, h);
    }
    

    public void onDrawFrame(GL10 gl) {
        nativeRender();
    }
    
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every event as consumed without reading it.
		return true;//not impl.
	}
	
    private native void nativeInit(boolean sdcardReadable, String apkPath);
    private native void nativeRender();
    private native void nativeResize(int w, int h);
}
