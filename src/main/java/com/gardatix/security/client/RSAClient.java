/*
 * Runs a fixed-size Swing window whose five buttons generate an RSA key pair into a chosen folder,
 * load a public or private key from a .key file, and encrypt or decrypt a chosen file. Every
 * button routes through actionPerformed, which refuses to encrypt or decrypt until the matching
 * key field has been set by a load. Encryption reads the whole file, encrypts it through
 * SecurityService and writes the result beside the source with a .enc suffix, or through ZipUtils
 * with .zip.enc when the checkbox is ticked. Decryption picks the path by that suffix and writes a
 * dec_ prefixed file. The last key folder and file folder are kept in static fields so each dialog
 * reopens where the previous one ended.
 */
package com.gardatix.security.client;

import com.gardatix.security.rsa.KeyGenerator;
import com.gardatix.security.rsa.KeyReader;
import com.gardatix.security.rsa.SecurityService;
import com.gardatix.util.ZipUtils;
import com.sytevia.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class RSAClient extends JFrame implements ActionListener {

	
	private static final long serialVersionUID = 2838319610403675387L;

	private static final String TITLE = "Graphical Asymmetric Encryption Tool (GAET)";

	/**
	 * Suffixes and prefix that tie encryption and decryption together: encrypting "a.txt" writes
	 * "a.txt.enc" or "a.txt.zip.enc", and decryption strips these and puts DEC in front.
	 */
	private static final String KEY_EXT = ".key";
	private static final String ENC = ".enc";
	private static final String DEC = "dec_";
	private static final String ZIP = ".zip";

	/**
	 * Each label is both the button text and its action command, and actionPerformed compares
	 * commands by reference against these same constants, so every button must be built from them
	 * through getButton.
	 */
	private static final String GENERATE_KEYS = "Generate Keys";
	private static final String LOAD_PUBLIC_KEY = "Load Public Key";
	private static final String ENCRYPT_FILE = "Encrypt File";

	private static final String LOAD_PRIVATE_KEY = "Load Private Key";
	private static final String DECRYPT_FILE = "Decrypt File";

	private static final int FRAME_WIDTH = 700;
	private static final int FRAME_HEIGHT = 400;

	private static final Color colorButtons = new Color(0, 0, 153);//DarkBlue
	private static final Color colorLabels = new Color(100, 100, 200);//LightBlue

	/**
	 * Static, so the last folders are shared by every window in the process; null lets
	 * JFileChooser start in the user's default directory.
	 */
	private static File keyFileDir = null;
	private static File textFileDir = null;

	/**
	 * These stay null until a key file loads, and actionPerformed checks them before encrypting or
	 * decrypting; a load that throws leaves any earlier key in place.
	 */
	private PublicKey publicKey = null;
	private PrivateKey privateKey = null;

	private SecurityService securityService = SecurityService.getInstance();

	private FileFilter keyFileFilter;
	private FileFilter nonEncryptedFiles;
	private FileFilter encryptedFiles;

	/**
	 * Mirrors the checkbox state through its item listener and is read only when encrypting.
	 */
	private boolean compressionNeeded = false;

	public RSAClient() {
		generateUI();

		keyFileFilter = new FileFilter() {

			@Override
			public boolean accept(File f) {

				// Directories pass each filter so the user can still navigate between folders.
				return f.isDirectory() || f.getName().endsWith(KEY_EXT);
			}
			@Override
			public String getDescription() {
				return KEY_EXT + " Files";
			}
		};
		
		nonEncryptedFiles = new FileFilter(){

			@Override
			public boolean accept(File f) {
				
				// Complement of encryptedFiles: anything already ending in .enc is hidden, so
				// encrypted output is not offered for encryption.
				return f.isDirectory() || !f.getName().endsWith(ENC);
			}
			@Override
			public String getDescription() {
				return String.format("Non Encrypted Files (Non %s)", ENC);
			}
			
		};
		
		encryptedFiles = new FileFilter(){

			@Override
			public boolean accept(File f) {
				
				return f.isDirectory() || f.getName().endsWith(ENC);
			}
			@Override
			public String getDescription() {
				return String.format("Encrypted Files (%s)", ENC);
			}
			
		};
	}

	/**
	 * The frame makes itself visible in its constructor, so creating it is enough to start the
	 * application.
	 */
	public static void main(String[] args) {
		new RSAClient();
	}

	/**
	 * Uses absolute positioning (null layout), so every child added to the frame needs explicit
	 * bounds.
	 */
	private void generateUI() {

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame on the screen: on a 1920x1080 screen x = (1920 - 700) / 2 = 610 and y
		// = (1080 - 400) / 2 = 340.
		int x = ((int) dim.getWidth() - FRAME_WIDTH) / 2;
		int y = ((int) dim.getHeight() - FRAME_HEIGHT) / 2;

		setBounds(x, y, FRAME_WIDTH, FRAME_HEIGHT);
		setTitle(TITLE);
		setLayout(null);

		JPanel panelMain = new JPanel();
		JPanel panelButtons = new JPanel();
		JPanel panelLabels = new JPanel();

		panelMain.setLayout(new BorderLayout(20, 20));
		// Both grids have five rows, so each button lines up with its label in the panel beside
		// it.
		panelButtons.setLayout(new GridLayout(5, 1, 10, 10));
		panelLabels.setLayout(new GridLayout(5, 1, 10, 10));

		panelButtons.add(getButton(GENERATE_KEYS));
		panelLabels.add(getLabel("Click to generate Public/Private Key Pair. (One time)"));

		panelButtons.add(getButton(LOAD_PUBLIC_KEY));
		panelLabels.add(getLabel("Click to load Public Key which can be used to encrypt a file. (One time)"));

		panelButtons.add(getButton(ENCRYPT_FILE));
		panelLabels.add(getLabel("Click to Encrypt a file using public key."));

		panelButtons.add(getButton(LOAD_PRIVATE_KEY));
		panelLabels.add(getLabel("Click to load Private Key which can be used to decrypt a file. (One time)"));

		panelButtons.add(getButton(DECRYPT_FILE));
		panelLabels.add(getLabel("Click to Decrypt a file using private key."));
		
		
		panelMain.add(panelButtons, BorderLayout.WEST);
		panelMain.add(panelLabels, BorderLayout.CENTER);
		panelMain.add(getCheckBox("Compress before encryption"), BorderLayout.SOUTH);

		int panelWidth = 600;
		int panelHeight = 200;
		// Centers the 600x200 panel inside the frame: panelX = (700 - 600) / 2 = 50, panelY = (400
		// - 200) / 2 = 100.
		int panelX = (FRAME_WIDTH - panelWidth) / 2;
		int panelY = (FRAME_HEIGHT - panelHeight) / 2;

		panelMain.setBounds(panelX, panelY, panelWidth, panelHeight);

		add(panelMain);

		
		
		
		Font font = new Font("Times new roman", Font.PLAIN, 27);
		JLabel title = new JLabel("Public Key Encryption using RSA Algorithm", JLabel.CENTER);
		title.setForeground(Color.BLUE);
		title.setFont(font);
		// The title sits at y 40 with height 40, above the panel, which starts at y 100.
		title.setBounds(panelX, 40, panelWidth, 40);

		add(title);
		
		setResizable(false);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

	private JButton getButton(String text) {
		JButton btn = new JButton(text);
		btn.setForeground(colorButtons);
		// Registers this frame as the listener and sets the command to the same string instance
		// that actionPerformed compares against.
		btn.addActionListener(this);
		btn.setActionCommand(text);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return btn;
	}

	private JLabel getLabel(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setForeground(colorLabels);
		return lbl;
	}
	
	private JCheckBox getCheckBox(String text){
		JCheckBox chk = new JCheckBox(text);
		chk.setForeground(colorLabels);
		chk.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		chk.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Unticking fires with DESELECTED, which sets the flag back to false.
				compressionNeeded = e.getStateChange() == ItemEvent.SELECTED;
			}
		});
		return chk;
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		String cmd = event.getActionCommand();

		// Reference equality holds only because getButton passed these exact constants as action
		// commands.
		if (cmd == GENERATE_KEYS) {
			generateKeys();
		} else if (cmd == LOAD_PUBLIC_KEY) {
			loadPublicKey();
		} else if (cmd == LOAD_PRIVATE_KEY) {
			loadPrivateKey();
		} else if (cmd == ENCRYPT_FILE) {

			// Without a loaded key the file dialog is not opened at all.
			if (publicKey == null) {
				showError("Please load RAM Public key", "Public key error");
				return;
			}

			doEncryptFile();
		} else if (cmd == DECRYPT_FILE) {

			if (privateKey == null) {
				showError("Please load RAM Private key", "Private key error");
				return;
			}

			doDecryptFile();
		}
	}

	private void generateKeys() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setCurrentDirectory(keyFileDir);

		int option = fileChooser.showSaveDialog(this);
		// The selection is stored before the option is checked, so even a cancelled dialog updates
		// keyFileDir.
		keyFileDir = fileChooser.getSelectedFile();

		if (option == JFileChooser.APPROVE_OPTION && keyFileDir != null) {
			setBuzyCursor();

			System.out.println("Using Key Directory : " + keyFileDir.getAbsolutePath());

			// Key creation is delegated to KeyGenerator with the folder path; only its boolean
			// result decides which dialog is shown.
			boolean success = KeyGenerator.generateKeys(keyFileDir.getAbsolutePath());

			if (success) {
				showMessage("Keys were generated successfully", "Key store successful");
			} else {
				showError("Unable to generate the keys", "Key store failed!");
			}

			setNormalCursor();
		}
	}

	private void loadPublicKey() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(keyFileDir);
		fileChooser.setFileFilter(keyFileFilter);

		int option = fileChooser.showOpenDialog(this);
		File publicKeyFile = fileChooser.getSelectedFile();

		if (option == JFileChooser.APPROVE_OPTION && publicKeyFile != null) {
			setBuzyCursor();

			try {
				System.out.println("Using Public Key : " + publicKeyFile.getAbsolutePath());

				// Any exception while reading or parsing the key is caught below and reported as
				// an invalid key, leaving publicKey as it was.
				String publicKeyString = KeyReader.getKeyString(publicKeyFile);
				publicKey = securityService.getPublicKeyFromString(publicKeyString);

				showMessage("Public key was loaded successfully", "Loading successful");
			} catch (Exception e) {
				showError("Please load proper RAM Public Key", "Invalid Public key");
			}

			setNormalCursor();
		}
	}

	private void loadPrivateKey() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(keyFileDir);
		fileChooser.setFileFilter(keyFileFilter);

		int option = fileChooser.showOpenDialog(this);
		File privateKeyFile = fileChooser.getSelectedFile();

		if (option == JFileChooser.APPROVE_OPTION && privateKeyFile != null) {
			setBuzyCursor();
			
			try {
				System.out.println("Using Private Key : " + privateKeyFile.getAbsolutePath());

				String privateKeyString = KeyReader.getKeyString(privateKeyFile);
				privateKey = securityService.getPrivateKeyFromString(privateKeyString);

				showMessage("Private key was loaded successfully", "Loading successful");
			} catch (Exception e) {
				showError("Please load proper RAM Private Key", "Invalid Private key");
			}

			setNormalCursor();
		}
	}

	private void doEncryptFile() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(textFileDir);
		fileChooser.setFileFilter(nonEncryptedFiles);

		int option = fileChooser.showOpenDialog(this);
		File plainTextFile = fileChooser.getSelectedFile();

		if (option == JFileChooser.APPROVE_OPTION && plainTextFile != null) {
			setBuzyCursor();

			System.out.println("Using Plain Text File : " + plainTextFile.getAbsolutePath());

			
			// The whole file is read into memory and encrypted as one byte array.
			byte[] plaintext = FileUtils.getContent(plainTextFile);
			byte[] cipherText = securityService.getEncryptedValue(plaintext, publicKey);

			if (cipherText != null) {
				// With compression on, the ciphertext goes to ZipUtils and the output is named
				// source + .zip.enc, so notes.txt becomes notes.txt.zip.enc; otherwise it becomes
				// notes.txt.enc.
				boolean success = compressionNeeded ? zip(cipherText, plainTextFile.getAbsolutePath() + ZIP + ENC)
						: FileUtils.saveContent(cipherText, plainTextFile.getAbsolutePath() + ENC);

				if (success) {
					showMessage("File was encrypted successfully", "Encryption successful");
				} else {
					showError("Unable to encrypt the file", "Encryption failed!");
				}
			} else {
				// A null ciphertext from SecurityService means nothing is written and the failure
				// dialog is shown.
				showError("Unable to encrypt the file", "Encryption failed!");
			}

			// Both the encrypt and decrypt dialogs start from textFileDir, so this folder carries
			// over between them.
			textFileDir = plainTextFile.getParentFile();

			setNormalCursor();
		}
	}

	private void doDecryptFile() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(textFileDir);
		fileChooser.setFileFilter(encryptedFiles);

		int option = fileChooser.showOpenDialog(this);
		File cipherTextFile = fileChooser.getSelectedFile();

		if (option == JFileChooser.APPROVE_OPTION && cipherTextFile != null) {
			setBuzyCursor();
			System.out.println("Using Cipher Text File : " + cipherTextFile.getAbsolutePath());

			
			// The .zip.enc suffix selects the unzip path, matching the names doEncryptFile writes.
			byte[] ciphertext = cipherTextFile.getName().endsWith(ZIP + ENC) ? unzip(cipherTextFile) : FileUtils.getContent(cipherTextFile);
			byte[] plainText = securityService.getDecryptedValue(ciphertext, privateKey);

			if (plainText != null) {
				// The output goes next to the input under a dec_ name built by getDecFilename.
				boolean success = FileUtils.saveContent(plainText, getDecFilename(cipherTextFile.getAbsoluteFile()));

				if (success) {
					showMessage("File was decrypted successfully", "Decryption successful");
				} else {
					showError("Unable to decrypt the file", "Decryption failed!");
				}
			} else {
				showError("Unable to decrypt the file", "Decryption failed!");
			}

			textFileDir = cipherTextFile.getParentFile();

			setNormalCursor();
		}
	}

	
	/**
	 * Failures use a warning dialog; both helpers block until the user closes the dialog.
	 */
	private void showError(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	private void showMessage(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Set before long operations and reset after them, so the cursor stays busy while the result
	 * dialog is open.
	 */
	private void setBuzyCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	private void setNormalCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Turns the IOException from ZipUtils into false so doEncryptFile can show its failure dialog.
	 */
	private boolean zip(byte[] bytes, String filePath) {
		try {
			ZipUtils.zip(bytes, filePath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null on IOException; the cast expects the stored object to be a byte array.
	 */
	private byte[] unzip(File file) {
		try {
			return (byte[]) ZipUtils.unzip(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Strips a trailing .enc or .zip.enc and prefixes dec_, so /docs/a.txt.zip.enc and
	 * /docs/a.txt.enc both become /docs/dec_a.txt; the parent path is joined with a literal
	 * forward slash.
	 */
	private String getDecFilename(File encFile){
		 String decFilename = encFile.getName().replaceFirst("(\\.zip)?\\.enc$", ""); 
		 decFilename = DEC + decFilename;
		 return encFile.getParent() + "/" + decFilename;
	}
}
