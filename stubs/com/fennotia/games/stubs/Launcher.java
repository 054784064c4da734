package com.fennotia.games.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennotia.games.Menu.MenuSplash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the phone's launcher: opens MenuSplash under Robolectric, the program's host here,
 * waits for the screens it opens in turn (the splash's own timer opens the main menu), prints
 * each screen's name and saves a PNG of it under target/screens/. Started by the README's start
 * command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		Intent next = new Intent(RuntimeEnvironment.getApplication(), MenuSplash.class);
		while (next != null)
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			System.out.println("Screen: " + screen.getSimpleName());
			save(activity, screen.getSimpleName());

			// The screen's own timers run in real time; give them a moment to open the next one.
			next = null;
			for (int waited = 0; next == null && waited < 5000; waited += 100)
			{
				Thread.sleep(100);
				shadowOf(activity.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
	}

	private static void save(Activity activity, String name) throws Exception
	{
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved: " + file.getPath());
	}
}
