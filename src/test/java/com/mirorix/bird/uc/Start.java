package com.mirorix.bird.uc;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.webkit.WebView;

import com.mirorix.app.bird.AppBird;

import gameserver.GameServer;

/**
 * Starts BirdActivity under Robolectric, its host here, with the stand-ins, and prints what it
 * shows once the splash is over: {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameServer.start();
		Activity activity = Robolectric.buildActivity(BirdActivity.class).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		WebView web = ReflectionHelpers.getStaticField(AppBird.class, "mWebView");
		System.out.println("layout: " + (activity.findViewById(R.id.bird) != null ? "main" : "splashscreen"));
		System.out.println("page: " + shadowOf(web).getLastLoadedUrl());
		System.out.println("token: " + AppBird.token);
	}
}
