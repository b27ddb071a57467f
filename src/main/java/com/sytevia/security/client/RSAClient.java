package com.sytevia.security.client;

import com.sytevia.security.rsa.KeyGenerator;
import com.sytevia.security.rsa.KeyReader;
import com.sytevia.security.rsa.SecurityService;
import com.sytevia.util.FileUtils;
import com.sytevia.util.GAETConstants;
import com.sytevia.util.ZipUtils;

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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Graphical Asymmetric Encryption Tool (GAET). This is a swing Client which
 * shows the GUI for various encryption / Decryption and Key generation
 * functionality
 */
public class RSAClient extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 2838319610403675387L;

	private static final String TITLE = "Graphical Asymmetric Encryption Tool (GAET)";
	private static final String TITLE_PUB = "Public Key Encryption using RSA Algorithm";

	private static final String GENERATE_KEYS = "Generate Keys";
	private static final String LOAD_PUBLIC_KEY = "Load Public Key";
	private static final String ENCRYPT_FILE = "Encrypt File";
	private static final String LOAD_PRIVATE_KEY = "Load Private Key";
	private static final String DECRYPT_FILE = "Decrypt File";

	// Dimesions for Frame
	private static final int FRAME_WIDTH = 700;
	private static final int FRAME_HEIGHT = 400;

	protected static final Color COLOR_BUTTONS = new Color(0, 0, 153);
	protected static final Color COLOR_LABELS = new Color(100, 100, 200);

	// Changeable by user
	protected static File keyFileDir = null; // Keys directory
	protected static File textFileDir = null; // Text directory

	// Class level variables for storing user's information
	protected static PublicKey publicKey = null;
	protected static PrivateKey privateKey = null;
	private String privateKeyPwd = null;

	// Classes needed for encryption / Decryption / Key generation
	private SecurityService securityService = SecurityService.getInstance();

	protected static FileFilter pubKeyFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			return (f.isDirectory() || f.getName().endsWith(GAETConstants.GPUB_EXT));
		}

		// The description of this filter
		@Override
		public String getDescription()
		{
			return String.format("GAET Public keys (%s)", GAETConstants.GPUB_EXT);
		}
	};

	protected static FileFilter priKeyFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			return (f.isDirectory() || f.getName().endsWith(GAETConstants.GPRI_EXT));
		}

		// The description of this filter
		@Override
		public String getDescription()
		{
			return String.format("GAET Private keys (%s)", GAETConstants.GPRI_EXT);
		}
	};

	protected static FileFilter nonEncryptedFiles = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			return (f.isDirectory() || !f.getName().endsWith(GAETConstants.ENC));
		}

		// The description of this filter
		@Override
		public String getDescription()
		{
			return String.format("Non Encrypted Files (Non %s)", GAETConstants.ENC);
		}
	};

	protected static FileFilter encryptedFiles = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			return (f.isDirectory() || f.getName().endsWith(GAETConstants.ENC));
		}

		// The description of this filter
		@Override
		public String getDescription()
		{
			return String.format("Encrypted Files (%s)", GAETConstants.ENC);
		}
	};

	private boolean compressionNeeded = false;

	/**
	 * Constructor
	 */
	public RSAClient()
	{
		generateUI();
	}

	public static void main(String[] args)
	{
		new RSAClient();
	}

	/** Generates the user interface for this Client */
	private void generateUI()
	{
		// Centralizing this Frame per current screen size
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int x = ((int) dim.getWidth() - FRAME_WIDTH) / 2;
		int y = ((int) dim.getHeight() - FRAME_HEIGHT) / 2;
		setBounds(x, y, FRAME_WIDTH, FRAME_HEIGHT);

		// Setting title of the Frame
		setTitle(TITLE);
		setLayout(null);

		// This is the main panel holding the button and label panels
		JPanel panelMain = new JPanel();

		// This is for grouping all the buttons
		JPanel panelButtons = new JPanel();

		// This is for grouping all the labels
		JPanel panelLabels = new JPanel();

		// Configuring the main panel
		panelMain.setLayout(new BorderLayout(20, 20));

		// Configuring the button panel
		panelButtons.setLayout(new GridLayout(5, 1, 10, 10));

		// Configuring the label panel
		panelLabels.setLayout(new GridLayout(5, 1, 10, 10));

		// Adding button to buttons panel
		panelButtons.add(getButton(GENERATE_KEYS));
		panelLabels.add(getLabel("Click to generate Public/Private Key Pair. (One time)"));

		// Adding button to buttons panel
		panelButtons.add(getButton(LOAD_PUBLIC_KEY));
		panelLabels.add(getLabel("Click to load Public Key which can be used to encrypt a file. (One time)"));

		// Adding button to buttons panel
		panelButtons.add(getButton(ENCRYPT_FILE));
		panelLabels.add(getLabel("Click to Encrypt a file using public key."));

		// Adding button to buttons panel
		panelButtons.add(getButton(LOAD_PRIVATE_KEY));
		panelLabels.add(getLabel("Click to load Private Key which can be used to decrypt a file. (One time)"));

		// Adding button to buttons panel
		panelButtons.add(getButton(DECRYPT_FILE));
		panelLabels.add(getLabel("Click to Decrypt a file using private key."));

		// Adding two panels to main panel
		panelMain.add(panelButtons, BorderLayout.WEST);
		panelMain.add(panelLabels, BorderLayout.CENTER);
		
		JCheckBox chkZip = getCheckBox("Compress before encryption");
		chkZip.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				compressionNeeded = e.getStateChange() == ItemEvent.SELECTED;
			}});
		panelMain.add(chkZip, BorderLayout.SOUTH);

		// Configuring bounds of Main panel (to be left center)
		int panelWidth = 600;
		int panelHeight = 200;
		int panelX = (FRAME_WIDTH - panelWidth) / 2;
		int panelY = (FRAME_HEIGHT - panelHeight) / 2;
		panelMain.setBounds(panelX, panelY, panelWidth, panelHeight);

		add(panelMain);

		Font font = new Font("Times new roman", Font.PLAIN, 27);

		// Creating title for windows
		JLabel title = new JLabel(TITLE_PUB, JLabel.CENTER);
		title.setForeground(Color.BLUE);
		title.setFont(font);
		title.setBounds(panelX, 40, panelWidth, 40);
		add(title);

		// Configuring the frame
		setResizable(false);
		setVisible(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/**
	 * Creates a button with given text and returns it
	 */
	private JButton getButton(String text)
	{
		JButton btn = new JButton(text);
		btn.setForeground(COLOR_BUTTONS);
		btn.addActionListener(this);
		btn.setActionCommand(text);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return btn;
	}
	
	
	private JLabel getLabel(String text)
	{
		JLabel lbl = new JLabel(text);
		lbl.setForeground(COLOR_LABELS);
		return lbl;
	}

	private JCheckBox getCheckBox(String text)
	{
		JCheckBox chk = new JCheckBox(text);
		chk.setForeground(COLOR_LABELS);
		chk.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return chk;
	}

	/**
	 * This method handles all the events on this Frame and delegates the action
	 * to an appropriate handler method
	 */
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		if (cmd == GENERATE_KEYS)
		{
			generateKeys();
		}
		else if (cmd == LOAD_PUBLIC_KEY)
		{
			loadPublicKey();
		}
		else if (cmd == LOAD_PRIVATE_KEY)
		{
			loadPrivateKey();
		}
		else if (cmd == ENCRYPT_FILE)
		{
			if (publicKey == null)
			{
				showError("Please load GAET Public key", "Public key error");
				return;
			}
			doEncryptFile();

		}
		else if (cmd == DECRYPT_FILE)
		{
			if (privateKey == null)
			{
				showError("Please load GAET Private key", "Private key error");
				return;
			}
			doDecryptFile();

		}
	}

	/** Generates key pair */
	private void generateKeys()
	{
		// Open the File chooser to show the Directory dialog box
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setCurrentDirectory(keyFileDir);

		int option = fileChooser.showSaveDialog(this);
		keyFileDir = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && keyFileDir != null)
		{
			System.out.println("Using Key Directory : " + keyFileDir.getAbsolutePath());

			String uname = JOptionPane.showInputDialog(this, "Please enter username for generating Public/Private key pair", GAETConstants.DEF_USERNAME);
			// Get the password from user
			String pwd = PasswordPane.showPasswordDialog(this, "Please enter password for Private key", "Password");

			if (pwd == null || pwd.length() < 3)
			{
				JOptionPane.showMessageDialog(this, "Private key password should be minimum 3 characters long", "Invalid password", JOptionPane.WARNING_MESSAGE);
				return;
			}

			setBuzyCursor();

			// Generate and store keys
			boolean success = KeyGenerator.generateKeys(keyFileDir.getAbsolutePath(), uname, pwd);

			if (success)
			{
				showMessage("Keys were generated successfully", "Key store successful");
			}
			else
			{
				showError("Unable to generate the keys", "Key store failed!");
			}
			setNormalCursor();
		}
	}

	/** Loads public key */
	private void loadPublicKey()
	{
		setBuzyCursor();
		@SuppressWarnings("unused")
		KeyRingDialog keyRingDialog = new KeyRingDialog(this, "GAET Public Key Ring");
		setNormalCursor();
	}

	/** Loads private key */
	private void loadPrivateKey()
	{
		// Open the File chooser to show the file dialog box
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(keyFileDir);
		fileChooser.setFileFilter(priKeyFileFilter);
		int option = fileChooser.showOpenDialog(this);
		File privateKeyFile = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && privateKeyFile != null)
		{
			setBuzyCursor();
			try
			{
				System.out.println("Using Private Key : " + privateKeyFile.getAbsolutePath());
				Map<String, String> keyAndPwd = KeyReader.getKeyAndPwd(privateKeyFile);
				String privateKeyString = keyAndPwd.get(GAETConstants.KEY);
				privateKeyPwd = keyAndPwd.get(GAETConstants.PWD);
				privateKey = securityService.getPrivateKeyFromString(privateKeyString);
				showMessage("Private key was loaded successfully", "Loading successful");
			}
			catch (Exception e)
			{
				showError("Please load proper GAET Private Key", "Invalid Private key");
			}
			setNormalCursor();
		}
	}

	/** Encrypts file using GAET public key */
	private void doEncryptFile()
	{
		// Open the File chooser to show the file dialog box
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(textFileDir);
		fileChooser.setFileFilter(nonEncryptedFiles);
		int option = fileChooser.showOpenDialog(this);
		File plainTextFile = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && plainTextFile != null)
		{
			try
			{
				setBuzyCursor();
				System.out.println("Using Plain Text File : " + plainTextFile.getAbsolutePath());
				byte[] plaintext = FileUtils.getContent(plainTextFile);
				byte[] cipherText = securityService.getEncryptedValue(plaintext, publicKey);
				if(compressionNeeded)
				{
					try
					{
						cipherText = ZipUtils.zipBytes(cipherText);
					}
					catch(IOException e)
					{
						e.printStackTrace();
						compressionNeeded = false;
					}
				}
				
				if (cipherText != null)
				{
					// Save the encrypted content and report the result
					boolean success = FileUtils.saveContent(cipherText, getEncFilename(plainTextFile));
					if (success)
					{
						showMessage("File was encrypted successfully", "Encryption successful");
					}
					else
					{
						showError("Unable to encrypt the file", "Encryption failed!");
					}
				}

				// Remember the directory for the next file chooser
				textFileDir = plainTextFile.getParentFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError("Unable to encrypt the file. Please check the public key.", "Encryption failed!");
			}
			finally
			{
				setNormalCursor();
			}
		}
	}

	/** Decrypts file using GAET private key */
	private void doDecryptFile()
	{
		// Open the File chooser to show the file dialog box
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setCurrentDirectory(textFileDir);
		fileChooser.setFileFilter(encryptedFiles);
		int option = fileChooser.showOpenDialog(this);
		File cipherTextFile = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && cipherTextFile != null)
		{
			try
			{
				// Get the password from user
				String pwd = PasswordPane.showPasswordDialog(this, "Please enter Private key password", "Password?");
				if (pwd == null)
				{
					return;
				}

				// Check the entered password against the private key password
				if (!pwd.equals(securityService.decode(privateKeyPwd)))
				{
					showError("The private key password that you have entered is wrong", "Incorrect password");
					return;
				}
				setBuzyCursor();
				System.out.println("Using Cipher Text File : " + cipherTextFile.getAbsolutePath());
				byte[] ciphertext = FileUtils.getContent(cipherTextFile);
				if(cipherTextFile.getName().contains(GAETConstants.ZIP_ENC))
				{
					ciphertext = ZipUtils.unzipBytes(ciphertext);
				}
				
				byte[] plainText = securityService.getDecryptedValue(ciphertext, privateKey);
				if (plainText != null)
				{
					// Save the decrypted content and report the result
					boolean success = FileUtils.saveContent(plainText, getDecFilename(cipherTextFile));
					if (success)
					{
						showMessage("File was decrypted successfully", "Decryption successful");
					}
					else
					{
						showError("Unable to decrypt the file", "Decryption failed!");
					}
				}
				textFileDir = cipherTextFile.getParentFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError("Unable to decrypt the file. Please check the private key.", "Decryption failed!");
			}
			finally
			{
				setNormalCursor();
			}
		}
	}

	/** Show error message dialog */
	private void showError(String msg, String title)
	{
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	/** Show information message dialog */
	private void showMessage(String msg, String title)
	{
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Sets buzy cursor */
	private void setBuzyCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** Sets normal cursor */
	private void setNormalCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private String getEncFilename(File origFile)
	{
		if(compressionNeeded)
		{
			return origFile.getAbsolutePath() + GAETConstants.ZIP_ENC;
		}
		return origFile.getAbsolutePath() + GAETConstants.ENC;
	}
	
	private String getDecFilename(File encFile)
	{
		String decFilename = encFile.getName().replaceFirst("(_zip)?\\.enc$", "");
		decFilename = GAETConstants.DEC + decFilename;
		return encFile.getParent() + File.separatorChar + decFilename;
	}
	
}
