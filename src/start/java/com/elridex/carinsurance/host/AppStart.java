package com.elridex.carinsurance.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elridex.carinsurance.R;
import com.elridex.carinsurance.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: the Application, then the launcher LoaddingActivity, the splash's
 * 3 s, MainTabActivity, the services the app asked for, a position from the device near the
 * merchants, and each of the four tabs. Saves target/screens/tab0..3.png and prints each screen's
 * text. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final int[] TABS = { R.id.RadioButton0, R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3 };

	@Test
	public void start() throws IOException {
		System.out.println("insurer server stand-in: " + Device.server().url());
		MainTabActivity main = Device.launch();
		Device.giveLocation(32.0407, 118.7734);
		File dir = new File(System.getProperty("basedir", "."), "target/screens");
		dir.mkdirs();
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			Device.settle();
			View decor = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(dir, "tab" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== tab " + i + ": " + Device.screen(main).getClass().getSimpleName() + " -> " + png);
			System.out.println(Device.visibleText(decor));
		}
	}
}
