/*
 * Hosts the game's GL rendering with a MyRenderer, which also receives every touch event, and
 * forwards pause, resume and back to native code. Each native call is queued with queueEvent so it
 * runs on the GL rendering thread rather than on the thread that called these methods.
 */
package ooo.thunder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class MySurfaceView extends GLSurfaceView
{
	MyRenderer mRenderer;

	public MySurfaceView(Context context) {
		super(context);
		mRenderer = new MyRenderer(context);
		setRenderer(mRenderer);
	}

	public void onPauseForNative() {
		onPause();
		queueEvent(new Runnable() {
			public void run() {
				nativePause();
			}
		});
	}

	public void onResumeForNative() {
		onResume();
		queueEvent(new Runnable() {
			public void run() {
				nativeResume();
			}
		});
	}

	public void onBack() {
		queueEvent(new Runnable() {
			public void run() {
				nativeBack();
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mRenderer.onTouchEvent(event);
	}

	private native void nativePause();
	private native void nativeResume();
	private native void nativeBack();
}
