/*
 * Keeps a named set of public keys in a serialized map file and lets the user add, remove or pick
 * one in a modal dialog. Key names and keys live in static state (`keyRingMap` and `keyList`), so
 * every dialog instance shares them. Each add or remove changes the map, writes the whole map to
 * the file, then reads the file back to rebuild the list. Picking a key copies it into
 * `RSAClient.publicKey` and closes the dialog.
 */
package com.sytevia.security.client;

import com.sytevia.security.rsa.KeyReader;
import com.sytevia.security.rsa.SecurityService;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PublicKey;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class KeyRingDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -1040993607117474227L;
	
	/**
	 * A relative path, so the ring file is resolved against the process's working directory.
	 */
	private static final String KEY_RING_FILE_NAME = "GAET-public.ring";
	private String title;
	private static Map<String, PublicKey> keyRingMap = new TreeMap<String, PublicKey>();
	private static List keyList;
	
	private final static String ADD_KEY = "Add Key";
	private final static String REMOVE_KEY = "Remove Key";
	private final static String LOAD_KEY = "Load Key";
	
	/**
	 * The dialog is modal, so `setVisible(true)` blocks the caller until `dispose()` runs. The UI
	 * must therefore be built before that call.
	 */
	public KeyRingDialog(Frame parent, String title)
	{
		super(parent, title, true);
		this.title = title;
		generateUI();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	private void generateUI()
	{
		JLabel lblTitle = new JLabel(title, JLabel.CENTER);
		lblTitle.setBounds(20, 5, 380, 50);
		lblTitle.setForeground(RSAClient.COLOR_LABELS);
		
		// `keyList` has to exist before `loadKeyRing()`, which clears and refills it.
		keyList = new java.awt.List();
		keyList.setForeground(RSAClient.COLOR_BUTTONS);
		loadKeyRing();
		
		JScrollPane keyListScrollPane = new JScrollPane(keyList);
		keyListScrollPane.setBounds(20, 60, 240, 200);
		
		JButton btnAdd = getButton(ADD_KEY);
		btnAdd.setBounds(275, 60, 120, 25);
		
		JButton btnRemove = getButton(REMOVE_KEY);
		btnRemove.setBounds(275, 95, 120, 25);
		
		JButton btnLoad = getButton(LOAD_KEY);
		btnLoad.setBounds(275, 130, 120, 25);
		
		// With a null layout, each component is placed only by its `setBounds` values.
		setLayout(null);
		add(lblTitle);
		add(keyListScrollPane);
		add(btnAdd);
		add(btnRemove);
		add(btnLoad);
		
		setSize(420, 320);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private JButton getButton(String text)
	{
		JButton btn = new JButton(text);
		btn.setForeground(RSAClient.COLOR_BUTTONS);
		btn.addActionListener(this);
		// The action command is the same constant String instance that `actionPerformed` compares
		// with `==`. Passing an equal but different String would match no branch.
		btn.setActionCommand(text);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return btn;
	}

	/**
	 * When the file is missing, both the map and the list are left unchanged. When reading fails,
	 * the earlier map is kept and the list is still rebuilt from it.
	 */
	@SuppressWarnings("unchecked")
	private synchronized static void loadKeyRing()
	{
		File keyRingFile = new File(KEY_RING_FILE_NAME);
		if(keyRingFile.exists())
		{
			ObjectInputStream in = null;
			try
			{
				in = new ObjectInputStream(new FileInputStream(keyRingFile));
				keyRingMap = (Map<String, PublicKey>)in.readObject();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
			finally
			{
				try{ if(in != null) in.close(); }catch(Exception e){}
			}
			keyList.removeAll();
			if(keyRingMap.size() > 0)
			{
				for(String keyFileName : keyRingMap.keySet())
				{
					keyList.add(keyFileName);
				}
			}
		}
	}

	/**
	 * Overwrites the ring file with the full current map. A failure is reported in a warning
	 * dialog and the file is closed either way.
	 */
	private synchronized static void storeKeyRing()
	{
		File keyRingFile = new File(KEY_RING_FILE_NAME);
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(keyRingFile));
			out.writeObject(keyRingMap);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Unable to store the Public Key Ring", "Key ring error", JOptionPane.WARNING_MESSAGE);
		}	
		finally
		{
			try{ if(out != null) out.close(); }catch(Exception e){}
		}
	}
	
	public static void main(String[] args)
	{
		new KeyRingDialog(null, "GAET Public Key Ring");
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		if(cmd == ADD_KEY)
		{
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setCurrentDirectory(RSAClient.keyFileDir);
			fileChooser.setFileFilter(RSAClient.pubKeyFileFilter);
			int option = fileChooser.showOpenDialog(this);
			File publicKeyFile = fileChooser.getSelectedFile();
			if(option == JFileChooser.APPROVE_OPTION && publicKeyFile != null)
			{
				try
				{
					System.out.println("Using Public Key : "+publicKeyFile.getAbsolutePath());
					String publicKeyString = KeyReader.getKeyString(publicKeyFile);
					PublicKey publicKey = SecurityService.getInstance().getPublicKeyFromString(publicKeyString);
					// The file name, not the path, becomes the key. Adding a file with a name
					// already in the ring replaces the stored key.
					addPublicKeyToRing(publicKeyFile.getName(), publicKey);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, "Please load proper GAET Public Key", "Invalid Public key", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else if(cmd == REMOVE_KEY)
		{
			String keyName = keyList.getSelectedItem();
			if(keyName == null)
			{
				JOptionPane.showMessageDialog(this, "Please select the public key which you want to remove", "Invalid Public key", JOptionPane.WARNING_MESSAGE);
				return;
			}
			String confirmMsg = String.format("Are you sure you want to remove '%s' from Public Key Ring?", keyName);
			int answer = JOptionPane.showConfirmDialog(this, confirmMsg, "Remove Key?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(answer == JOptionPane.YES_OPTION)
			{
				removePublicKeyFromRing(keyName);
			}
		}
		else if(cmd == LOAD_KEY)
		{
			String keyName = keyList.getSelectedItem();
			if(keyName == null)
			{
				JOptionPane.showMessageDialog(this, "Please select the public key which you want to load", "Invalid Public key", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Because the constructor is blocked in `setVisible`, the caller resumes after this
			// `dispose()` and can read the chosen key.
			RSAClient.publicKey = keyRingMap.get(keyName);
			dispose();
		}
	}
	
	/**
	 * Reloading after storing makes the list match what the file holds once the write is done.
	 */
	private static void addPublicKeyToRing(String name, PublicKey key)
	{
		keyRingMap.put(name, key);
		storeKeyRing();
		loadKeyRing();
	}

	private static void removePublicKeyFromRing(String name)
	{
		keyRingMap.remove(name);
		storeKeyRing();
		loadKeyRing();
	}
}
