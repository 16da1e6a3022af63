package com.dorrobex.acmpush;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcmPushTest {

	@Test
	public void smoke() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UZWebView webView = new UZWebView(activity);
		assertEquals(activity, new AcmPush(webView).context());
	}
}
