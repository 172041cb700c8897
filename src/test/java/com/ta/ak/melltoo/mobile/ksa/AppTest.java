package com.ta.ak.melltoo.mobile.ksa;

import com.ta.melltoo.stub.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's tests: the stub server runs, and the app's server setting points at it, before any app class loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The same stub server as Host's, so what a test stores, Host calls and the app all see it.
	 */
	protected static final StubServer SERVER = Host.SERVER;
}
