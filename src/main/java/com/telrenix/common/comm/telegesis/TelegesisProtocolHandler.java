package com.telrenix.common.comm.telegesis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Talks to a Zigbee router module on a serial (USB) port with its AT commands: each command a line
 * ending in a carriage return, answered by lines ending with "OK" or "ERROR:xx". The port is the
 * device file the setting telrenix.zigbee.router names (default /dev/ttyUSB0), set up beforehand
 * at the module's speed.
 */
public class TelegesisProtocolHandler
{
	/** the password of the module's protected registers (the factory one) */
	public static final String PASSWORD = "password";
	/** the register and manufacturer code of the brand the router is set to */
	public static final String BRAND_REGISTER = "0E";
	public static final String BRAND_CODE = "1026";
	/** how long an answer is waited for, in ms */
	public static final int TIMEOUT = 5000;

	private InputStream in;
	private OutputStream out;

	/**
	 * @return whether the port opened and the module answers
	 */
	public boolean open()
	{
		// A missing device file returns false before anything is opened.
		File port = new File(System.getProperty("telrenix.zigbee.router", "/dev/ttyUSB0"));
		try
		{
			if ( !port.exists() )
				return false;
			in = new FileInputStream(port);
			// The same device file is opened twice, once for reading and once for writing.
			out = new FileOutputStream(port);
			// If the module does not answer within TIMEOUT, the answer does not end in "OK" and
			// open returns false.
			return command("AT").endsWith("OK");
		}
		catch ( IOException e )
		{
			// Streams opened before the failure are closed.
			close();
			return false;
		}
	}

	public void close()
	{
		try
		{
			if ( in != null )
				in.close();
			if ( out != null )
				out.close();
		}
		catch ( IOException e )
		{
		}
		in = null;
		out = null;
	}

	/**
	 * Sends a command and reads its answer, up to the final OK or ERROR (or the end of the wait).
	 * @return the answer's lines, each ending in a newline
	 */
	public String command(String cmd) throws IOException
	{
		// Bytes left from an earlier answer are discarded so they are not read as part of this
		// one.
		while ( in.available() > 0 )
			in.read();
		out.write((cmd + "\r").getBytes("US-ASCII"));
		out.flush();
		StringBuilder answer = new StringBuilder();
		StringBuilder line = new StringBuilder();
		// TIMEOUT covers the whole answer, not each byte; the port is polled every 20 ms.
		for ( long end = System.currentTimeMillis() + TIMEOUT; System.currentTimeMillis() < end; )
		{
			if ( in.available() == 0 )
			{
				try
				{
					Thread.sleep(20);
				}
				catch ( InterruptedException e )
				{
					// An interrupt ends the wait early, and the lines read so far are returned.
					break;
				}
				continue;
			}
			int c = in.read();
			if ( c == '\r' || c == '\n' )
			{
				String l = line.toString().trim();
				line.setLength(0);
				// Blank lines and the module's echo of the command are not part of the answer.
				if ( l.length() == 0 || l.equals(cmd) )
					continue;
				answer.append(l).append('\n');
				// Any line starting with ERROR ends the answer; lines before it, such as "+N=...",
				// are kept.
				if ( l.equals("OK") || l.startsWith("ERROR") )
					break;
			}
			else if ( c >= 0 )
				line.append((char) c);
		}
		// trim drops the last newline, so endsWith("OK") tests the final line.
		return answer.toString().trim();
	}

	private boolean ok(String cmd) throws IOException
	{
		return command(cmd).endsWith("OK");
	}

	/**
	 * @return whether the router is in a network
	 */
	public boolean queryNetwork() throws IOException
	{
		String a = command("AT+N");
		// "+N=NoPAN" is the answer when the router is in no network.
		return a.startsWith("+N=") && !a.startsWith("+N=NoPAN");
	}

	public boolean leaveNetwork() throws IOException
	{
		return ok("AT+DASSL");
	}

	public boolean factoryReset() throws IOException
	{
		return ok("AT&F");
	}

	public boolean setUDIBrand() throws IOException
	{
		return setRegister(BRAND_REGISTER, BRAND_CODE, true);
	}

	/**
	 * @param mask a bit for each channel the router may use, from channel 11 (bit 0)
	 */
	public boolean setChannelMask(int mask) throws IOException
	{
		// Only the low 16 bits are sent, as four hex digits. For example, mask 1 gives "0001"
		// (channel 11 only), and 0x10000 gives "0000".
		return setRegister("00", String.format("%04X", mask & 0xFFFF), false);
	}

	public boolean setLinkKey(String key) throws IOException
	{
		return setRegister("09", key, true);
	}

	public boolean setNetworkKey(String key) throws IOException
	{
		return setRegister("08", key, true);
	}

	public boolean setPANID(String panID) throws IOException
	{
		return setRegister("02", panID, false);
	}

	/**
	 * @param isProtected whether the register is written with the module's password
	 */
	public boolean setRegister(String register, String value, boolean isProtected) throws IOException
	{
		// For example, "ATS00=0001" for an open register, and "ATS09=<key>:password" for a
		// protected one.
		return ok("ATS" + register + "=" + value + (isProtected ? ":" + PASSWORD : ""));
	}

	/**
	 * @return whether the router joined a network (it answers JPAN)
	 */
	public boolean joinNetwork() throws IOException
	{
		// Success is a JPAN line anywhere in the answer, not a final OK.
		return command("AT+JN").contains("JPAN");
	}
}
