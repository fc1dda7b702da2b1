/*
 * Shared harness for the JUnit tests. The first call to run starts the application, and each step
 * is then posted to the render thread and waited on through latches, so GL calls and game state
 * are only touched there. frames, press, release, tap and pixels are meant to be called from
 * inside a step. field reads private state by reflection.
 */
package be.oblanor.gdxUtils;

import be.oblanor.vault.VaultGame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The one LwjglApplication of the test JVM: it creates VaultGame as DesktopLauncher does, and the
 * tests render its frames themselves, on the render thread, each frame DELTA seconds long. Keys
 * reach the stand-in pads as the keyboard presses them.
 */
public class GdxTest {

	public static final float DELTA = 1 / 60f;
	/**
	 * The placeholder colours of the font and of the pad symbols.
	 */
	public static final int FONT = 0xC000C0, SYMBOL = 0x00A060;

	public static GdxGame game;
	public static GameScreen firstScreen;
	private static CountDownLatch created;
	/**
	 * Set once a wait times out. After that, every later run fails at once instead of waiting
	 * another 30 seconds.
	 */
	private static boolean broken;

	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the render thread, starting the application first if needed, and rethrows
	 * what it throws.
	 */
	public static void run(final Step step) {
		// The lock makes the check and the start happen only once, even if run is entered from
		// several threads.
		synchronized (GdxTest.class) {
			if (broken) {
				throw new AssertionError("The application stopped answering.");
			}
			if (created == null) {
				created = new CountDownLatch(1);
				LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
				config.width = 1920;
				config.height = 1080;
				new LwjglApplication(new ApplicationAdapter() {
					@Override
					public void create() {
						final Graphics graphics = Gdx.graphics;
						// Gdx.graphics is wrapped so that getDeltaTime always returns DELTA, which
						// makes timed game logic repeatable. Every other call goes to the real
						// object.
						Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
								new Class<?>[] {Graphics.class}, (proxy, method, args) ->
								method.getName().equals("getDeltaTime") ? DELTA : method.invoke(graphics, args));
						game = new VaultGame();
						game.create();
						firstScreen = game.getScreen();
						created.countDown();
					}
				}, config);
			}
		}
		// The step's failure comes back through this one-element array, because the lambda can
		// only capture effectively final locals.
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		await(created);
		Gdx.app.postRunnable(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			// The count-down comes after the catch, so the test thread is released whether or not
			// the step threw.
			done.countDown();
		});
		await(done);
		// Errors, including JUnit's AssertionError, are rethrown unchanged so their message
		// survives. Other throwables are wrapped so the unchecked signature holds.
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	private static void await(CountDownLatch latch) {
		try {
			// If the latch does not open within 30 seconds, the application is treated as hung.
			if (!latch.await(30, TimeUnit.SECONDS)) {
				broken = true;
				throw new AssertionError("The application stopped answering.");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Renders the game for the given number of frames.
	 */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// This renders synchronously on the calling thread, so it belongs inside a run step.
			game.render();
		}
	}

	public static void press(int key) {
		// The event goes straight to the current input processor, bypassing the real keyboard. It
		// fails if no processor is set.
		Gdx.input.getInputProcessor().keyDown(key);
	}

	public static void release(int key) {
		Gdx.input.getInputProcessor().keyUp(key);
	}

	public static void tap(int key) {
		press(key);
		release(key);
	}

	/**
	 * How many pixels of the screen's region (y up) have the colour 0xRRGGBB.
	 */
	public static int pixels(int x, int y, int width, int height, int rgb) {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(x, y, width, height, false);
		int count = 0;
		// Each pixel is four bytes (RGBA), and alpha is ignored. Masking with 255 undoes sign
		// extension, so the byte -64 becomes 0xC0.
		for (int i = 0; i < pixels.length; i += 4) {
			if (((pixels[i] & 255) << 16 | (pixels[i + 1] & 255) << 8 | (pixels[i + 2] & 255)) == rgb) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A private field of the object, which only its class reads.
	 */
	public static Object field(Object object, String name) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared on the runtime class itself, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
