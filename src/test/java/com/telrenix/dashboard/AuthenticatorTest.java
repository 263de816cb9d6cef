package com.telrenix.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Logging in to the controller stand-in through the Dashboard's credentials popup. */
public class AuthenticatorTest {
	private StandInSupport s;

	@Before
	public void setUp() throws Exception {
		// The popup needs a display; headless runs are skipped.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		s = new StandInSupport(false);
	}

	@After
	public void tearDown() {
		// s is null when the assumption skipped setUp.
		if (s != null) s.stop();
	}

	/** Opens the popup as the Dashboard does, types into it and presses OK (or Cancel); the result. */
	private int authenticate(final String user, final String password, final boolean ok) throws Exception {
		// authenticate blocks until the popup closes, so it runs on another thread while this one
		// works the popup.
		FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return Authenticator.authenticate(s.device);
			}
		});
		new Thread(task).start();
		final Authenticator.Credentials cred = StandInSupport.waitForWindow(Authenticator.Credentials.class);
		StandInSupport.onEDT(new Callable<Void>() {
			public Void call() {
				int i = 0;
				for (Component c : cred.getBody().getComponents()) {
					// The first text component gets the user and every later one the password, so
					// this depends on their order in the body.
					if (c instanceof JTextComponent) ((JTextComponent) c).setText(i++ == 0 ? user : password);
				}
				if (ok) cred.doOk();
				else cred.doCancel();
				return null;
			}
		});
		// A popup that never closes fails with a timeout after 10 s.
		return task.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void logsInRejectsABlankFieldAndCancels() throws Exception {
		// 0 is logged in, 1 rejected, 2 cancelled.
		assertEquals(0, authenticate(StandInSupport.USER, StandInSupport.PASSWORD, true));
		assertTrue(s.device.isCommunicatable());
		// a blank password is rejected before the controller is asked: the login made stays
		assertEquals(1, authenticate(StandInSupport.USER, "", true));
		assertTrue(s.device.isCommunicatable());
		assertEquals(1, authenticate(StandInSupport.USER, "wrong", true));
		assertEquals(2, authenticate(StandInSupport.USER, StandInSupport.PASSWORD, false));
	}
}
