/*
 * Checks the services of both packages directly, without windows. Keys generated into a temporary
 * folder are read back, parsed and used to round-trip a text longer than one RSA block, and
 * freshly generated 1024-bit pairs must round-trip as well. A plain text file must fail parsing as
 * either kind of key, and a generated private key file must store a password that decodes to the
 * original, with a key part that contains no '$/%'.
 */
package com.sytevia.security.rsa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that both clients rest on: several RSA blocks, 2048-bit keys, refused non-keys, the stored password */
public class SecurityServiceTest
{
	// starts like a ZIP file and ends with zero bytes, as binary files may
	private static final byte[] TEXT = ("PK, a text of more than one hundred bytes, so that it is encrypted in several RSA blocks "
			+ "of one hundred bytes each, and joined again.\0\0").getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void gaetRoundTripsSeveralBlocksWithKeysFromFiles() throws Exception
	{
		File dir = folder.getRoot();
		// generateKeys returns true on success and names the files after the user: user.gpub and
		// user.gpri.
		assertTrue(KeyGenerator.generateKeys(dir, "user", "pwd"));
		SecurityService service = SecurityService.getInstance();
		PublicKey publicKey = service.getPublicKeyFromString(KeyReader.getKeyString(new File(dir, "user.gpub")));
		// The private key file holds both the key and the password; only the entry under "key" is
		// parsed.
		PrivateKey privateKey = service.getPrivateKeyFromString(KeyReader.getKeyAndPwd(new File(dir, "user.gpri")).get("key"));

		// The modulus length shows the generator now makes 2048-bit keys.
		assertEquals(2048, ((RSAKey) publicKey).getModulus().bitLength());
		// Every byte must come back, including the leading PK and the trailing zero bytes.
		assertArrayEquals(TEXT, service.getDecryptedValue(service.getEncryptedValue(TEXT, publicKey), privateKey));
		KeyPair old = oldKeyPair();
		assertArrayEquals(TEXT, service.getDecryptedValue(service.getEncryptedValue(TEXT, old.getPublic()), old.getPrivate()));
	}

	@Test
	public void ramRoundTripsSeveralBlocksWithKeysFromFiles() throws Exception
	{
		File dir = folder.getRoot();
		// This generator takes only a directory and writes fixed names with no password, so both
		// keys are read with getKeyString.
		assertTrue(com.gardatix.security.rsa.KeyGenerator.generateKeys(dir));
		com.gardatix.security.rsa.SecurityService service = com.gardatix.security.rsa.SecurityService.getInstance();
		PublicKey publicKey = service.getPublicKeyFromString(com.gardatix.security.rsa.KeyReader.getKeyString(new File(dir, "ram-public.key")));
		PrivateKey privateKey = service.getPrivateKeyFromString(com.gardatix.security.rsa.KeyReader.getKeyString(new File(dir, "ram-private.key")));

		assertEquals(2048, ((RSAKey) publicKey).getModulus().bitLength());
		assertArrayEquals(TEXT, service.getDecryptedValue(service.getEncryptedValue(TEXT, publicKey), privateKey));
		KeyPair old = oldKeyPair();
		assertArrayEquals(TEXT, service.getDecryptedValue(service.getEncryptedValue(TEXT, old.getPublic()), old.getPrivate()));
	}

	/** A pair of the 1024-bit keys that earlier versions made, whose files must still work */
	private static KeyPair oldKeyPair() throws Exception
	{
		// Generated in memory rather than read from files, which is enough to check that the block
		// handling works with the smaller key size.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	@Test
	public void fileThatIsNoKeyIsRefused() throws Exception
	{
		File notKey = folder.newFile("notkey.gpub");
		Files.write(notKey.toPath(), "This is a plain text file and not a key".getBytes());
		// getKeyString must accept any text file; only the parsing step may refuse it.
		String text = KeyReader.getKeyString(notKey);
		try
		{
			// Any Exception counts as a refusal; the AssertionError thrown by fail is not an
			// Exception, so it still reaches JUnit.
			SecurityService.getInstance().getPublicKeyFromString(text);
			fail("public key taken from a text file");
		}
		catch (Exception expected)
		{
		}
		try
		{
			// The same text is also tried as a private key, through the service of the other
			// package.
			com.gardatix.security.rsa.SecurityService.getInstance().getPrivateKeyFromString(text);
			fail("private key taken from a text file");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void generatedPrivateKeyKeepsItsPassword() throws Exception
	{
		// The password contains a space, which must survive encoding and decoding.
		assertTrue(KeyGenerator.generateKeys(folder.getRoot(), "user", "my pass"));
		Map<String, String> keyAndPwd = KeyReader.getKeyAndPwd(new File(folder.getRoot(), "user.gpri"));
		assertEquals("my pass", SecurityService.getInstance().decode(keyAndPwd.get("pwd")));
		assertFalse(keyAndPwd.get("key").contains("$/%"));
	}
}
