/*
 * Builds MainActivity under Robolectric with native graphics and, when next(main) gives an Intent,
 * builds the activity that Intent names, using that Intent. It prints the texts of the activity
 * that ends up shown, then lays out its view tree at 480 by 800 pixels, draws it into a bitmap and
 * saves it as a PNG.
 */
package com.gallevo.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gallevo.client.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way its launcher does (README: the start command): MainActivity, and the screen it
 * leads to; prints the texts the screen shows and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = next(main);
		Activity shown = main;
		if (next != null) {
			// The component's class name is resolved by reflection, and passing the Intent lets
			// the new activity read its extras.
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		waitFor(() -> true);
		View root = shown.getWindow().getDecorView();
		System.out.println("== " + shown.getClass().getSimpleName());
		for (String t : texts(root)) {
			System.out.println(t);
		}
		// Without measure and layout the decor view would have no size and would draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException when the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/screen.png");
	}
}
