/*
 * Drives the RSAClient window from the test thread as a user would: each test opens the frame
 * through main, clicks buttons, picks files in the chooser and reads the title of the message
 * dialog that follows, and every window is disposed afterwards. Keys and data live in a JUnit
 * temporary folder, where generated keys are named ram-public.key and ram-private.key. The tests
 * cover key generation, refusal of non-key files, errors with no keys loaded, and encrypt/decrypt
 * round trips with and without compression.
 */
package com.gardatix.security.client;

import static com.sytevia.security.client.WindowDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSAClientTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RSAClient client;

	@Before
	public void open()
	{
		RSAClient.main(new String[0]);
		// frame polls for up to 20 seconds for a showing RSAClient frame and fails the test if
		// none appears.
		client = frame(RSAClient.class);
	}

	@After
	public void close()
	{
		disposeAll();
	}

	@Test
	public void generateKeysWritesKeyFiles()
	{
		assertEquals("Key store successful", generateKeys());
		assertTrue(new File(folder.getRoot(), "ram-public.key").exists());
		assertTrue(new File(folder.getRoot(), "ram-private.key").exists());
	}

	@Test
	public void loadKeysRefusesFilesThatAreNoKeys() throws Exception
	{
		// newFile creates an empty file, which both loaders must reject, each with its own dialog
		// title.
		File notKey = folder.newFile("notkey.key");
		assertEquals("Invalid Public key", load("Load Public Key", notKey));
		assertEquals("Invalid Private key", load("Load Private Key", notKey));
	}

	@Test
	public void encryptAndDecryptNeedLoadedKeys()
	{
		click(client, "Encrypt File");
		// With no key loaded, the button shows an error dialog at once without a file chooser;
		// null means nothing is typed before OK.
		assertEquals("Public key error", answer(null, "OK"));
		click(client, "Decrypt File");
		assertEquals("Private key error", answer(null, "OK"));
	}

	@Test
	public void encryptAndDecryptFilesPlainAndCompressed() throws Exception
	{
		generateKeys();
		assertEquals("Loading successful", load("Load Public Key", new File(folder.getRoot(), "ram-public.key")));
		assertEquals("Loading successful", load("Load Private Key", new File(folder.getRoot(), "ram-private.key")));

		// 300 bytes with a different last byte, so output that is truncated or padded would fail
		// the array comparison.
		byte[] text = new byte[300];
		Arrays.fill(text, (byte) 'y');
		text[299] = '!';
		File plain = folder.newFile("plain.txt");
		Files.write(plain.toPath(), text);
		// Decryption is expected to write its output next to the input under a dec_ prefix.
		File decrypted = new File(folder.getRoot(), "dec_plain.txt");

		click(client, "Encrypt File");
		// Cancelling the chooser must open no dialog and write no plain.txt.enc.
		assertFalse(cancel(plain));
		assertFalse(new File(folder.getRoot(), "plain.txt.enc").exists());
		assertEquals("Encryption successful", load("Encrypt File", plain));
		assertEquals("Decryption successful", load("Decrypt File", new File(folder.getRoot(), "plain.txt.enc")));
		assertArrayEquals(text, Files.readAllBytes(decrypted.toPath()));

		decrypted.delete();
		// A second key pair in its own folder: its private key must fail on data encrypted with
		// the first public key, and no output file may be left.
		File otherKeys = folder.newFolder("other");
		assertEquals("Key store successful", load("Generate Keys", otherKeys));
		assertEquals("Loading successful", load("Load Private Key", new File(otherKeys, "ram-private.key")));
		assertEquals("Decryption failed!", load("Decrypt File", new File(folder.getRoot(), "plain.txt.enc")));
		assertFalse(decrypted.exists());
		// The matching private key is reloaded; the public key loaded at the start stays in place.
		assertEquals("Loading successful", load("Load Private Key", new File(folder.getRoot(), "ram-private.key")));
		// With the check box on, the encrypted file gains .zip before .enc.
		click(client, "Compress before encryption");
		assertEquals("Encryption successful", load("Encrypt File", plain));
		assertEquals("Decryption successful", load("Decrypt File", new File(folder.getRoot(), "plain.txt.zip.enc")));
		assertArrayEquals(text, Files.readAllBytes(decrypted.toPath()));
	}

	private String generateKeys()
	{
		return load("Generate Keys", folder.getRoot());
	}

	/** Clicks the button, chooses the file and returns the title of the message that follows */
	private String load(String button, File file)
	{
		// click returns without waiting, so choose and answer poll for the windows the click
		// opens.
		click(client, button);
		choose(file);
		return answer(null, "OK");
	}
}
