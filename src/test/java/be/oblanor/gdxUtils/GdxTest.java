package be.oblanor.gdxUtils;

import be.oblanor.vault.VaultGame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The one LwjglApplication of the test JVM: it creates VaultGame as DesktopLauncher does, and the
 * tests render its frames themselves, on the render thread, each frame DELTA seconds long.
 */
public class GdxTest {

	public static final float DELTA = 1 / 60f;

	public static GdxGame game;
	public static GameScreen firstScreen;
	private static CountDownLatch created;

	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the render thread, starting the application first if needed, and rethrows
	 * what it throws.
	 */
	public static void run(final Step step) {
		synchronized (GdxTest.class) {
			if (created == null) {
				created = new CountDownLatch(1);
				LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
				config.width = 1920;
				config.height = 1080;
				new LwjglApplication(new ApplicationAdapter() {
					@Override
					public void create() {
						final Graphics graphics = Gdx.graphics;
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
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		await(created, "The application did not start.");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					step.run();
				} catch (Throwable t) {
					thrown[0] = t;
				}
				done.countDown();
			}
		});
		await(done, "The render thread did not run the step.");
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	private static void await(CountDownLatch latch, String failure) {
		try {
			if (!latch.await(60, TimeUnit.SECONDS)) {
				throw new AssertionError(failure);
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
			game.render();
		}
	}
}
