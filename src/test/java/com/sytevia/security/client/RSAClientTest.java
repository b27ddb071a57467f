/*
 * Drives the RSAClient with its key-ring and password dialogs: generating keys asks for a
 * directory, a name and a password; public keys are added to, removed from and loaded from a ring
 * window holding an AWT List; decrypting asks for the key's password. RSAClient keeps publicKey
 * and privateKey in static fields, so open clears both before each test to stop a key loaded
 * earlier from satisfying a later test. Most files go to a temporary folder, but the ring file is
 * checked in the working directory.
 */
package com.sytevia.security.client;

import static com.sytevia.security.client.WindowDriver.*;
import static org.junit.Assert.*;

import com.sytevia.security.rsa.KeyReader;
import com.sytevia.security.rsa.SecurityService;

import java.awt.List;
import java.awt.Window;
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
		RSAClient.publicKey = null;
		RSAClient.privateKey = null;
		RSAClient.main(new String[0]);
		client = frame(RSAClient.class);
	}

	@After
	public void close()
	{
		disposeAll();
	}

	@Test
	public void generateKeysWritesPairWithPasswordOrRefusesShortPassword() throws Exception
	{
		// A two-character password is refused, and the folder must stay empty afterwards.
		assertEquals("Invalid password", generateKeys("bob", "ab"));
		assertEquals(0, folder.getRoot().list().length);

		// An empty name gives files named GAET, and the stored password must decode back to the
		// typed one.
		assertEquals("Key store successful", generateKeys("", "secret"));
		assertTrue(new File(folder.getRoot(), "GAET.gpub").exists());
		String pwd = KeyReader.getKeyAndPwd(new File(folder.getRoot(), "GAET.gpri")).get("pwd");
		assertEquals("secret", SecurityService.getInstance().decode(pwd));
	}

	@Test
	public void keyRingAddsRemovesAndLoadsKeys() throws Exception
	{
		generateKeys("alice", "secret");
		File notKey = folder.newFile("notkey.gpub");
		click(client, "Load Public Key");
		// The ring is found as the showing window that holds a java.awt.List, not by its title.
		Window ring = window(List.class);
		// With nothing selected, both Remove Key and Load Key report Invalid Public key.
		click(ring, "Remove Key");
		assertEquals("Invalid Public key", answer(null, "OK"));
		click(ring, "Load Key");
		assertEquals("Invalid Public key", answer(null, "OK"));
		click(ring, "Add Key");
		// The empty notkey.gpub is refused when added.
		choose(notKey);
		assertEquals("Invalid Public key", answer(null, "OK"));

		click(ring, "Add Key");
		choose(new File(folder.getRoot(), "alice.gpub"));
		select(ring, "alice.gpub");
		click(ring, "Remove Key");
		// Removal asks for confirmation first; Yes drops the entry from the list.
		assertEquals("Remove Key?", answer(null, "Yes"));
		assertFalse(items(ring).contains("alice.gpub"));

		addAndLoad(ring, new File(folder.getRoot(), "alice.gpub"));
		assertNotNull(RSAClient.publicKey);
		// The ring is stored in the working directory, outside the temporary folder, so it
		// outlasts the test.
		assertTrue(new File("GAET-public.ring").exists());
	}

	@Test
	public void keyRingMainShowsTheStoredRing() throws Exception
	{
		generateKeys("carol", "secret");
		loadPublicKey(new File(folder.getRoot(), "carol.gpub"));
		// main runs on its own thread so the test thread stays free to inspect and dispose the
		// window; join then waits for main to end.
		Thread main = new Thread(() -> KeyRingDialog.main(new String[0]));
		main.start();
		// A freshly opened dialog must list the key that loadPublicKey added above.
		assertTrue(items(window(List.class)).contains("carol.gpub"));
		disposeAll();
		main.join();
	}

	@Test
	public void passwordPaneMainPrintsThePassword() throws Exception
	{
		String out = printed(() -> {
			// The pane is answered from the test thread while main runs elsewhere; printed
			// captures System.out until join returns.
			Thread main = new Thread(() -> PasswordPane.main(new String[0]));
			main.start();
			answer("typed-pwd", "OK");
			main.join();
		});
		assertEquals("typed-pwd", out.trim());
	}

	@Test
	public void encryptAndDecryptNeedLoadedKeys()
	{
		click(client, "Encrypt File");
		assertEquals("Public key error", answer(null, "OK"));
		click(client, "Decrypt File");
		assertEquals("Private key error", answer(null, "OK"));
	}

	@Test
	public void encryptAndDecryptFilesPlainAndCompressed() throws Exception
	{
		generateKeys("dave", "secret");
		loadPublicKey(new File(folder.getRoot(), "dave.gpub"));
		click(client, "Load Private Key");
		choose(new File(folder.getRoot(), "dave.gpri"));
		assertEquals("Loading successful", answer(null, "OK"));

		byte[] text = new byte[300];
		Arrays.fill(text, (byte) 'x');
		text[299] = '!';
		File plain = new File(folder.getRoot(), "plain.txt");
		Files.write(plain.toPath(), text);
		File decrypted = new File(folder.getRoot(), "dec_plain.txt");

		click(client, "Encrypt File");
		assertFalse(cancel(plain));
		assertFalse(new File(folder.getRoot(), "plain.txt.enc").exists());
		click(client, "Encrypt File");
		choose(plain);
		assertEquals("Encryption successful", answer(null, "OK"));
		click(client, "Decrypt File");
		choose(new File(folder.getRoot(), "plain.txt.enc"));
		// A wrong password must show Incorrect password and write no output file.
		answer("wrong", "OK");
		assertEquals("Incorrect password", answer(null, "OK"));
		assertFalse(decrypted.exists());
		decrypt("plain.txt.enc");
		assertArrayEquals(text, Files.readAllBytes(decrypted.toPath()));

		decrypted.delete();
		click(client, "Compress before encryption");
		click(client, "Encrypt File");
		choose(plain);
		assertEquals("Encryption successful", answer(null, "OK"));
		// Here the compressed output is named with _zip before .enc.
		decrypt("plain.txt_zip.enc");
		assertArrayEquals(text, Files.readAllBytes(decrypted.toPath()));
	}

	private String generateKeys(String name, String pwd)
	{
		click(client, "Generate Keys");
		choose(folder.getRoot());
		answer(name, "OK");
		answer(pwd, "OK");
		return answer(null, "OK");
	}

	private void loadPublicKey(File publicKeyFile)
	{
		click(client, "Load Public Key");
		addAndLoad(window(List.class), publicKeyFile);
	}

	/**
	 * Adds the key file to the ring, selects it by file name, loads it and waits until the ring
	 * window closes.
	 */
	private static void addAndLoad(Window ring, File publicKeyFile)
	{
		click(ring, "Add Key");
		choose(publicKeyFile);
		select(ring, publicKeyFile.getName());
		click(ring, "Load Key");
		// waitFor stops only on a non-null result, so the window is returned only once it no
		// longer shows.
		waitFor(() -> ring.isShowing() ? null : ring);
	}

	private void decrypt(String name)
	{
		click(client, "Decrypt File");
		choose(new File(folder.getRoot(), name));
		// All tests that decrypt generated their keys with the password secret.
		answer("secret", "OK");
		assertEquals("Decryption successful", answer(null, "OK"));
	}

	private static java.util.List<String> items(Window ring)
	{
		// The list is read on the event thread, like every other access to the windows.
		return onEdt(() -> Arrays.asList(find(ring, List.class, null).getItems()));
	}

	private static void select(Window ring, String item)
	{
		// The entry added by Add Key may not be listed yet, so this polls; returning null keeps
		// waitFor going until the item shows and is selected.
		waitFor(() -> {
			List list = find(ring, List.class, null);
			int index = Arrays.asList(list.getItems()).indexOf(item);
			if (index < 0)
			{
				return null;
			}
			list.select(index);
			return list;
		});
	}
}
