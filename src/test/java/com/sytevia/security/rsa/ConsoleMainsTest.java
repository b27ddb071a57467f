/*
 * Runs the console main methods of both RSA packages and of the zip helper with System.out
 * captured, checking the printed text and the files written. The key generators write to a keys
 * directory under user.home, not to a temporary folder, so these tests leave files there.
 */
package com.sytevia.security.rsa;

import static com.sytevia.security.client.WindowDriver.printed;
import static org.junit.Assert.*;

import com.sytevia.util.TestZipUtils;

import java.io.File;

import org.junit.Test;

public class ConsoleMainsTest
{
	/**
	 * Banner that both encryption mains must print somewhere in their output.
	 */
	private static final String SUCCESS = "************ Encryption/Decryption Successful ************";
	private static final File KEYS = new File(System.getProperty("user.home"), "keys");

	@Test
	public void gaetTestKeyGeneratorWritesKeysUnderHome() throws Exception
	{
		String out = printed(() -> TestKeyGenerator.main(new String[0]));
		assertEquals("Public/Private keys are created under directory : " + KEYS, out.trim());
		assertTrue(new File(KEYS, "GAET.gpub").exists());
		assertTrue(new File(KEYS, "GAET.gpri").exists());
	}

	@Test
	public void gaetTestEncryptionSucceeds() throws Exception
	{
		assertTrue(printed(() -> TestEncryption.main(new String[0])).contains(SUCCESS));
	}

	@Test
	public void gaetTestSecurityServiceDecodesAndUnpads() throws Exception
	{
		String out = printed(() -> TestSecurityService.main(new String[0]));
		assertTrue(out.contains(" Decoded text : sample#secret.123$value"));
		// The encoded text is what follows ' Encoded text : ' up to the next line break; the same
		// string must then appear after ' Enc pwd : '.
		String encoded = out.split(" Encoded text : ")[1].split("\\R")[0];
		assertTrue(out.contains(" Enc pwd : " + encoded));
	}

	@Test
	public void gaetTestZipUtilsUnzipsBothWays() throws Exception
	{
		String text = "AAAAAA-BBBBBBBBBBB-CCCCCCCCCCCCCCCCC-DDDDDDDDDDDDDDDDDDDDDDD";
		String out = printed(() -> TestZipUtils.main(new String[0]));
		// The output must end with the unzipped text printed twice, each copy on its own line.
		assertTrue(out.endsWith("\n" + text + "\n" + text + "\n"));
	}

	@Test
	public void ramTestKeyGeneratorWritesKeysUnderHome() throws Exception
	{
		String out = printed(() -> com.gardatix.security.rsa.TestKeyGenerator.main(new String[0]));
		assertEquals("Public/Private keys are created under directory : " + KEYS, out.trim());
		assertTrue(new File(KEYS, "ram-public.key").exists());
		assertTrue(new File(KEYS, "ram-private.key").exists());
	}

	@Test
	public void ramTestEncryptionSucceeds() throws Exception
	{
		assertTrue(printed(() -> com.gardatix.security.rsa.TestEncryption.main(new String[0])).contains(SUCCESS));
	}
}
