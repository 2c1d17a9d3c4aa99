/*
 * Checks the 91 platform set-up logged at launch, the toast each login outcome shows, and
 * MyRenderer's music and effects. login sets the code NdCommplatform answers, starts an account or
 * guest login, runs the main looper and reads the latest toast; music is checked on the renderer's
 * MediaPlayer array, effects on its SoundPool through Robolectric shadows.
 */
package ooo.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.nd.commplatform.NdCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 91 platform's set-up and logins, music and effects. */
public class LoginAndSoundTest extends Host {
	@Test
	public void launchSetsUpTheSdk() {
		assertTrue(logged("NdCommplatform", "initial 0 YOUR_ND_APP_KEY"));
		assertTrue(logged("NdCommplatform", "ndSetScreenOrientation 1"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
	}

	@Test
	public void accountLoginToastsItsOutcome() {
		// Code 0 is expected to finish the activity as well; each code gives its own toast, the
		// last one ending in the code -5.
		assertEquals("登录成功", login(true, 0));
		assertTrue(activity.isFinishing());
		assertEquals("取消登录", login(true, -12));
		assertEquals("登录失败，错误代码：-5", login(true, -5));
	}

	@Test
	public void guestLoginToastsItsOutcome() {
		assertEquals("游客登录成功", login(false, 0));
		assertEquals("取消账号登录", login(false, -12));
	}

	/** Logs in with the code the sign-in stand-in is to answer; gives the toast shown. */
	private String login(boolean account, int code) {
		// NdCommplatform resets the code to 0 after one login, so each call sets it afresh.
		NdCommplatform.getInstance().setNextLoginCode(code);
		if (account) {
			activity.acLogin();
		} else {
			activity.gsLogin();
		}
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void musicTracksAndEffectsPlay() {
		MyRenderer renderer = glView.mRenderer;
		// Sound 20 is checked on index 13 of the player array; playSound is expected to return 20
		// here.
		MediaPlayer boss23 = ReflectionHelpers.<MediaPlayer[]>getField(renderer, "mediaPlayer")[13];
		assertEquals(20, renderer.playSound(20, true));
		assertTrue(boss23.isPlaying());
		renderer.stopSound(20);
		assertFalse(boss23.isPlaying());
		renderer.resumeSound(20);
		assertTrue(boss23.isPlaying());
		renderer.playSound(2, false);
		assertTrue(shadowOf(pool(renderer)).wasResourcePlayed(R.raw.explode));
	}

	@Test
	public void volumesAreSet() {
		MyRenderer renderer = glView.mRenderer;
		renderer.setBgVolume(60);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		renderer.setSndVolume(100);
		renderer.playSound(3, false);
		renderer.setSndVolume(50);
		renderer.playSound(3, false);
		java.util.List<ShadowSoundPool.Playback> plays = shadowOf(pool(renderer)).getResourcePlaybacks(R.raw.shoot);
		// The first effect, at full effect volume, is expected at the music stream's share, 9 of
		// its maximum; the second, after setSndVolume(50), at half of that.
		assertEquals(9f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), plays.get(0).leftVolume, 1e-6);
		assertEquals(plays.get(0).leftVolume / 2, plays.get(1).rightVolume, 1e-6);
	}

	private static SoundPool pool(MyRenderer renderer) {
		return ReflectionHelpers.getField(renderer, "mSoundPool");
	}
}
