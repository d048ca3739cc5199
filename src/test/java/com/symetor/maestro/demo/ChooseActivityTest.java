/*
 * Builds the demo ChooseActivity and checks that it shows ten buttons, the fifth labelled
 * maestro_showcase. Clicking that button must start BookSplashVideoActivity, the reader's first
 * screen; only the started intent is checked, not the screen itself.
 */
package com.symetor.maestro.demo;

import android.content.Intent;
import android.widget.Button;

import com.symetor.maestro.ReaderBook;
import com.symetor.maestro.pages.BookSplashVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reader's demo screen starts, lists its books and opens one in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {
	@Test
	public void startsAndOpensAChosenBook() {
		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		List<Button> books = ReaderBook.find(choose.getWindow().getDecorView(), Button.class);
		assertEquals(10, books.size());
		// Index 4 is the fifth button in tree order.
		assertEquals("maestro_showcase", books.get(4).getText().toString());
		books.get(4).performClick();
		Intent reader = shadowOf(choose).getNextStartedActivity();
		assertEquals(BookSplashVideoActivity.class.getName(), reader.getComponent().getClassName());
	}
}
